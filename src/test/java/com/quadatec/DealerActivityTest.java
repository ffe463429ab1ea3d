/*
 * Drives the dealer's home screen end to end under Robolectric. Each test calls signIn, which
 * resets the stub server and the COM preferences and then signs in as DL2001. It taps views,
 * drawer items and dialogs, then polls with waitFor until the screen or the server's stored data
 * shows the expected result. The helpers header and section read the drawer header and the
 * fragment in dealer_frame, idling the main looper first so pending transactions are committed.
 * Tests share only what Journey.launch clears, so their order does not matter.
 */
package com.quadatec;

import static com.quadatec.Journey.allText;
import static com.quadatec.Journey.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.quadatec.activity.DealerActivity;
import com.quadatec.activity.LoginActivity;
import com.quadatec.fragment.ChangePasswordFragment;
import com.quadatec.fragment.ProfileFragment;
import com.quadatec.stub.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The dealer's home, from sign-in: balance, profile, password, search, sound, logout, exit, expiry. */
@RunWith(RobolectricTestRunner.class)
public class DealerActivityTest {

    /**
     * Every test starts here, so each begins from a reset server and an empty COM file. If the
     * screen that opens is not a DealerActivity, Journey.signIn throws an AssertionError naming
     * what opened.
     */
    private static DealerActivity signIn() {
        return Journey.signIn("DL2001", "dealer@123", DealerActivity.class);
    }

    private static String header(DealerActivity home, int id) {
        // Reads a TextView from the drawer's first header view; an id missing from that header
        // makes the cast target null and the call throws NullPointerException.
        android.support.design.widget.NavigationView nav = home.findViewById(R.id.navigation_view);
        return ((TextView) nav.getHeaderView(0).findViewById(id)).getText().toString();
    }

