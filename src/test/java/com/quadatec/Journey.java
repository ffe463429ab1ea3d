/*
 * Shared test helper for the UI tests. server() starts one StubServer lazily and publishes its
 * base URL through a system property. launch() resets that server and the COM preferences and
 * starts the splash screen. follow() turns each activity the app starts into a live Robolectric
 * activity, and signIn chains these through the sign-in screen to the home. Replies arrive
 * asynchronously, so waitFor and follow keep idling the main looper and sleeping briefly, with a
 * bound instead of hanging; the text helpers flatten visible view trees for assertions.
 */
package com.quadatec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quadatec.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the server stand-in once, launches the app from its launcher, follows the
 * screens it opens, signs in, and waits for the replies.
 */
public final class Journey {

    /**
     * One server per class loader, created on first use, never stopped or replaced; launch only
     * resets its data.
     */
    private static StubServer server;

    private Journey() {
    }

    /** The stand-in, started once per class loader on a free port; the app's base URL points at it. */
    public static synchronized StubServer server() {
        // The method is synchronized, so concurrent first calls still start one server; port 0
        // asks the system for any free port.
        if (server == null) {
            try {
                server = new StubServer(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            server.start();
            // The property is set once the server has started and before any activity is built, so
            // the app's first request goes to the bound port.
            System.setProperty("quadatec.baseUrl", server.baseUrl());
        }
        return server;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the condition holds, for at most ten seconds; returns whether it held. */
    public static boolean waitFor(BooleanSupplier condition) {
        // A deadline of 10000 ms of wall-clock time with 20 ms sleeps gives roughly 500 polls;
        // each poll first runs due main-looper work so replies posted from the server thread reach
        // the UI.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports the condition as not met.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Starts the launcher with fresh stand-in state and no stored session, as a user opening the app. */
    public static Activity launch() {
        // The server is reset and COM emptied before the splash activity is built, so no Is_Login
        // flag from an earlier test is carried over.
        server().reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("COM", Context.MODE_PRIVATE).edit().clear().commit();
        // Every media source reports a 100 ms duration with no preparation delay, so MediaPlayer
        // calls work under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // A device has an ANDROID_ID (the app's device id); Robolectric's has none until given one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c9e07b3d24f68");
        // setup() runs create, start, post-create, resume and makes it visible, so the splash
        // screen is live when returned.
        return Robolectric.buildActivity(com.quadatec.activity.SplashScreen.class).setup().get();
    }

    /** The next activity that the app started, brought up; fails if none was started. */
    public static Activity follow() {
        Intent intent = null;
        // Up to 500 polls with 20 ms sleeps, about ten seconds plus idle time, the same bound as
        // waitFor.
        for (int i = 0; i < 500 && intent == null; i++) {
            idle();
            // getNextStartedActivity consumes the intent, so each started activity is returned
            // once and a later call waits for a new one.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                sleep(20);
            }
        }
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        try {
            // Loads the activity class named by the intent's component and builds it with that
            // intent, so extras set by the app reach it.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the app, signs in on the sign-in screen and returns the home that opens. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T signIn(String user, String password, Class<T> home) {
        // follow(launch()) picks up the sign-in screen that the splash activity starts.
        Activity login = follow(launch());
        type(login, R.id.edt_username, user);
        type(login, R.id.edt_password, password);
        login.findViewById(R.id.btn_login).performClick();
        Activity next = follow();
        // Wrong credentials either open another screen, reported here with what opened, or none,
        // reported by follow.
        if (!home.isInstance(next)) {
            throw new AssertionError("opened " + next + " instead of " + home.getSimpleName());
        }
        // One more idle lets the home run what it posted during setup before the caller asserts.
        idle();
        return (T) next;
    }

    /** Same as follow(), named for reading: the screen that "from" opened. */
    public static Activity follow(Activity from) {
        // The argument is ignored: the next started intent is returned whichever activity started
        // it.
        return follow();
    }

    /** Types into the EditText with the id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types into the EditText with the id inside a view (a fragment's or a dialog's). */
    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The text of the TextView with the id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the navigation drawer item with the id, as a tap on it does. */
    public static void openDrawerItem(Activity activity, int itemId) {
        android.support.design.widget.NavigationView nav = activity.findViewById(R.id.navigation_view);
        // performIdentifierAction runs the item's action as a tap would, without opening the
        // drawer.
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** The dialog shown last (SweetAlertDialog, ProgressDialog, plain Dialog), or null. */
    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** All text that a view tree shows, joined by new lines: for asserting what a screen says. */
    public static String allText(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    /** All text that the dialog shown last shows ("" when none). */
    public static String dialogText() {
        Dialog dialog = latestDialog();
        // Returns "" when no dialog has been shown or it has no window, so contains checks fail
        // instead of throwing.
        return dialog == null || dialog.getWindow() == null ? "" : allText(dialog.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder sb) {
        // Hidden and gone views are skipped with their whole subtree, so only text on screen is
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons are TextViews, so labels count too; each text ends with a newline, e.g. a
            // Send OTP button yields "Send OTP\n", hence callers trim.
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; later sleeps then return at once, so follow's remaining
            // polls run without pauses.
            Thread.currentThread().interrupt();
        }
    }
}
