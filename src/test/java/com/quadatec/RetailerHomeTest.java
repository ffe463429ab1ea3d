/*
 * Drives the retailer's home screen under Robolectric. Each test signs in as RT1001 through
 * home(), which also waits for the balance to show, and then acts on the header, History page,
 * search dialog, drawer dialogs and the tile and operator grids, checking what appears. Helpers
 * put recharges straight into the server's data, find the History page or the fragment shown in
 * R.id.swipe, tap grid cells and run a search. This lets a test set up server state before the
 * screen asks for it, or change it and make the screen fetch again. Some tests set or wait for
 * static CommonUtils fields, which the screens read when deciding what to show.
 */
package com.quadatec;

import static com.quadatec.Journey.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.quadatec.activity.MainActivity;
import com.quadatec.fragment.CustomGridOperator;
import com.quadatec.fragment.HistoryFragment;
import com.quadatec.stub.Data;
import com.quadatec.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The retailer's home: header, news, History, search, dialogs, tiles and grids. */
@RunWith(RobolectricTestRunner.class)
public class RetailerHomeTest {

    /**
     * Waiting until the balance reads 5000.00 makes sure the home screen has shown its first
     * server reply before any test touches its views. Callers get a home that has finished
     * loading.
     */
    static MainActivity home() {
        MainActivity home = signIn("RT1001", "retail@123", MainActivity.class);
        assertTrue(waitFor(() -> text(home, R.id.tvBalance).equals("5000.00")));
        return home;
    }

    /** A recharge of the stand-in's, as if made earlier. */
    static void recharge(String user, String number, String amount) {
        // Every recharge takes a fresh id from nextId with the "RC" prefix, so repeated calls add
        // separate entries. Status is always Success and the operator always "A", which is why the
        // History and search checks expect "Success" after the number and amount.
        Data.Recharge rc = new Data.Recharge();
        rc.id = server().data().nextId("RC");
        rc.userId = user;
        rc.number = number;
        rc.operator = "A";
        rc.amount = amount;
        rc.status = "Success";
        rc.date = Data.now();
        server().data().recharges.add(rc);
    }