    private static Fragment section(DealerActivity home) {
        // Drawer items swap fragments through a transaction that only commits when the main looper
        // runs. Without this idle, the lookup could return the previous fragment or null.
        Journey.idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.dealer_frame);
    }

    @Test
    public void homeShowsTheDealersBalanceAndName() {
        DealerActivity home = signIn();
        // Balance and name arrive in server replies handled off the test thread, so they are
        // polled rather than read once.
        assertTrue(waitFor(() -> Journey.text(home, R.id.tvBalance).equals("20000.00")));
        assertTrue(waitFor(() -> header(home, R.id.user_name).equals("Deepak Lal")));
        // Is_Login in COM is the session flag the other tests check: true after sign-in and after
        // exit, removed after logout or expiry.
        assertTrue(home.getSharedPreferences("COM", Context.MODE_PRIVATE).getBoolean("Is_Login", false));
    }

    @Test
    public void profileShowsAndSavesAnEdit() {
        DealerActivity home = signIn();
        Journey.openDrawerItem(home, R.id.profile_dealer);
        Fragment profile = section(home);
        assertTrue(profile instanceof ProfileFragment);
        assertTrue(waitFor(() -> allText(profile.getView()).contains("Deepak Lal Traders")));

        profile.getView().findViewById(R.id.txt_update).performClick();
        // The edit form opens as a dialog, so its fields are reached through the latest dialog's
        // decor view, not the fragment's view.
        View form = Journey.latestDialog().getWindow().getDecorView();
        Journey.type(form, R.id.edtRetailerName, "Deepak Lal");
        Journey.type(form, R.id.edtFirmName, "Lal Distributors");
        Journey.type(form, R.id.edtRetailer_address, "7 Mall Road");
        Journey.type(form, R.id.edtmail, "deepak@example.com");
        // Update is only clicked once the district spinner holds at least one entry, which is
        // filled from a reply.
        assertTrue(waitFor(() -> ((Spinner) form.findViewById(R.id.spDistrict)).getCount() > 0));
        form.findViewById(R.id.btn_update_profile).performClick();
        assertTrue(waitFor(() -> Journey.dialogText().contains("Profile Update Successfully.")));
        // Checks the server's stored user rather than the dialog alone, so a success message
        // without a saved change would still fail.
        assertEquals("Lal Distributors", Journey.server().data().users.get("DL2001").firm);

        // Back from a drawer section empties dealer_frame and leaves the tab layout in view, whose
        // first tab reads Home.
        home.onBackPressed();
        assertEquals(null, section(home));
        assertEquals("Home", home.tabLayout.getTabAt(0).getText().toString());
    }

    @Test
    public void changePasswordTakesTheNewOne() {
        DealerActivity home = signIn();
        Journey.openDrawerItem(home, R.id.change_pass);
        Fragment form = section(home);
        assertTrue(form instanceof ChangePasswordFragment);
        Journey.type(form.getView(), R.id.edt_old, "dealer@123");
        Journey.type(form.getView(), R.id.edt_new, "dealer@789");
        Journey.type(form.getView(), R.id.edt_confirm, "dealer@789");
        form.getView().findViewById(R.id.btn_change).performClick();
        assertTrue(waitFor(() -> Journey.dialogText().contains("Password Changed Successfully")));
        // The new password is checked in server data; each test starts from a reset server, so
        // later tests still sign in with dealer@123.
        assertEquals("dealer@789", Journey.server().data().users.get("DL2001").password);
    }

    @Test
    public void searchShowsTheRechargesOfANumber() {
        DealerActivity home = signIn();
        // A recharge with the known id R5001 is put straight into server data before searching, so
        // the result row can be recognised by that id.
        Data.Recharge recharge = new Data.Recharge();
        recharge.id = "R5001";
        recharge.userId = "RT1001";
        recharge.number = "9876543210";
        recharge.operator = "A";
        recharge.amount = "199";
        recharge.status = "Success";
        recharge.date = Data.now();
        Journey.server().data().recharges.add(recharge);
        home.findViewById(R.id.ivSearch).performClick();
        View dialog = Journey.latestDialog().getWindow().getDecorView();
        Journey.type(dialog, R.id.edtMobile, "9876543210");
        dialog.findViewById(R.id.btnSend).performClick();
        // The result row stays hidden until the search reply arrives, so its visibility is the
        // signal that the search finished.
        assertTrue(waitFor(() -> dialog.findViewById(R.id.searchtablerow).getVisibility() == View.VISIBLE));
        assertTrue(allText(dialog).contains("R5001"));
    }

    @Test
    public void soundOffMutesAndLogoutReturnsToSignIn() {
        DealerActivity home = signIn();
        Journey.openDrawerItem(home, R.id.sound);
        // In the sound dialog btn_sound_off mutes; Robolectric's AudioManager shadow records the
        // mute on STREAM_MUSIC, which is what is asserted.
        Journey.latestDialog().findViewById(R.id.btn_sound_off).performClick();
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        Journey.openDrawerItem(home, R.id.logout);
        // follow returns the next activity the app started, so logout must start LoginActivity and
        // also remove Is_Login.
        assertTrue(Journey.follow() instanceof LoginActivity);
        assertFalse(home.getSharedPreferences("COM", Context.MODE_PRIVATE).contains("Is_Login"));
    }

    @Test
    public void backAsksBeforeExit() {
        DealerActivity home = signIn();
        home.onBackPressed();
        Dialog exit = Journey.latestDialog();
        // The exit dialog uses the same button ids as the sound dialog: btn_sound_off declines and
        // leaves the activity running, btn_sound_on confirms and finishes it.
        exit.findViewById(R.id.btn_sound_off).performClick();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        Journey.latestDialog().findViewById(R.id.btn_sound_on).performClick();
        assertTrue(home.isFinishing());
        // Unlike logout, exiting leaves Is_Login set to true.
        assertTrue(home.getSharedPreferences("COM", Context.MODE_PRIVATE).getBoolean("Is_Login", false));
    }

    @Test
    public void anExpiredSessionReturnsToSignIn() {
        DealerActivity home = signIn();
        SharedPreferences com = home.getSharedPreferences("COM", Context.MODE_PRIVATE);
        // Overwrites ExpiredDate behind the running home with 1, a value below any current time in
        // milliseconds.
        com.edit().putLong("ExpiredDate", 1).commit();
        // idleFor advances the paused main looper's clock by a second, running work the home
        // posted with a delay up to then, so its expiry check gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(home.isFinishing());
        Activity next = Journey.follow();
        assertTrue(next instanceof LoginActivity);
        assertFalse(com.contains("Is_Login"));
    }
}
