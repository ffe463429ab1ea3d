/*
 * Robolectric tests that drive the screens reached around the sign-in screen (join request,
 * offline SMS menu, no-network error screen and push message screen) by clicking views and typing
 * into fields. Each test then checks what the screen shows, which intents it starts and what the
 * server stub recorded. Journey launches the app and follows each started activity, and fromLogin
 * reaches a screen through a link on the login screen. Loads that finish later are awaited with
 * Journey.waitFor, and each wait's result is asserted.
 */
package com.quadatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.widget.Spinner;

import com.google.firebase.messaging.RemoteMessage;
import com.quadatec.AsyncTask.DistListTask;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.activity.JoinActivity;
import com.quadatec.activity.LoginActivity;
import com.quadatec.activity.MessageActivity;
import com.quadatec.activity.MyFirebaseMessagingService;
import com.quadatec.activity.Offline;
import com.quadatec.activity.SplashScreen;
import com.quadatec.fragment.OffDthFragment;
import com.quadatec.fragment.OffPrepaidFragment;
import com.quadatec.stub.StartRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/** The screens around the sign-in: join request, offline menu, error screen, push message. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * Follows the launch to the login screen, clicks the view with the given id there, and returns
     * the activity that Journey.follow reports as started by that click.
     */
    private static Activity fromLogin(int link) {
        Activity login = Journey.follow(Journey.launch());
        login.findViewById(link).performClick();
        return Journey.follow();
    }

    /**
     * Robolectric removes the intent it returns from its queue and gives null when none is left,
     * so each call sees only starts not yet read; a null result means nothing was started.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Reads a TextInputLayout's error as a String, or null when none is set, so that assertEquals
     * can compare it with a string literal.
     */
    private static String error(Activity activity, int til) {
        CharSequence error = ((TextInputLayout) activity.findViewById(til)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void joinRequestWithStateAndDistrictReachesTheServer() {
        JoinActivity join = (JoinActivity) fromLogin(R.id.txt_join);
        Spinner state = join.findViewById(R.id.sp_state);
        Spinner district = join.findViewById(R.id.sp_district);
        // The district spinner fills only after its list loads; three entries show that the first
        // state's list has arrived.
        assertTrue(Journey.waitFor(() -> district.getCount() == 3));
        assertEquals("Delhi", state.getSelectedItem());
        assertEquals("New Delhi", district.getSelectedItem());
        // Choosing the second state reloads the districts, so the wait looks for the new list's
        // first entry, Mumbai.
        state.setSelection(1);
        assertTrue(Journey.waitFor(() -> "Mumbai".equals(district.getItemAtPosition(0))));
        district.setSelection(1);
        // The request sends the chosen district's code rather than its name; 2702 comes back below
        // as District.
        assertTrue(Journey.waitFor(() -> "2702".equals(DistListTask.distCode)));

        Journey.type(join, R.id.edt_name, "Sunil Kumar");
        Journey.type(join, R.id.edt_mobile, "5123456789");
        Journey.type(join, R.id.edt_email, "sunil@example.com");
        Journey.type(join, R.id.edt_address, "4 Station Road");
        Journey.type(join, R.id.edt_pin, "411001");
        join.findViewById(R.id.rb_retailer).performClick();
        join.findViewById(R.id.btn_send).performClick();
        // 5123456789 is refused while 9123456789 is accepted, so the first digit makes the
        // difference; the refused form sends nothing to the server.
        assertEquals("Please enter your valid mobile number.", error(join, R.id.mobileWraper_join));
        assertTrue(start().joinRequests.isEmpty());

        Journey.type(join, R.id.edt_mobile, "9123456789");
        join.findViewById(R.id.btn_send).performClick();
        // Sending asks for confirmation first, and only the positive button submits.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Journey.waitFor(() -> Journey.dialogText().contains("Thank you Sunil Kumar, your request to join as Retailer is received")));
        Map<String, String> request = start().joinRequests.get(0);
        // State and district reach the server as codes, 27 and 2702.
        assertEquals("27", request.get("State"));
        assertEquals("2702", request.get("District"));
        assertEquals("9123456789", request.get("Mobile"));
        assertEquals("4 Station Road", request.get("Address"));
        // A successful request empties the form.
        assertEquals("", Journey.text(join, R.id.edt_name));
    }

    /** A filled form with no role chosen asks for the role and sends nothing. */
    @Test
    public void joinRequestNeedsARole() {
        JoinActivity join = (JoinActivity) fromLogin(R.id.txt_join);
        Spinner district = join.findViewById(R.id.sp_district);
        assertTrue(Journey.waitFor(() -> district.getCount() == 3));
        Journey.type(join, R.id.edt_name, "Sunil Kumar");
        Journey.type(join, R.id.edt_mobile, "9123456789");
        Journey.type(join, R.id.edt_email, "sunil@example.com");
        Journey.type(join, R.id.edt_address, "4 Station Road");
        Journey.type(join, R.id.edt_pin, "411001");
        // No role button was clicked, so sending stops at a toast before any confirm dialog
        // appears.
        join.findViewById(R.id.btn_send).performClick();
        assertEquals("Please select your role.", ShadowToast.getTextOfLatestToast());
        assertFalse(Journey.dialogText().contains("Do you want to Send?"));

        join.findViewById(R.id.rb_api).performClick();
        join.findViewById(R.id.btn_send).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Journey.waitFor(() -> Journey.dialogText().contains("your request to join as API is received")));
        // Only the second send, made after choosing API, reached the server.
        assertEquals(1, start().joinRequests.size());
    }

    /**
     * The server stub's state for its start area, created with StartRoutes.Start on first use; it
     * holds the join requests received.
     */
    private static StartRoutes.Start start() {
        return Journey.server().data().area("start", StartRoutes.Start::new);
    }

    @Test
    public void offlineMenuComposesRechargeSms() {
        Offline offline = (Offline) fromLogin(R.id.txt_offline);
        offline.findViewById(R.id.txt_off_prepaid).performClick();
        // Lets the fragment transaction run, so the form is in its container before it is looked
        // up.
        Journey.idle();
        Fragment form = offline.getSupportFragmentManager().findFragmentById(R.id.activity_offline);
        assertTrue(form instanceof OffPrepaidFragment);
        Journey.type(form.getView(), R.id.edt_off_number, "9876543210");
        form.getView().findViewById(R.id.btn_off_recharge).performClick();
        // The fragment's views sit in the activity's hierarchy, so the error is found through the
        // activity; a number with no amount is refused.
        assertEquals("Please Enter Amount", error(offline, R.id.off_amount_layout));
        ((Spinner) form.getView().findViewById(R.id.sp_off_operator)).setSelection(1);
        Journey.type(form.getView(), R.id.edt_off_amount, "149");
        form.getView().findViewById(R.id.btn_off_recharge).performClick();
        Intent sms = nextStarted();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // The body is the operator's code, the number and the amount, separated by spaces;
        // operator position 1 gives A.
        assertEquals("A 9876543210 149", sms.getStringExtra("sms_body"));

        offline.onBackPressed();
        Journey.idle();
        offline.findViewById(R.id.txt_off_dth).performClick();
        Journey.idle();
        form = offline.getSupportFragmentManager().findFragmentById(R.id.activity_offline);
        assertTrue(form instanceof OffDthFragment);
        Journey.type(form.getView(), R.id.edt_off_number, "3012345678");
        Journey.type(form.getView(), R.id.edt_off_amount, "300");
        ((Spinner) form.getView().findViewById(R.id.sp_off_operator)).setSelection(4);
        form.getView().findViewById(R.id.btn_off_recharge).performClick();
        // Operator position 4 on the DTH form gives the code TD.
        assertEquals("TD 3012345678 300", nextStarted().getStringExtra("sms_body"));

        offline.onBackPressed();
        Journey.idle();
        offline.findViewById(R.id.txt_off_check_balance).performClick();
        // The balance check needs no form: its SMS body is just CB.
        assertEquals("CB", nextStarted().getStringExtra("sms_body"));
        offline.findViewById(R.id.txt_off_home).performClick();
        // Home asks for confirmation, and the button with id btn_sound_on in that dialog closes
        // the offline screen.
        Journey.latestDialog().findViewById(R.id.btn_sound_on).performClick();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void errorScreenWaitsForTheNetwork() {
        Activity login = Journey.follow(Journey.launch());
        // The current network info is kept so that it can be restored later.
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the login goes to the error screen instead of signing in.
        shadowOf(cm).setActiveNetworkInfo(null);
        Journey.type(login, R.id.edt_username, "RT1001");
        Journey.type(login, R.id.edt_password, "retail@123");
        login.findViewById(R.id.btn_login).performClick();
        Activity error = Journey.follow();
        assertTrue(error instanceof ErrorActivity);
        assertTrue(Journey.allText(error.getWindow().getDecorView()).contains("No internet connection"));

        // Exit while still offline finishes this error screen, but another error screen starts in
        // its place.
        error.findViewById(R.id.errorPage_exit).performClick();
        assertTrue(error.isFinishing());
        error = Journey.follow();
        assertTrue(error instanceof ErrorActivity);

        // Once the network is back, exit finishes the screen and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(online);
        error.findViewById(R.id.errorPage_exit).performClick();
        assertTrue(error.isFinishing());
        assertNull(nextStarted());
    }

    /** A push shows a notification; its tap shows the latest message, whose button opens the app. */
    @Test
    public void pushMessageOpensMessageScreenAndTheApp() {
        Journey.follow(Journey.launch());
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Two pushes arrive, and the notification under id 0 carries the later body.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("body", "Old offer")));
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("body", "Cashback on DTH today")));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(0);
        assertEquals("Cashback on DTH today", shadowOf(notification).getContentText().toString());
        // The tap's intent is read from the notification's PendingIntent without sending it, then
        // used to start the message screen directly.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, tap).setup().get();
        assertEquals("Cashback on DTH today", Journey.text(message, R.id.message));
        // Go to app finishes the message screen and starts the splash screen, which leads on to
        // login.
        message.findViewById(R.id.go_to_app_button).performClick();
        assertTrue(message.isFinishing());
        Intent next = nextStarted();
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(SplashScreen.class, next).setup();
        assertTrue(Journey.follow() instanceof LoginActivity);

        message = Robolectric.buildActivity(MessageActivity.class, tap).setup().get();
        // Cancel closes the message screen without starting anything.
        message.findViewById(R.id.cancel_button).performClick();
        assertTrue(message.isFinishing());
        assertNull(nextStarted());
    }
}
