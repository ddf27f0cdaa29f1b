/*
 * Drives the app once under Robolectric and leaves a picture and a text dump of one or two
 * screens. start() prepares a loopback lookup server and the static URL, builds the launcher
 * activity, then alternates settle(), which pumps the main looper for a while, with show(), which
 * draws the window and any showing dialog into a PNG and prints every visible text. find() walks
 * the home screen's views to reach the entry to click, and buildDir() picks the folder the PNGs go
 * into. The static toast count links successive show() calls, and the finally block undoes the
 * static timer and URL so later tests see neither.
 */
package com.albevik.iptools.blockwifi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.albevik.iptools.blockwifi.Activities.IpInformation;
import com.albevik.iptools.blockwifi.scanner.TimerTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app: the launcher activity under Robolectric with native graphics. It writes a PNG of
 * the home screen to screenshots/ in the build folder and prints the texts on it; with
 * -Dscreen="Entry" it then opens that screen from the home screen as a user would (answering the
 * ad consent dialog, clicking the entry so named) and does the same for it. -Dwait=ms: how long
 * each screen may work before it is drawn (default 2000). The IP lookup goes to a server on
 * 127.0.0.1 that answers as the service does for that address; the user allows location.
 * Run: mvn -B -ntp test -Dtest=StartApp -Dscreen="Ping"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    /**
     * How many toasts had been shown when show() last ran; show() reports a toast only when the
     * count has grown past this, so a toast from the home screen is not printed again for the
     * opened screen.
     */
    private static int toasts;

    @Test
    public void start() throws Exception {
        // Trimmed so a property of only blanks counts as empty, which stops after the home screen.
        String screen = System.getProperty("screen", "").trim();
        // Milliseconds handed to each settle(); Long.getLong gives 2000 when the property is
        // absent or not a number.
        long wait = Long.getLong("wait", 2000);
        MockWebServer server = new MockWebServer();
        // One queued answer, a failure reply for the loopback address, for the home screen's
        // lookup.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"status\":\"fail\",\"message\":\"reserved range\",\"query\":\"127.0.0.1\"}"));
        // Port 0 lets the system pick a free port, which getPort() then reads for the URL.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Set before the home screen is built, so its lookup goes to this server.
        IpInformation.ipInfoUrl = "http://127.0.0.1:" + server.getPort() + "/json";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        try {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // setup() takes the activity through create, start and resume and makes it visible, so
            // the decor view has a size for the bitmap.
            Activity home = Robolectric.buildActivity(IpInformation.class, launcher).setup().get();
            settle(wait);
            show(home, "home");
            if (screen.isEmpty()) {
                return;
            }
            // Answering the consent dialog dismisses it; left showing, it would still be the
            // latest dialog, and show() would draw it over the opened screen.
            Dialog consent = ShadowDialog.getLatestDialog();
            if (consent != null && consent.isShowing()) {
                consent.findViewById(R.id.radioNonPersonalized).performClick();
                consent.findViewById(R.id.btnOk).performClick();
            }
            // Matched by visible, clickable text, ignoring case, so -Dscreen="ping" finds an entry
            // reading "Ping".
            View entry = find(home.getWindow().getDecorView(), screen);
            assertNotNull("no entry named \"" + screen + "\" on the home screen", entry);
            entry.performClick();
            // Robolectric only records the intent the click started; the activity is built here
            // from the class its component names.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertNotNull("\"" + screen + "\" started no screen", next);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity opened = Robolectric.buildActivity(type, next).setup().get();
            settle(wait);
            // Each run of other characters becomes one underscore for the file name, so "DNS
            // Lookup" is written as DNS_Lookup.png.
            show(opened, screen.replaceAll("[^A-Za-z0-9]+", "_"));
        } finally {
            // Runs even when an assert fails: the scan timer is static and would outlive this
            // activity, and the URL goes back to port 1 on loopback.
            if (TimerTask.isTimerRunning()) {
                TimerTask.stopTimer();
            }
            server.shutdown();
            IpInformation.ipInfoUrl = "http://127.0.0.1:1/json";
        }
    }

    private static void settle(long millis) throws InterruptedException {
        // Wall-clock deadline with real sleeps, so work on other threads has time to finish and
        // post back to the main looper.
        long end = System.currentTimeMillis() + millis;
        // do-while makes at least one pass, so a wait of 0 still idles the looper.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // One last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Only a shown, clickable TextView (Buttons included) whose trimmed text equals the name
        // matches, so plain labels with the same text are passed over.
        if (view instanceof TextView && view.isShown() && view.isClickable()
                && text.equalsIgnoreCase(((TextView) view).getText().toString().trim())) {
            return view;
        }
        // Depth-first in child order; the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Writes the activity's window, with a dialog showing over it, as a PNG, and prints its texts. */
    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // As large as the decor view, whose size follows from the w360dp-h640dp qualifier and the
        // screen density.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        System.out.println("==== " + name + ": " + activity.getClass().getSimpleName());
        print(root);
        // ShadowDialog keeps the most recent dialog even after it is dismissed, hence the
        // isShowing() check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // Half-transparent black (alpha 0x80 of 0xFF) over the activity, as behind a real
            // dialog.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.save();
            // Centres the dialog: for a 1080-pixel-wide window and a 900-pixel dialog the shift is
            // (1080 - 900) / 2 = 90 pixels; save and restore keep the shift from outliving the
            // dialog's drawing.
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
            System.out.println("---- dialog");
            print(top);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("---- toast: " + ShadowToast.getTextOfLatestToast());
        }
        toasts = ShadowToast.shownToastCount();
        File dir = new File(buildDir(), "screenshots");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("==== PNG: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The build folder (target, or -Dbuild.dir's): the parent of the test classes. */
    private static File buildDir() throws Exception {
        // Path of this class file, such as
        // .../target/test-classes/com/albevik/iptools/blockwifi/StartApp.class, whose part before
        // /test-classes/ is the build folder.
        String classes = StartApp.class.getResource("StartApp.class").getPath();
        int at = classes.indexOf("/test-classes/");
        // When the path has no /test-classes/, the relative folder target under the working
        // directory is used.
        return at < 0 ? new File("target") : new File(classes.substring(0, at));
    }
}
