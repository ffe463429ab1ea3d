/*
 * Robolectric journeys for the API user: the @Before method signs in through Journey, and each
 * test drives real views, waits with Journey.waitFor for replies that arrive asynchronously, and
 * checks both the screen and what the stub server stored. Recharges are written straight into the
 * server's Data under its lock; other figures, such as the balance, the profile and the fund and
 * commission rows, come from the stub's own data. frame, rows, count, select and text are small
 * readers that idle the main looper or read adapters so assertions see settled views.
 */
package com.quadatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.quadatec.activity.APIActivity;
import com.quadatec.activity.LoginActivity;
import com.quadatec.fragment.APIRechHistFragment;
import com.quadatec.stub.Data;
import com.quadatec.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Calendar;

/** The API user's home, from sign-in: history, search, drawer screens, dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ApiUserTest {

    private APIActivity home;

    /**
     * The CommonUtils arrays are static and can still hold lists an earlier test loaded; resetting
     * them to the single first entry makes the operator filter start as on a first launch.
     */
    @Before
    public void signIn() {
        // a new install: no operator lists yet
        CommonUtils.all_spinnername = new String[]{"All Operator"};
        CommonUtils.all_spinnercode = new String[]{""};
        // Each test starts signed in as AP3001, with the history screen showing in this activity.
        home = Journey.signIn("AP3001", "api@123", APIActivity.class);
    }

    /** A recharge of the API user made some days ago, as its own system sends them. */
    private static void recharge(String number, String operator, String status, int daysAgo) {
        // The row is added to the stub directly, so the app learns of it only on its next request;
        // that is why tests refresh or change a filter afterwards.
        Data data = Journey.server().data();
        Data.Recharge rc = new Data.Recharge();
        rc.id = data.nextId("RC");
        rc.userId = "AP3001";
        rc.number = number;
        rc.operator = operator;
        rc.amount = "100.00";
        rc.status = status;
        // Dates count back from now: daysAgo 0 falls under TODAY, and 2 falls only under a range
        // of three days or more.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        rc.date = Data.STAMP.format(day.getTime());
        rc.balanceAfter = 9900;
        // The add is done under the server's lock, as with the other direct edits in this class,
        // so it cannot interleave with a request being served.
        synchronized (Journey.server()) {
            data.recharges.add(rc);
        }
    }

    /** The view of the screen the drawer put into the frame. */
    private View frame() {
        // Idling first lets the drawer's fragment transaction commit before the frame is read;
        // null means no fragment is there.
        Journey.idle();
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.frame);
        return fragment == null ? null : fragment.getView();
    }

    /** The text of every group row an expandable list shows. */
    private static String rows(ExpandableListView list) {
        // Group texts are joined with no separator, so checks use contains; no adapter yields an
        // empty string.
        StringBuilder sb = new StringBuilder();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            sb.append(Journey.allText(adapter.getGroupView(i, false, null, list)));
        }
        return sb.toString();
    }

    private static int count(ExpandableListView list) {
        // -1 stands for no adapter yet, kept apart from 0 for a loaded empty list.
        return list.getExpandableListAdapter() == null ? -1 : list.getExpandableListAdapter().getGroupCount();
    }

    private static void select(View root, int spinner, int position) {
        ((Spinner) root.findViewById(spinner)).setSelection(position);
        // Idling runs the selection listener, which the spinner posts rather than calls at once.
        Journey.idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsBalanceHeaderAndHistoryByStatusAndDays() {
        // Balance and header arrive on separate requests, so each is awaited.
        assertTrue(Journey.waitFor(() -> Journey.text(home, R.id.tvBalance).equals("10000.00")));
        View header = ((android.support.design.widget.NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0);
        assertTrue(Journey.waitFor(() -> text(header, R.id.user_name).equals("Arjun Patel")));
        assertEquals("AP3001", text(header, R.id.user_id));
        assertEquals("9811100003", text(header, R.id.user_number));

        View page = home.getWindow().getDecorView();
        ExpandableListView list = home.findViewById(R.id.listviewnew);
        // With no recharges yet the history loads empty, with an adapter that has no groups and
        // the error view shown.
        assertTrue(Journey.waitFor(() -> count(list) == 0 && home.findViewById(R.id.apiHistory_error_view).isShown()));

        // Two recharges today and one two days back; only the first two match the default TODAY
        // range.
        recharge("9811100010", "A", "Success", 0);
        recharge("9811100011", "V", "Failed", 0);
        recharge("9811100012", "A", "Success", 2);
        // pull to refresh
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof APIRechHistFragment) {
                ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
            }
        }
        assertTrue(Journey.waitFor(() -> count(list) == 2));
        assertTrue(rows(list).contains("9811100011"));
        // The spinner must stop once the reply is shown, and the error view must hide when rows
        // exist.
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.refresh_api)).isRefreshing());
        assertFalse(home.findViewById(R.id.apiHistory_error_view).isShown());

        select(page, R.id.sp_status, 2); // FAILED
        assertTrue(Journey.waitFor(() -> count(list) == 1 && rows(list).contains("9811100011")));
        select(page, R.id.sp_status, 3); // SUCCESS
        assertTrue(Journey.waitFor(() -> count(list) == 1 && rows(list).contains("9811100010")));
        // SUCCESS stays chosen, so widening the range adds 9811100012 to 9811100010, giving two
        // rows.
        select(page, R.id.sp_days, 2); // LAST 3 DAYS
        assertTrue(Journey.waitFor(() -> count(list) == 2 && rows(list).contains("9811100012")));
    }

    /** A pull to refresh keeps the status chosen. */
    @Test
    public void refreshKeepsTheHistoryFilters() {
        // One recharge of each status today; the FAILED filter then leaves only 9811100051.
        recharge("9811100050", "A", "Success", 0);
        recharge("9811100051", "V", "Failed", 0);
        ExpandableListView list = home.findViewById(R.id.listviewnew);
        select(home.getWindow().getDecorView(), R.id.sp_status, 2); // FAILED
        assertTrue(Journey.waitFor(() -> count(list) == 1 && rows(list).contains("9811100051")));

        // After the refresh the FAILED filter must still apply: 9811100051 and 9811100052 show,
        // the new success does not.
        recharge("9811100052", "I", "Failed", 0);
        recharge("9811100053", "A", "Success", 0);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof APIRechHistFragment) {
                ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
            }
        }
        assertTrue(Journey.waitFor(() -> count(list) == 2 && rows(list).contains("9811100052")));
        assertFalse(rows(list).contains("9811100053"));
    }

    @Test
    public void searchShowsTheNumbersRecharges() {
        recharge("9811100020", "I", "Success", 0);
        // Search opens a dialog with its own result list; that list, not the home one, is checked.
        home.findViewById(R.id.ivSearch).performClick();
        Dialog dialog = Journey.latestDialog();
        Journey.type(dialog.getWindow().getDecorView(), R.id.edtMobile, "9811100020");
        dialog.findViewById(R.id.btnSend).performClick();
        ExpandableListView list = dialog.findViewById(R.id.listviewnew);
        assertTrue(Journey.waitFor(() -> count(list) == 1));
        assertTrue(rows(list).contains("9811100020"));
        // The results table row is expected to be visible once matches arrive.
        assertTrue(dialog.findViewById(R.id.searchtablerow).isShown());
    }

    @Test
    public void profileShowsAndSavesAnEditAndPasswordChanges() {
        // The profile screen loads its details from the server, so the firm name is awaited.
        Journey.openDrawerItem(home, R.id.profile_api);
        View profile = frame();
        assertTrue(Journey.waitFor(() -> Journey.allText(profile).contains("Arjun Patel Traders")));
        profile.findViewById(R.id.txt_update).performClick();
        View form = Journey.latestDialog().getWindow().getDecorView();
        Journey.type(form, R.id.edtRetailerName, "Arjun Patel");
        Journey.type(form, R.id.edtFirmName, "Patel Recharge API");
        Journey.type(form, R.id.edtRetailer_address, "4 Ring Road");
        Journey.type(form, R.id.edtmail, "arjun@example.com");
        // Districts load asynchronously, so the update is pressed only after the spinner has
        // entries.
        assertTrue(Journey.waitFor(() -> ((Spinner) form.findViewById(R.id.spDistrict)).getCount() > 0));
        form.findViewById(R.id.btn_update_profile).performClick();
        assertTrue(Journey.waitFor(() -> Journey.dialogText().contains("Profile Update Successfully.")));
        // The firm stored on the stub proves the edit reached the server, not just the dialog.
        assertEquals("Patel Recharge API", Journey.server().data().users.get("AP3001").firm);

        Journey.openDrawerItem(home, R.id.change_pass);
        View password = frame();
        Journey.type(password, R.id.edt_old, "api@123");
        Journey.type(password, R.id.edt_new, "api@789");
        Journey.type(password, R.id.edt_confirm, "api@789");
        password.findViewById(R.id.btn_change).performClick();
        assertTrue(Journey.waitFor(() -> Journey.dialogText().contains("Password Changed Successfully")));
        // Checked on the stub's user record, as the firm was above.
        assertEquals("api@789", Journey.server().data().users.get("AP3001").password);
    }

    @Test
    public void responseUrlSetIsTheRechargeUrlShown() {
        Journey.openDrawerItem(home, R.id.response_url);
        View screen = frame();
        Journey.type(screen, R.id.edtUrl, "https://shop.example/recharge/reply?ref=1");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertTrue(Journey.waitFor(() -> text(screen, R.id.tvStatus).equals("Url Updated Successfully")));

        Journey.openDrawerItem(home, R.id.recharge_url);
        View shown = frame();
        // A URL saved on one screen must come back unchanged on the other, query string included.
        assertTrue(Journey.waitFor(() -> text(shown, R.id.tvUrl).equals("https://shop.example/recharge/reply?ref=1")));
    }

    @Test
    public void historyOperatorFilterListsTheOperatorsOnArrival() {
        recharge("9811100030", "A", "Success", 0);
        recharge("9811100031", "B", "Success", 0);
        Spinner operators = home.findViewById(R.id.sp_operator);
        // The nine entries are the first entry plus the operators the server sends; the spinner
        // fills when they arrive, not at sign-in.
        assertTrue(Journey.waitFor(() -> operators.getCount() == 9));
        assertEquals("BSNL", operators.getItemAtPosition(4));
        ExpandableListView list = home.findViewById(R.id.listviewnew);
        // Position 4 narrows today's two recharges to the one with operator B.
        select(home.getWindow().getDecorView(), R.id.sp_operator, 4);
        assertTrue(Journey.waitFor(() -> count(list) == 1 && rows(list).contains("9811100031")));
    }

    @Test
    public void bankInformationAndCommission() {
        Journey.openDrawerItem(home, R.id.bank_information);
        ListView banks = frame().findViewById(R.id.bank_list);
        // The bank list loads asynchronously, so the test waits for a filled adapter before
        // reading row 0.
        assertTrue(Journey.waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() > 0));
        assertTrue(Journey.allText(banks.getAdapter().getView(0, null, banks)).contains("HDFC Bank"));

        Journey.openDrawerItem(home, R.id.operator_commision);
        ListView commission = frame().findViewById(R.id.lvCommission);
        assertTrue(Journey.waitFor(() -> commission.getAdapter() != null));
        ListAdapter rows = commission.getAdapter();
        // The rows come from the stub's commission table; the first must show a rate of 2.50.
        assertEquals(8, rows.getCount());
        String first = Journey.allText(rows.getView(0, null, commission));
        assertTrue(first, first.contains("Airtel") && first.contains("2.50"));
    }

    @Test
    public void fundReceivedByDaysAndOperator() {
        Journey.openDrawerItem(home, R.id.fund_received);
        View screen = frame();
        ExpandableListView list = screen.findViewById(R.id.listFundReceive);
        // Today's single fund row must contain all three figures the stub holds for it.
        assertTrue(Journey.waitFor(() -> count(list) == 1));
        String today = rows(list);
        assertTrue(today, today.contains("2000.00") && today.contains("7950.00") && today.contains("10000.00"));

        select(screen, R.id.spDays, 3); // LAST 1 WEEK
        // A week's range adds an older row of 3000.00; choosing the operator at position 1 then
        // leaves only the 2000.00 row.
        assertTrue(Journey.waitFor(() -> count(list) == 2 && rows(list).contains("3000.00")));
        select(screen, R.id.sp_operator, 1); // Airtel
        assertTrue(Journey.waitFor(() -> count(list) == 1 && rows(list).contains("2000.00")));
        list.expandGroup(0);
        // Child 1 of the expanded group is the operator line; the expected text includes the
        // trailing newline from allText, so the match is exact.
        String details = Journey.allText(list.getExpandableListAdapter().getChildView(0, 1, false, null, list));
        assertEquals("Operator : Airtel\n", details);
    }

    /** Home tapped again keeps the history on screen; each tap's sound lets the last one go. */
    @Test
    public void drawerTapsKeepTheHistoryShownAndReleaseTheLastSound() {
        recharge("9811100040", "A", "Success", 0);
        Journey.openDrawerItem(home, R.id.home);
        // Reads the activity's private mediaPlayer field by reflection to keep the player created
        // for this tap.
        MediaPlayer first = org.robolectric.util.ReflectionHelpers.getField(home, "mediaPlayer");
        ExpandableListView list = frame().findViewById(R.id.listviewnew);
        assertTrue(Journey.waitFor(() -> count(list) == 1));

        Journey.openDrawerItem(home, R.id.home);
        View history = frame();
        assertTrue(history.isShown());
        assertTrue(Journey.allText(history).contains("TODAY"));
        // END is the shadow's state after release, so the previous tap's player has been let go.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        MediaPlayer second = org.robolectric.util.ReflectionHelpers.getField(home, "mediaPlayer");
        Journey.openDrawerItem(home, R.id.bank_information);
        // Moving to another drawer item releases the player of the last tap too.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    /** Leaving the app and coming back reloads the funds received for the days still chosen. */
    @Test
    public void fundReceivedKeepsItsDaysOnReturn() {
        Journey.openDrawerItem(home, R.id.fund_received);
        View screen = frame();
        ExpandableListView list = screen.findViewById(R.id.listFundReceive);
        assertTrue(Journey.waitFor(() -> count(list) == 1));
        select(screen, R.id.spDays, 3); // LAST 1 WEEK
        assertTrue(Journey.waitFor(() -> count(list) == 2));

        // Removing the adapter makes count read -1 until the screen sets a new one, so the wait
        // below ends only after a reload.
        list.setAdapter((ExpandableListAdapter) null);
        // Drives the activity through pause, stop, restart, start and resume, as when the user
        // leaves and comes back.
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        device.callActivityOnPause(home);
        device.callActivityOnStop(home);
        device.callActivityOnRestart(home);
        device.callActivityOnStart(home);
        device.callActivityOnResume(home);
        assertTrue(Journey.waitFor(() -> count(list) >= 0));
        // The days spinner keeps LAST 1 WEEK and the reload uses it: two rows, including the
        // 3000.00 one.
        assertEquals("LAST 1 WEEK", ((Spinner) screen.findViewById(R.id.spDays)).getSelectedItem());
        assertEquals(2, count(list));
        assertTrue(rows(list).contains("3000.00"));
    }

    @Test
    public void soundDialogMutesAndLogoutReturnsToSignIn() {
        Journey.openDrawerItem(home, R.id.sound);
        Journey.latestDialog().findViewById(R.id.btn_sound_off).performClick();
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        // The sound-off button mutes the music stream through the AudioManager.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        Journey.openDrawerItem(home, R.id.logout);
        assertTrue(Journey.follow() instanceof LoginActivity);
        // Logout clears every key in the COM preferences.
        assertTrue(home.getSharedPreferences("COM", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void backReturnsToHistoryThenAsksBeforeExit() {
        Journey.openDrawerItem(home, R.id.recharge_url);
        home.onBackPressed();
        Journey.idle();
        // Back from a drawer screen returns to the history rather than leaving.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof APIRechHistFragment);

        home.onBackPressed();
        // The exit question uses btn_sound_off to stay and btn_sound_on to leave.
        Journey.latestDialog().findViewById(R.id.btn_sound_off).performClick();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        Journey.latestDialog().findViewById(R.id.btn_sound_on).performClick();
        assertTrue(home.isFinishing());
        // Leaving by Back keeps Is_Login true, unlike logout, so the session survives.
        assertTrue(home.getSharedPreferences("COM", Context.MODE_PRIVATE).getBoolean("Is_Login", false));
    }

    @Test
    public void refusedOrEmptyRepliesShowNoRecordsAndInvalidUrl() {
        Journey.openDrawerItem(home, R.id.response_url);
        View screen = frame();
        // An empty URL must yield the Invalid Url status.
        Journey.type(screen, R.id.edtUrl, "");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertTrue(Journey.waitFor(() -> text(screen, R.id.tvStatus).equals("Invalid Url")));

        Journey.openDrawerItem(home, R.id.fund_received);
        View funds = frame();
        assertTrue(Journey.waitFor(() -> count(funds.findViewById(R.id.listFundReceive)) == 1));
        // An empty reply must leave an adapter with zero groups, not -1, and show the error view.
        select(funds, R.id.sp_operator, 2); // Vodafone: nothing today
        assertTrue(Journey.waitFor(() -> count(funds.findViewById(R.id.listFundReceive)) == 0
                && funds.findViewById(R.id.apibalacnceError_view).isShown()));

        // a signed-out token: the history request is refused
        synchronized (Journey.server()) {
            // Every token is removed under the server's lock; reopening home makes a new history
            // request that must fail into the error view.
            Journey.server().data().tokens.clear();
        }
        Journey.openDrawerItem(home, R.id.home);
        View history = frame();
        assertTrue(Journey.waitFor(() -> history.findViewById(R.id.apiHistory_error_view).isShown()));
    }

    @Test
    public void expiredSessionReturnsToSignIn() {
        // A stored ExpiredDate of 1 is below any current time value, so the next check treats the
        // session as expired.
        home.getSharedPreferences("COM", Context.MODE_PRIVATE).edit().putLong("ExpiredDate", 1).commit();
        // Two seconds of looper time must be enough for the activity's next expiry check to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Journey.follow() instanceof LoginActivity);
        assertTrue(home.isFinishing());
        // Expiry removes its own key as it signs out.
        assertFalse(home.getSharedPreferences("COM", Context.MODE_PRIVATE).contains("ExpiredDate"));
    }
}
