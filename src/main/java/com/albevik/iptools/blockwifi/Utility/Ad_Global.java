/*
 * Shows an ad consent dialog in which the user picks personalized or non-personalized ads, and
 * opens the privacy link from inside it. The dialog reports the choice to an
 * AdsTwoButtonDialogListener. Ok passes the radio choice to onOk and then dismisses; Cancel
 * dismisses first and then calls onCancel. The privacy text calls privacyuriparse with
 * DisclosurActivity1.strPrivacyUri. The static fields are shared flags and counters that other
 * code can read and write.
 */
package com.albevik.iptools.blockwifi.Utility;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.albevik.iptools.blockwifi.Activities.DisclosurActivity1;
import com.albevik.iptools.blockwifi.R;

public class Ad_Global {
    public static boolean checkConnection = true;
    public static boolean npaflag = false;
    /**
     * Both fields start at 0: adCount through its initializer, and adCounter as the default for a
     * static int.
     */
    public static int adCounter, adCount = 0;


    /**
     * The title and the three description arguments are copied as-is into the layout's text views.
     */
    public static void showPersonalizeDialog(final boolean cancelable, final Context context, String title, String strdesc1, String strdesc2, String desc3, final AdsTwoButtonDialogListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.alert_dialog_addmob);
        // Back presses and outside touches do not close the dialog, so it ends only through Ok or
        // Cancel.
        dialog.setCancelable(false);
        // A transparent window background lets the layout's own background shape show, with no
        // default dialog frame behind it.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        RadioButton radioButtonPersonalized = dialog.findViewById(R.id.radioPersonalized);
        RadioButton radioButtonNonPersonalized = dialog.findViewById(R.id.radioNonPersonalized);

        final RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
        Button btnOk = dialog.findViewById(R.id.btnOk);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtDesc1 = dialog.findViewById(R.id.txtDesc1);
        TextView txtDesc2 = dialog.findViewById(R.id.txtDesc2);
        TextView txtDesc3 = dialog.findViewById(R.id.txtDesc3);
        TextView txtprivay = dialog.findViewById(R.id.txtprivacy);
        // The privacy line is built from the app_name string resource, so it follows the app's
        // localized name.
        txtprivay.setText("Learn how " + context.getResources().getString(R.string.app_name) + " and our partners collect and use data.");

        txtTitle.setText(title);
        txtDesc1.setText(strdesc1);
        txtDesc2.setText(strdesc2);
        txtDesc3.setText(desc3);
        txtprivay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyuriparse(DisclosurActivity1.strPrivacyUri, context);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than the personalized button being checked reports false,
                // including no button checked (id -1).
                if (radioGroup.getCheckedRadioButtonId() == R.id.radioPersonalized) {
                    listener.onOk(true);

                } else {
                    listener.onOk(false);

                }
                // Here the listener runs before the dismiss, which is the reverse of the Cancel
                // path.
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    /**
     * Opens the URI in a viewer. If no activity can handle it, this retries once with
     * DisclosurActivity1.strPrivacyUri and no flags. If that fails too, a toast says so.
     */
    public static void privacyuriparse(String strUri, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
        // NO_HISTORY keeps the viewer out of the back stack. NEW_DOCUMENT with MULTIPLE_TASK opens
        // it as a separate task in recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);


        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DisclosurActivity1.strPrivacyUri)));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "No app can open the link", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
