/*
 * Walks the app's start-up paths under Robolectric. It covers signing in through Journey for each
 * role, the session values left in CommonUtils and in the COM shared preferences, and the expiry
 * that sends an open home back to LoginActivity. It also covers the device check that a stored
 * session goes through from SplashScreen, with its OTP dialog. Helpers read the COM preferences,
 * the server's start area with its sessions, OTPs and device tokens, and the device's ANDROID_ID,
 * so tests can compare what the app stored and sent with what the server recorded. Several tests
 * first change server data, such as removing a session or setting another imei, to steer the app
 * onto its refusal paths.
 */
package com.quadatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;

import com.quadatec.activity.APIActivity;
import com.quadatec.activity.DealerActivity;
import com.quadatec.activity.LoginActivity;
import com.quadatec.activity.MainActivity;
import com.quadatec.activity.MasterActivity;
import com.quadatec.activity.MyFirebaseInstanceIdService;
import com.quadatec.activity.SplashScreen;
import com.quadatec.stub.StartRoutes;
import com.quadatec.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/** The start: launch, sign-in of each role, the session and its expiry, the device check and OTP. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static SharedPreferences com() {
        // These are the preferences the app writes its login flag, user id and expiry to, so tests
        // can read them and also edit the expiry.
        return RuntimeEnvironment.getApplication().getSharedPreferences("COM", Context.MODE_PRIVATE);
    }

    private static StartRoutes.Start start() {
        // Gives tests the server's record for the start routes: sessions per user, issued OTPs and
        // device tokens.
        return Journey.server().data().area("start", StartRoutes.Start::new);
    }

    private static String deviceId() {
        // This ANDROID_ID is what the app reports as its device id. CommonUtils.IMEI and the
        // user's stored imei must both equal it.
        return Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Launch, sign in as a retailer with the push token stored, keep the session, then let it expire. */
    @Test
    public void retailerSignsInAndTheSessionLastsUntilItExpires() {
        // Refreshing the token through the service before sign-in makes a push token available,
        // and the sign-in then sends it as the device token checked below.
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        long before = System.currentTimeMillis();
        MainActivity home = Journey.signIn("RT1001", "retail@123", MainActivity.class);

        // Sign-in leaves its results in static CommonUtils fields: the user id in POUND3047A2, the
        // role, the token type, and an access token the server maps back to RT1001. ckeck and AI
        // must equal the two entries of the server's session record.
        assertEquals("RT1001", CommonUtils.POUND3047A2);
        assertEquals("Retailer", CommonUtils.role);
        assertEquals("Bearer", CommonUtils.type);
        assertEquals("RT1001", Journey.server().data().tokens.get(CommonUtils.access_token));
        assertEquals(deviceId(), CommonUtils.IMEI);
        assertEquals(start().sessions.get("RT1001")[0], CommonUtils.ckeck);
        assertEquals(start().sessions.get("RT1001")[1], CommonUtils.AI);
        assertEquals("false", CommonUtils.type11);
        // the stand-in registered this device and got the push token as the device token
        assertEquals(deviceId(), Journey.server().data().users.get("RT1001").imei);
        assertEquals(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(), start().deviceTokens.get("RT1001"));

        // The expiry must be eight hours (8 × 3,600,000 ms) after some moment during sign-in. It
        // is bounded below by the time taken before sign-in plus eight hours and above by now plus
        // eight hours, because the exact write time falls between the two.
        long expiry = com().getLong("ExpiredDate", 0);
        assertTrue(expiry >= before + 8 * 3600000L && expiry <= System.currentTimeMillis() + 8 * 3600000L);
        assertEquals("RT1001", com().getString("UserId", ""));

        // Three seconds of main-looper time with a valid expiry must leave the home open.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(home.isFinishing());

        // eight hours later
        com().edit().putLong("ExpiredDate", System.currentTimeMillis() - 1).commit();
        // With the stored expiry one millisecond in the past, one second of looper time is enough
        // for the home to finish, open LoginActivity and remove ExpiredDate.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(home.isFinishing());
        assertTrue(Journey.follow() instanceof LoginActivity);
        assertFalse(com().contains("ExpiredDate"));
    }

    @Test
    public void eachRoleReachesItsHome() {
        // signIn is given the home class each role must reach. The role strings differ in case:
        // "API" and "master".
        Journey.signIn("DL2001", "dealer@123", DealerActivity.class);
        assertEquals("DL2001", CommonUtils.POUND3047A2);
        Journey.signIn("AP3001", "api@123", APIActivity.class);
        assertEquals("API", CommonUtils.role);
        Journey.signIn("MD4001", "master@123", MasterActivity.class);
        assertEquals("master", CommonUtils.role);
    }

    /** A stored session opens through the device check: a wrong OTP is refused, the right one opens the home. */
    @Test
    public void storedSessionGoesThroughDeviceCheckAndOtp() {
        Journey.signIn("RT1002", "retail@456", MainActivity.class);
        assertTrue(com().getBoolean("Is_Login", false));
        // Clearing access_token after a real sign-in leaves only the stored Is_Login session, so
        // the splash screen goes through the device check.
        CommonUtils.access_token = "";

        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Dialog otp = otpDialog();
        assertTrue(Journey.dialogText().contains("OTP sent to your mobile number ******0005"));
        // The dialog masks all but the last digits of the mobile number. Putting "x" before the
        // OTP the server issued makes a code that must be refused.
        Journey.type(otp.getWindow().getDecorView(), R.id.edt_otp, "x" + start().otps.get("RT1002"));
        otp.findViewById(R.id.btn_submit).performClick();
        assertTrue(Journey.waitFor(() -> Journey.dialogText().contains("Invalid OTP")));
        assertFalse(splash.isFinishing());

        // A new splash screen gives a new OTP dialog. Submitting it empty sets the error on
        // otpWraper instead of opening anything.
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        otp = otpDialog();
        otp.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Enter Your OTP...", ((TextInputLayout) otp.findViewById(R.id.otpWraper)).getError().toString());
        Journey.type(otp.getWindow().getDecorView(), R.id.edt_otp, start().otps.get("RT1002"));
        otp.findViewById(R.id.btn_submit).performClick();
        // The correct OTP opens MainActivity and finishes the splash, and the server removes that
        // user's OTP entry.
        assertTrue(Journey.follow() instanceof MainActivity);
        assertTrue(splash.isFinishing());
        assertNull(start().otps.get("RT1002"));
    }

    /** The device check carries a model name with spaces and "&" whole, and still asks for the OTP. */
    @Test
    public void deviceCheckCarriesAModelNameWithSpacesAndAmpersand() {
        Journey.signIn("RT1002", "retail@456", MainActivity.class);
        // setModel changes Build.MODEL for this test. The recorded query must carry the model
        // form-encoded, with spaces as "+" and "&" as "%26", between "&" separators, so the name
        // is not split into extra parameters.
        org.robolectric.shadows.ShadowBuild.setModel("Redmi Note 8 & Pro");
        Robolectric.buildActivity(SplashScreen.class).setup();
        Dialog otp = otpDialog();
        assertTrue(Journey.dialogText().contains("OTP sent to your mobile number ******0005"));
        assertTrue(Journey.server().query("api/data/authenticate?").contains("&ModelNo=Redmi+Note+8+%26+Pro&"));
    }

    /** A stored session that the device check refuses opens no home, whatever the role. */
    @Test
    public void refusedDeviceCheckOpensNoHome() {
        Journey.signIn("DL2001", "dealer@123", DealerActivity.class);
        assertTrue(com().getBoolean("Is_Login", false));
        // Removing DL2001's session from the server makes the device check refuse the stored
        // login.
        start().sessions.remove("DL2001");

        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The refusal shows the checkInternetMessage toast, starts no activity and leaves the
        // splash open.
        assertTrue(Journey.waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null));
        assertEquals(splash.getString(R.string.checkInternetMessage), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    private static Dialog otpDialog() {
        // The dialog must be showing and hold edt_otp, so an earlier dialog without the OTP field
        // is not taken for it. If it never appears, the assertion fails the test.
        assertTrue(Journey.waitFor(() -> Journey.latestDialog() != null && Journey.latestDialog().isShowing()
                && Journey.latestDialog().findViewById(R.id.edt_otp) != null));
        return Journey.latestDialog();
    }

    @Test
    public void wrongOrMissingCredentialsAreRefused() {
        Activity login = Journey.follow(Journey.launch());
        // The login form checks its fields in order: an empty user id gets its error first, then,
        // once the id is typed, an empty password gets one.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter your user id.", ((TextInputLayout) login.findViewById(R.id.usernameWraper)).getError().toString());
        Journey.type(login, R.id.edt_username, "RT1001");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter your password.", ((TextInputLayout) login.findViewById(R.id.passwordWraper)).getError().toString());

        // A wrong password draws the "Incorrect username or password" dialog, keeps the login open
        // and starts no activity.
        Journey.type(login, R.id.edt_password, "retail@999");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Journey.waitFor(() -> Journey.dialogText().contains("Incorrect username or password")));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Another device is registered: the IMEI alert re-registers this one, then the sign-in goes through. */
    @Test
    public void unknownDeviceIsReRegisteredFromTheAlert() {
        Activity login = Journey.follow(Journey.launch());
        // Setting another imei on the server makes the sign-in raise the IMEI alert, and the alert
        // alone leaves the stored imei unchanged.
        Journey.server().data().users.get("RT1001").imei = "old-phone";
        Journey.type(login, R.id.edt_username, "RT1001");
        Journey.type(login, R.id.edt_password, "retail@123");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Journey.waitFor(() -> Journey.dialogText().contains("Not Match IMEI Number ?")));
        assertEquals("old-phone", Journey.server().data().users.get("RT1001").imei);

        // Confirming the alert replaces the server's imei with this device's ANDROID_ID.
        Journey.latestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(Journey.waitFor(() -> Journey.dialogText().contains("Update Success")));
        assertEquals(deviceId(), Journey.server().data().users.get("RT1001").imei);

        // The credentials are still typed in, so a second click signs in and reaches MainActivity.
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Journey.follow() instanceof MainActivity);
    }
}
