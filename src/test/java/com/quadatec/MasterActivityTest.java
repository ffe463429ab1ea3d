/*
 * Drives the master distributor's home under Robolectric after signing in as MD4001, then checks
 * both what the screens show and what the stub server's data holds afterwards. Each test signs in
 * and opens a drawer section with open, which returns the view placed in master_frame. It acts on
 * that view with type, pick and confirm, then polls with waitFor because screens fill from the
 * stub server after the click returns. Seed data is written straight into server().data(), so it
 * must be added before the screen that reads it loads or is filtered. The home field is set by
 * signIn, and every other helper reads it, so signIn always comes first.
 */
package com.quadatec;

import static com.quadatec.Journey.allText;
import static com.quadatec.Journey.dialogText;
import static com.quadatec.Journey.server;
import static com.quadatec.Journey.type;
import static com.quadatec.Journey.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.quadatec.activity.LoginActivity;
import com.quadatec.activity.MasterActivity;
import com.quadatec.fragment.MasterDealerListFragment;
import com.quadatec.fragment.MasterRechargeReportFrag;
import com.quadatec.stub.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The master distributor's home, from sign-in: each drawer job, the search and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {

    /**
     * Set by signIn; open, page and the assertions on tabs and balance all read it, so it is null
     * until signIn has run.
     */
    private MasterActivity home;

    private MasterActivity signIn() {
        home = Journey.signIn("MD4001", "master@123", MasterActivity.class);
        return home;
    }

    /** Opens the drawer item and returns the section it put into master_frame. */
    private View open(int item) {
        Journey.openDrawerItem(home, item);
        Journey.idle();
        // After idling, the fragment found in master_frame is the one the drawer item just put
        // there, and its view is the root the test searches.
        return home.getSupportFragmentManager().findFragmentById(R.id.master_frame).getView();
    }

    /**
     * Passes once every text occurs somewhere in the view's combined text; order and position are
     * not checked, so "199" also matches inside a longer figure.
     */
    private static boolean shows(View view, String... texts) {
        return waitFor(() -> {
            String all = allText(view);
            for (String text : texts) {
                if (!all.contains(text)) {
                    return false;
                }
            }
            return true;
        });
    }

    private static void pick(View root, int spinnerId, int position) {
        Spinner spinner = root.findViewById(spinnerId);
        // Spinner items arrive from the server, so selecting before the adapter holds the position
        // would be out of range; the idle afterwards lets the selection listener and any load it
        // starts run.
        assertTrue(waitFor(() -> spinner.getCount() > position));
        spinner.setSelection(position);
        Journey.idle();
    }

    /** Answers the confirmation dialog shown last with its button. */
    private static void confirm(int button) {
        // Takes the most recent framework AlertDialog, so the confirmation must be the last one
        // shown when this is called.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        Journey.idle();
    }

    /** Fills the create-dealer form once its slab and district lists have loaded. */
    private static void fillDealer(View form, int slab, String mobile) {
        // The slab is picked first; the district list is only waited for and never picked, so its
        // first district is sent.
        pick(form, R.id.spRetailer_slab, slab);
        assertTrue(waitFor(() -> ((Spinner) form.findViewById(R.id.spDistrict)).getCount() > 0));
        type(form, R.id.edtRetailerName, "Naresh Kumar");
        type(form, R.id.edtFirmName, "Kumar Telecom");
        type(form, R.id.edtMobileNo, mobile);
        type(form, R.id.edtPinCode, "110002");
        type(form, R.id.edtEmail, "naresh@example.com");
        type(form, R.id.edtAddress, "4 Ring Road");
    }

    private static void recharge(String id, String number, String status) {
        // Adds a 199 recharge for RT1001 straight into the stub data without touching any balance,
        // so only listing screens see it, and only if it is added before they load.
        Data.Recharge r = new Data.Recharge();
        r.id = id;
        r.userId = "RT1001";
        r.number = number;
        r.operator = "A";
        r.amount = "199";
        r.status = status;
        r.date = Data.now();
        server().data().recharges.add(r);
    }

    /**
     * The home tabs are not in master_frame, so this scans all attached fragments for one of the
     * type that has a view, and fails the test when none matches.
     */
    private Fragment page(Class<?> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void homeShowsBalanceDealersAndHistory() {
        signIn();
        // MD4001 starts at 50000.00, the same figure the transfer tests subtract from.
        assertTrue(waitFor(() -> Journey.text(home, R.id.tvBalance).equals("50000.00")));
        assertEquals("Dealer List", home.tabLayout.getTabAt(0).getText().toString());
        assertEquals("History", home.tabLayout.getTabAt(1).getText().toString());
        assertTrue(shows(page(MasterDealerListFragment.class).getView(), "DL2001", "Deepak Lal", "20000.00"));

        recharge("RC9001", "9876543210", "Success");
        recharge("RC9002", "9876500000", "Failed");
        View history = page(MasterRechargeReportFrag.class).getView();
        // Status position 3 is the filter under which the Success recharge stays listed and the
        // Failed one drops out.
        pick(history, R.id.sp_status, 3);
        // Earlier loads may still answer; wait for the filtered one, which is sent last.
        assertTrue(waitFor(() -> allText(history).contains("9876543210") && !allText(history).contains("9876500000")));
        assertTrue(shows(history, "199", "Success"));
    }

    @Test
    public void searchFindsARetailersRecharges() {
        signIn();
        recharge("RC9001", "9876543210", "Success");
        home.findViewById(R.id.ivSearch).performClick();
        Dialog search = Journey.latestDialog();
        View form = search.getWindow().getDecorView();
        // Position 1 of the dealer spinner is RT1001, the owner of the recharge added above.
        pick(form, R.id.dealer_search, 1);
        assertEquals("RT1001:Ravi Tiwari", ((Spinner) form.findViewById(R.id.dealer_search)).getSelectedItem());
        type(form, R.id.edtMobile, "9876543210");
        // The results appear inside the same dialog, so the search looks in form rather than in
        // the activity.
        form.findViewById(R.id.btnSend).performClick();
        assertTrue(shows(form, "RC9001", "199"));
    }

    @Test
    public void commissionListsEachOperator() {
        signIn();
        View commission = open(R.id.commission);
        assertTrue(shows(commission, "Airtel", "BSNL", "3.50"));
        ExpandableListView list = commission.findViewById(R.id.master_list);
        // One group per operator in the stub data.
        assertEquals(server().data().operators.size(), list.getExpandableListAdapter().getGroupCount());
        // Opening a section also renames the first tab.
        assertEquals("Commission", home.tabLayout.getTabAt(0).getText().toString());
    }

    @Test
    public void profileAndChangePassword() {
        signIn();
        assertTrue(shows(open(R.id.profile_dealer), "Mohan Das", "9811100004"));
        assertEquals("Profile", home.tabLayout.getTabAt(0).getText().toString());

        View form = open(R.id.change_pass);
        type(form, R.id.edt_old, "master@123");
        type(form, R.id.edt_new, "master@789");
        type(form, R.id.edt_confirm, "master@789");
        form.findViewById(R.id.btn_change).performClick();
        assertTrue(waitFor(() -> dialogText().contains("Password Changed Successfully")));
        // Checks that the server stored the new password, not only that the success dialog
        // appeared.
        assertEquals("master@789", server().data().users.get("MD4001").password);
    }

    @Test
    public void createdDealerAppearsInTheDealerList() {
        signIn();
        View form = open(R.id.createdealer);
        fillDealer(form, 1, "9876512345");
        form.findViewById(R.id.btnCreateRetailer).performClick();
        // This confirmation goes ahead on its negative button.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(waitFor(() -> dialogText().contains("Dealer Created Successfully")));

        // The server assigns the id, so the new user is found by the name typed in fillDealer; if
        // the name occurs more than once, the last match is kept.
        Data.User dealer = null;
        for (Data.User u : server().data().users.values()) {
            dealer = "Naresh Kumar".equals(u.name) ? u : dealer;
        }
        assertEquals("MD4001", dealer.parent);
        assertEquals("Kumar Telecom", dealer.firm);

        // Back from a drawer section returns to the dealer list, which reloads and must now
        // include the new dealer.
        home.onBackPressed();
        Journey.idle();
        Fragment list = home.getSupportFragmentManager().findFragmentById(R.id.master_frame);
        assertTrue(list instanceof MasterDealerListFragment);
        assertTrue(shows(list.getView(), dealer.id, "Naresh Kumar"));
        ((ExpandableListView) list.getView().findViewById(R.id.master_dealer_list)).expandGroup(1);
        // Dealer Silver is the slab picked at position 1 in fillDealer, shown once the group's
        // child rows are in the view.
        assertTrue(shows(list.getView(), "Slab : Dealer Silver"));
    }

    @Test
    public void fundTransferMovesMoneyAndShowsInBothReports() {
        signIn();
        View form = open(R.id.fundTransfer_distributer);
        type(form, R.id.edtDealerId, "DL2001");
        type(form, R.id.edtAmount, "1500");
        // Fund type position 1 is the one the history later reports as CASH.
        pick(form, R.id.sp_fund_type, 1);
        form.findViewById(R.id.btnTransfer).performClick();
        // Unlike the create-dealer prompt, the transfer confirmation proceeds on its positive
        // button.
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> dialogText().contains("Fund Transferred Successfully")));
        // 50000 - 1500 = 48500 for the master and 20000 + 1500 = 21500 for the dealer; 0.001
        // absorbs double rounding.
        assertEquals(48500, server().data().users.get("MD4001").balance, 0.001);
        assertEquals(21500, server().data().users.get("DL2001").balance, 0.001);
        assertTrue(waitFor(() -> Journey.text(home, R.id.tvBalance).equals("48500.00")));

        assertTrue(shows(open(R.id.fundtransfer_history), "DL2001", "1500.00", "CASH"));
        // The receive report lists the same transfer again, with MD4001 as the sender.
        assertTrue(shows(open(R.id.fundreceive_report), "DL2001", "1500.00", "MD4001", "50000.00"));
    }

    @Test
    public void assignedSlabShowsInTheDetailsAndTheSlabLists() {
        signIn();
        View form = open(R.id.retailer_slab_asign);
        // Position 1 of each spinner is RT1001 and Retailer Plus, as the success message confirms.
        pick(form, R.id.sp_retailer, 1);
        pick(form, R.id.sp_slab, 1);
        form.findViewById(R.id.btnAssign).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> dialogText().contains("Retailer Plus Assigned to RT1001")));

        View details = open(R.id.retailer_slab_asign_details);
        // Assigning the new slab leaves the earlier Retailer Basic deactivated; allText joins each
        // row's fields with newlines.
        assertTrue(shows(details, "RT1001\nRetailer Plus\nActivated", "RT1001\nRetailer Basic\nDeactivated"));

        assertTrue(shows(open(R.id.dealer_slab_list), "Dealer Gold", "DS01", "3.00"));
        View retailerSlabs = open(R.id.retailer_slab_list);
        // The retailer slab list loads only after a slab is picked and btn_show is pressed.
        pick(retailerSlabs, R.id.sp_slab, 1);
        retailerSlabs.findViewById(R.id.btn_show).performClick();
        assertTrue(shows(retailerSlabs, "Airtel", "2.50"));
    }

    @Test
    public void soundBackAndExit() {
        signIn();
        Journey.openDrawerItem(home, R.id.sound);
        // The sound dialog is used without idling; its off button mutes the music stream on the
        // shadowed AudioManager.
        Journey.latestDialog().findViewById(R.id.btn_sound_off).performClick();
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        open(R.id.commission);
        // Back from a section returns master_frame to the dealer list and restores the first tab's
        // title.
        home.onBackPressed();
        Journey.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.master_frame) instanceof MasterDealerListFragment);
        assertEquals("Dealer List", home.tabLayout.getTabAt(0).getText().toString());

        // A second back on the home opens a prompt, and its btn_sound_on button finishes the
        // activity.
        home.onBackPressed();
        Journey.latestDialog().findViewById(R.id.btn_sound_on).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndOpensSignIn() {
        signIn();
        Journey.openDrawerItem(home, R.id.logout);
        // Logout starts LoginActivity, removes Is_Login from the COM preferences and finishes
        // home, all checked without idling.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(home.getSharedPreferences("COM", Context.MODE_PRIVATE).contains("Is_Login"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void createDealerChecksTheFormAndTheServersAnswer() {
        signIn();
        View form = open(R.id.createdealer);
        form.findViewById(R.id.btnCreateRetailer).performClick();
        // An empty form stops at the first field check, the dealer name.
        assertEquals("Please Enter Dealer Name", ((TextInputLayout) form.findViewById(R.id.retailer_name_Wraper)).getError());

        // With every field filled but a five-digit mobile, the name check passes and the mobile
        // check refuses; slab 0 is used here.
        fillDealer(form, 0, "12345");
        form.findViewById(R.id.btnCreateRetailer).performClick();
        assertEquals("Please enter your valid mobile number", ((TextInputLayout) form.findViewById(R.id.mobile_number_Wraper)).getError());

        // 9811100002 already belongs to a seeded user, so the server refuses the creation.
        type(form, R.id.edtMobileNo, "9811100002");
        form.findViewById(R.id.btnCreateRetailer).performClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(waitFor(() -> dialogText().contains("Mobile Number Already Exists")));
        // The user count stays at 5, so the refusal added nobody.
        assertEquals(5, server().data().users.size());
    }

    @Test
    public void createDealerOpenedOfflineRefusesWithoutASlab() {
        signIn();
        // the network drops between the tap on the item and the form coming up
        android.support.design.widget.NavigationView nav = home.findViewById(R.id.navigation_view);
        // performIdentifierAction only queues the section change; cutting the network before
        // idling means the form's first slab load runs with no connection and leaves the slab list
        // empty.
        nav.getMenu().performIdentifierAction(R.id.createdealer, 0);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Journey.idle();
        View form = home.getSupportFragmentManager().findFragmentById(R.id.master_frame).getView();
        type(form, R.id.edtRetailerName, "Naresh Kumar");
        form.findViewById(R.id.btnCreateRetailer).performClick();
        // With only the name typed, the missing slab is reported rather than any of the empty
        // fields.
        assertTrue(dialogText().contains("You don't have any slab"));
    }

    @Test
    public void fundTransferRefusals() {
        signIn();
        View form = open(R.id.fundTransfer_distributer);
        type(form, R.id.edtDealerId, "DL2001");
        // Amount is checked before the fund type, which is still unpicked here.
        form.findViewById(R.id.btnTransfer).performClick();
        assertEquals("Please Enter Amount", ((TextInputLayout) form.findViewById(R.id.amount_Wraper)).getError());

        type(form, R.id.edtAmount, "60000");
        pick(form, R.id.sp_fund_type, 1);
        form.findViewById(R.id.btnTransfer).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        // 60000 is more than the 50000 balance, so the server refuses and both balances stay as
        // seeded.
        assertTrue(waitFor(() -> dialogText().contains("Insufficient Balance")));
        assertEquals(50000, server().data().users.get("MD4001").balance, 0.001);
        assertEquals(20000, server().data().users.get("DL2001").balance, 0.001);
    }

    @Test
    public void slabAssignNeedsARetailer() {
        signIn();
        View form = open(R.id.retailer_slab_asign);
        pick(form, R.id.sp_slab, 1);
        // Only a slab is picked, so the retailer check refuses before any assignment is sent.
        form.findViewById(R.id.btnAssign).performClick();
        assertTrue(waitFor(() -> dialogText().contains("Please select a Retailer")));
    }

    @Test
    public void refusedListShowsTheErrorView() {
        signIn();
        // Clearing the issued tokens makes the server refuse this session's later requests, so the
        // commission list shows its error view instead of rows.
        server().data().tokens.clear();
        View commission = open(R.id.commission);
        assertTrue(waitFor(() -> commission.findViewById(R.id.master_list_error).getVisibility() == View.VISIBLE));
    }
}
