/*
 * Binds a list of scanned Host objects to RecyclerView cards, each showing the IP and a vendor
 * name looked up from the first eight characters of the MAC. Tapping a card's info button opens a
 * dialog with the IP, MAC and vendor, each copyable to the clipboard, plus copy-all and share
 * actions. A long press stores the host in pressedHost, so the hosting activity can read it
 * through getPressedHost when its context menu opens. Each vendor lookup opens and closes the
 * bundled database on the calling thread, once per bind and again per dialog.
 */
package com.albevik.iptools.blockwifi.LanScanner;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.albevik.iptools.blockwifi.R;

import java.io.IOException;
import java.util.List;

/**
 * Adapter for creating the results view cards
 */

public final class HostAdapter extends RecyclerView.Adapter<HostAdapter.ViewHolder> {

    /**
     * Held by reference, so changes the owner makes to the list show only after it notifies the
     * adapter.
     */
    private List<Host> data;
    Context context;
    /**
     * Set on long press and never cleared; null until the first long press.
     */
    private Host pressedHost;


    public HostAdapter(Context context, List<Host> data) {
        this.data = data;
        this.context = context;

        // Calling data.size() here means a null list fails at construction rather than at first
        // layout.
        Log.i("Hostadapter", "HostAdapter: "+data.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = layoutInflater.inflate(R.layout.cust_device_scan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Log.i("Hostadapter", "onBindViewHolder: "+position);
        // Captured as final so every listener below acts on this position's host, not on whatever
        // the holder is later rebound to.
        final Host host = data.get(position);
        // The OUI prefix passed to the LIKE query, e.g. "aa:bb:cc:dd:ee:ff" gives "aa:bb:cc"; a
        // MAC shorter than eight characters throws here and aborts the bind.
        final String macSplit = host.getMac().substring(0,8);
        holder.hostIp.setText(host.getIp());

        holder.info_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure while building the dialog, including the vendor lookup, is printed
                // and the dialog is not shown.
                try {
                    final Dialog dialog = new Dialog(context);
                    final View popview = View.inflate(context, R.layout.cust_popup_more_details, null);
                    dialog.setContentView(popview);
                    // Clears the window's default background so only the layout's own drawing
                    // shows.
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    final TextView title_ip = dialog.findViewById(R.id.ip);
                    final TextView macid = dialog.findViewById(R.id.macid);
                    final TextView vendor = dialog.findViewById(R.id.vendor);


                    AppCompatButton copy_ip_button = dialog.findViewById(R.id.copy_ip_button);
                    AppCompatButton copy_macid_button = dialog.findViewById(R.id.copy_macid_button);
                    AppCompatButton copy_vendor_button = dialog.findViewById(R.id.copy_vendor_button);
                    AppCompatButton copy_all = dialog.findViewById(R.id.copy_all);
                    AppCompatButton share_all = dialog.findViewById(R.id.share_all);

                    final String ipaddress = host.getIp();
                    final String macAdd = host.getMac();
                    // Looked up again rather than read from the card; getMacVendor returns an
                    // empty string when it catches an error, which becomes "N/A" below.
                    final String macVendor = Host.getMacVendor(macSplit, context);

                    // Empty values display as "N/A", e.g. an empty vendor yields "Vendor: N/A" in
                    // allDetails.
                    final String check_ip_value = (TextUtils.isEmpty(ipaddress.toString()))? "N/A" :ipaddress.toString();
                    final String check_macaddress_value = (TextUtils.isEmpty(macAdd))? "N/A" :macAdd;
                    final String check_vendor_value = (TextUtils.isEmpty(macVendor.toString()))? "N/A" :macVendor.toString();

                    // The single text used by both the copy-all and share buttons.
                    final String allDetails = "IP: "+check_ip_value+"\nMAC ID: "+check_macaddress_value+"\nVendor: "+check_vendor_value;

                    // Only the displayed MAC is upper-cased; the copied and shared values keep
                    // their original case.
                    String macaddress_value = check_macaddress_value.toUpperCase();
                    title_ip.setText(check_ip_value);
                    macid.setText(macaddress_value);
                    vendor.setText(check_vendor_value);

                    copy_ip_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each copy button replaces the primary clip, so only the last copied
                            // value stays on the clipboard.
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Copy From IpTools ",check_ip_value);
                            clipboard.setPrimaryClip(clip);
                            Toast toast = Toast.makeText(context,
                                    "Copied IP Information", Toast.LENGTH_SHORT);
                            // Places the confirmation at the top centre, offset 20 pixels down.
                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 20);
                            toast.show();
                        }
                    });

                    copy_macid_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Copy From IpTools ",check_macaddress_value);
                            clipboard.setPrimaryClip(clip);
                            Toast toast = Toast.makeText(context,
                                    "Copied MAC ID", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 20);
                            toast.show();
                        }
                    });

                    copy_vendor_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Copy From IpTools ",check_vendor_value);
                            clipboard.setPrimaryClip(clip);
                            Toast toast = Toast.makeText(context,
                                    "Copied Vendor", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 20);
                            toast.show();
                        }
                    });

                    copy_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Copy From Who Use My Wifi?",allDetails);
                            clipboard.setPrimaryClip(clip);
                            Toast toast = Toast.makeText(context,
                                    "COPIED ALL", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 20);
                            toast.show();
                        }
                    });

                    share_all.setOnClickListener(new View.OnClickListener() {
                        // ShareCompat needs an Activity, so the cast below requires the adapter to
                        // have been created with an Activity context.
                        final Context context = HostAdapter.this.context;

                        @Override
                        public void onClick(View view) {
                            Intent shareIntent = ShareCompat.IntentBuilder.from((Activity) context)
                                    .setType("text/plain")
                                    .setText(allDetails + "\n\nShared Using App: https://play.google.com/store/apps/details?id=com.example.app")
                                    .getIntent();
                            // Starts only if some app can handle a plain-text share, which avoids
                            // ActivityNotFoundException.
                            if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(shareIntent);
                            }
                        }
                    });

                    dialog.show(); // Showing the dialog here

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // A long press opens the activity's context menu after this returns false.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Recorded before the menu appears, so getPressedHost returns this card's host
                // when a menu item is handled.
                pressedHost = host;
                return false;
            }
        });

        try {
            // The card title shows the vendor, looked up on the UI thread for every bind; an error
            // caught inside the lookup gives an empty title and no toast.
            holder.host_name.setText(Host.getMacVendor(macSplit,context));
        } catch (SQLiteException e) {
            Errors.showError(context.getApplicationContext(), context.getResources()
                    .getString(R.string.getMacVendorFailed));
        } catch (IOException e) {
            Errors.showError(context.getApplicationContext(), context.getResources()
                    .getString(R.string.getMacVendorFailed));
        }
    }

    /**
     * The host whose card was last long-pressed.
     */
    public Host getPressedHost() {
        return pressedHost;
    }

    @Override
    public int getItemCount() {
        // Follows the list size directly, so an empty list shows no cards.
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView host_name,hostIp,hostMac;
        private ImageView info_button;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looks up only the views that onBindViewHolder fills: the IP, the info button and the
            // vendor title.
            hostIp = itemView.findViewById(R.id.hostIp);
            info_button = itemView.findViewById(R.id.info_button);
            host_name = itemView.findViewById(R.id.host_name);
        }
    }
}