    static Fragment inSwipe(MainActivity home) {
        // Running pending main-looper work first lets a transaction that a tap just committed take
        // effect. Without it, findFragmentById could still return the fragment that was there
        // before.
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.swipe);
    }

    static void tap(GridView grid, int position) {
        // With a null view, the position is passed as both position and id, so the grid's listener
        // sees the same index either way. idle() then lets any fragment change that the click
        // starts complete.
        grid.performItemClick(null, position, position);
        idle();
    }

    static HistoryFragment history(MainActivity home) {
        // Scans every fragment the manager holds rather than one container. The first
        // HistoryFragment found wins, and finding none fails the test with an AssertionError.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryFragment) {
                return (HistoryFragment) f;
            }
        }
        throw new AssertionError("no History page");
    }

    /** The search dialog: types the number, searches, returns the dialog once the reply arrived. */
    static Dialog search(MainActivity home, String number) {
        home.findViewById(R.id.ivSearch).performClick();
        // The search dialog is taken as the latest dialog shown, so nothing else may open a dialog
        // between the click and this call.
        Dialog dialog = latestDialog();
        type(dialog.getWindow().getDecorView(), R.id.edtMobile, number);
        dialog.findViewById(R.id.btnSend).performClick();
        // The wait ends on either outcome: an adapter set on the list means results arrived, and a
        // toast means there were none. A search with no records therefore does not time out, and
        // the caller checks which outcome it got.
        assertTrue(waitFor(() -> ((ExpandableListView) dialog.findViewById(R.id.listviewnew)).getExpandableListAdapter() != null
                || ShadowToast.getTextOfLatestToast() != null));
        return dialog;
    }

    @Test
    public void homeShowsBalanceNewsHeaderAndHistory() {
        MainActivity home = home();
        assertTrue(waitFor(() -> text(home, R.id.tvNews).contains("round the clock")));
        View header = ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0);
        assertTrue(waitFor(() -> allText(header).contains("Ravi Tiwari\nRT1001\n9811100001")));
        // Before any recharge exists, the History page shows its error view. After the refresh
        // loads one, the error view must be GONE.
        View historyPage = history(home).getView();
        assertTrue(waitFor(() -> historyPage.findViewById(R.id.history_error_view).getVisibility() == View.VISIBLE));
        // A recharge made elsewhere shows after a pull-down
        recharge("RT1001", "9876543210", "99.00");
        // onRefresh is called directly, as a pull-down would call it, so the page fetches again.
        // The expected text gives number, amount and status on separate lines.
        history(home).onRefresh();
        assertTrue(waitFor(() -> allText(historyPage).contains("9876543210\n99.00\nSuccess")));
        assertEquals(View.GONE, historyPage.findViewById(R.id.history_error_view).getVisibility());
    }

    @Test
    public void searchFindsTheNumbersRecharges() {
        MainActivity home = home();
        // These three recharges test the filter. Only the first matches both the signed-in user
        // and the searched number: the second belongs to RT1002 and the third has another number.
        // So the list must hold exactly one group, with amount 149.00.
        recharge("RT1001", "9876543210", "149.00");
        recharge("RT1002", "9876543210", "555.00");
        recharge("RT1001", "9000000001", "10.00");
        Dialog dialog = search(home, "9876543210");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.searchtablerow).getVisibility());
        ExpandableListView list = dialog.findViewById(R.id.listviewnew);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertTrue(waitFor(() -> allText(list).contains("9876543210\n149.00\nSuccess")));
        // A number without recharges
        Dialog none = search(home, "9123456789");
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, none.findViewById(R.id.searchtablerow).getVisibility());
    }

    @Test
    public void soundLogoutAndExitDialogs() {
        MainActivity home = home();
        openDrawerItem(home, R.id.sound);
        assertTrue(dialogText().contains("Volume"));
        // The off button must mute STREAM_MUSIC on the AudioManager, and the on button from a
        // second opening of the dialog unmutes it.
        latestDialog().findViewById(R.id.btn_sound_off).performClick();
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        openDrawerItem(home, R.id.sound);
        latestDialog().findViewById(R.id.btn_sound_on).performClick();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        // Back on the home page asks before exiting; No stays, Yes closes the screen. (A GST
        // report seen earlier in this JVM leaves CommonUtils.gstFormShown "false"; a new process has "true".)
        CommonUtils.gstFormShown = "true";
        home.onBackPressed();
        assertTrue(dialogText().contains("Do you want to exit?"));
        // The exit dialog uses the btn_sound_off and btn_sound_on ids for its No and Yes buttons,
        // which is why those ids are clicked here.
        latestDialog().findViewById(R.id.btn_sound_off).performClick();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        latestDialog().findViewById(R.id.btn_sound_on).performClick();
        assertTrue(home.isFinishing());

        // A fresh sign-in is needed because the first home is finishing. Logout must start
        // LoginActivity, finish the home and set Is_Login in the COM preferences to false.
        MainActivity again = home();
        openDrawerItem(again, R.id.logout);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals("com.quadatec.activity.LoginActivity", next.getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertFalse(again.getSharedPreferences("COM", Context.MODE_PRIVATE).getBoolean("Is_Login", false));
    }

    @Test
    public void tilesOpenTheirOperatorGridsAndScreens() {
        MainActivity home = home();
        // tile position, operators in its grid, the screen its first operator opens
        Object[][] tiles = {{0, 18, "PrepaidFragment", "Aircel"}, {1, 11, "PostpaidFragment", "Airtel Postpaid"},
                {2, 6, "DTHFragment", "Airtel Dth"}, {3, 5, "LandLineFragment", "Bsnl    LandLine"},
                {5, 2, "InsuranceFragment", "ICICI Prudential Insurance"}, {6, 4, "GasFragment", "Mahanagar Gas"},
                {7, 20, "ElectricityFragment", "BSES  Rajdhani"}};
        // Each row also gives a fourth value: the text R.id.operator must show. Position 4 is left
        // out because that tile starts IMPS instead of opening a grid.
        for (Object[] tile : tiles) {
            tap(home.findViewById(R.id.gridView), (Integer) tile[0]);
            GridView operators = home.findViewById(R.id.gridView_op);
            assertEquals(tile[1], operators.getAdapter().getCount());
            tap(operators, 0);
            Fragment screen = inSwipe(home);
            assertEquals(tile[2], screen.getClass().getSimpleName());
            assertEquals(tile[3], text(home, R.id.operator));
            // Two pops undo the operator screen and then the operator grid. This makes
            // R.id.gridView the tile grid again for the next row's tap.
            home.getSupportFragmentManager().popBackStackImmediate();
            home.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    public void impsTileNeedsBothMoneyTransferFlags() {
        MainActivity home = home();
        // Waiting for userImpsStatus2 to read Y ensures the flags fetched at sign-in have arrived
        // before tile 4 is tapped, since that tile opens IMPSActivity only when both flags allow
        // it.
        assertTrue(waitFor(() -> "Y".equals(CommonUtils.userImpsStatus2)));
        tap(home.findViewById(R.id.gridView), 4);
        Intent imps = shadowOf(home).getNextStartedActivity();
        assertEquals("com.quadatec.activity.IMPSActivity", imps.getComponent().getClassName());

        // Without the second flag: the home page fetches the flags again, then refuses
        server().data().users.get("RT1001").moneyStsTemp = "N";
        openDrawerItem(home, R.id.home);
        // The grid is taken from the page now in R.id.swipe, not the earlier one. The wait for
        // userImpsStatus2 to turn N shows the refetch finished before the tap.
        GridView grid = inSwipe(home).getView().findViewById(R.id.gridView);
        assertTrue(waitFor(() -> "N".equals(CommonUtils.userImpsStatus2)));
        tap(grid, 4);
        assertTrue(dialogText().contains("you don't have permission to access IMPS"));
        // getNextStartedActivity removes each intent it returns. The IMPS intent was already taken
        // above, so null here means the refusal started nothing new.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void operatorGridListsTheServersOperators() {
        MainActivity home = home();
        // Nothing in the app opens this grid: it is put where the home screens go
        home.getSupportFragmentManager().beginTransaction().replace(R.id.swipe, new CustomGridOperator()).commit();
        GridView grid = inSwipe(home).getView().findViewById(R.id.gridView_op);
        // The six operators come from the server's reply, hence the waits. Tapping position 1 must
        // open PrepaidFragment for Vodafone, the second entry in the listed order.
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 6));
        assertTrue(waitFor(() -> allText(grid).contains("Airtel\nVodafone\nIdea\nBSNL\nJio\nDocomo")));
        tap(grid, 1);
        assertEquals("PrepaidFragment", inSwipe(home).getClass().getSimpleName());
        assertEquals("Vodafone", text(home, R.id.operator));
    }
}
