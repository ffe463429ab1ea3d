/*
 * Drives the IMPS money-transfer screens from a retailer sign-in under Robolectric. open signs in
 * as RT1001, waits for the IMPS flag and the home grid, taps the fifth tile and follows into
 * IMPSActivity; helpers then read whatever fragment sits in root_frag after idling. Each job is
 * walked step by step: sender lookup and registration, the beneficiary list, verify and delete,
 * add recipient with IFSC search, transfer and reinitiate. Results are checked on screen and in
 * the server's IMPS state, where OTPs are also read back. Error paths cover form checks, wrong OTP
 * or PIN, and lost network, where the app must open the error screen and close its progress dialog
 * so the step can be retried.
 */
package com.quadatec;

import static com.quadatec.Journey.allText;
import static com.quadatec.Journey.dialogText;
import static com.quadatec.Journey.server;
import static com.quadatec.Journey.type;
import static com.quadatec.Journey.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.quadatec.activity.ErrorActivity;
import com.quadatec.activity.IMPSActivity;
import com.quadatec.activity.MainActivity;
import com.quadatec.fragment.ImpsAddRecipientFragment;
import com.quadatec.fragment.ImpsListFragment;
import com.quadatec.fragment.ImpsLoginFragment;
import com.quadatec.fragment.ImpsTransferFragment;
import com.quadatec.fragment.ReinitiateFragment;
import com.quadatec.stub.ImpsRoutes;
import com.quadatec.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** IMPS money transfer, from the retailer's sign-in and the IMPS tile: each job and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class ImpsTest {

    /**
     * The sender seeded in the server's IMPS data; tests expect it to have two beneficiaries and a
     * balance of 20000.00.
     */
    private static final String SENDER = "9876543210";
    /**
     * Set by open and read by every helper below, so open must be the first call in each test.
     */
    private IMPSActivity imps;

    /** Signs in as the retailer whose IMPS flags are "Y" and taps the IMPS tile of the home grid. */
    private IMPSActivity open() {
        MainActivity home = Journey.signIn("RT1001", "retail@123", MainActivity.class);
        GridView grid = home.findViewById(R.id.gridView);
        // The IMPS tile at position 4 only exists once the sign-in replies have set
        // userImpsStatus1 to Y and the grid has laid out more than four children.
        assertTrue(waitFor(() -> "Y".equals(CommonUtils.userImpsStatus1) && grid.getChildCount() > 4));
        // performItemClick goes through the grid's item-click listener, the same path a tap on the
        // fifth tile takes.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        imps = (IMPSActivity) Journey.follow();
        return imps;
    }

    private Fragment step() {
        // Idles first so a fragment replace posted by the last click is committed before root_frag
        // is read.
        Journey.idle();
        return imps.getSupportFragmentManager().findFragmentById(R.id.root_frag);
    }

    private View view() {
        // Always the current step's root view; a test holding an earlier view (login, form) keeps
        // addressing that fragment's views after the step changes.
        return step().getView();
    }

    private void click(int id) {
        view().findViewById(id).performClick();
        Journey.idle();
    }

    private static boolean shows(View view, String... texts) {
        // Passes only when every given string shows in the same poll; any missing string keeps it
        // polling until waitFor's ten-second bound.
        return waitFor(() -> {
            for (String text : texts) {
                if (!allText(view).contains(text)) {
                    return false;
                }
            }
            return true;
        });
    }

    private static String error(View root, int id) {
        // Reads the error set on a TextInputLayout wrapper and turns a CharSequence into a String,
        // keeping null when no error is shown, so assertEquals can compare it.
        CharSequence error = ((TextInputLayout) root.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static ImpsRoutes.Imps state() {
        // Looks the IMPS part up in the server's data on every call, so the result reflects
        // whatever replies have been handled so far.
        return ImpsRoutes.imps(server().data());
    }

    /** The OTP the stand-in issued last for the kind of request. */
    private static String otp(String kind) {
        // Walks the OTP map while holding the server's monitor.
        synchronized (server()) {
            String otp = null;
            for (ImpsRoutes.Otp o : state().otps.values()) {
                // Keeps the last entry of the kind in the map's iteration order; stays null when
                // no OTP of that kind has been issued yet.
                otp = o.kind.equals(kind) ? o.otp : otp;
            }
            return otp;
        }
    }

    /** Types the OTP into the OTP dialog shown last and submits it. */
    private static void enterOtp(String otp) {
        // Relies on the OTP dialog being the latest dialog, so nothing else may open one between
        // its appearance and this call.
        Dialog dialog = Journey.latestDialog();
        type(dialog.getWindow().getDecorView(), R.id.edt_otp, otp);
        dialog.findViewById(R.id.btn_submit).performClick();
        Journey.idle();
    }

    /** Takes the device's network away (null) or gives it back. */
    private void network(NetworkInfo info) {
        // With null active network info the app sees no connection; the shadow belongs to the same
        // ConnectivityManager the app queries.
        shadowOf((ConnectivityManager) imps.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private NetworkInfo goOffline() {
        // Keeps the current network info so network(online) can later restore exactly that
        // connection.
        NetworkInfo online = ((ConnectivityManager) imps.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network(null);
        return online;
    }

    /** Whether the app opened the error screen since last asked. */
    private static boolean errorScreenOpened() {
        // Consumes the next started intent, so a second call without a new start returns false;
        // true only when that intent targets ErrorActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null && ErrorActivity.class.getName().equals(next.getComponent().getClassName());
    }

    private static void confirmSweet() {
        // The confirm button id comes from the SweetAlert library's R class, not the app's.
        Journey.latestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Journey.idle();
    }

    private static void confirmAlert() {
        // The positive button of the latest platform AlertDialog, which the transfer and
        // reinitiate confirmations use.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Journey.idle();
    }

    /** Looks the sender up on the login step. */
    private void lookUp(String mobile) {
        type(view(), R.id.sender_mobile, mobile);
        // go_btn drives the whole sender step: it looks a number up, sends the OTP for a new
        // sender, and moves to the list once registered.
        click(R.id.go_btn);
    }

    /** Looks the seeded sender up and goes on to the beneficiary list. */
    private void toList() {
        lookUp(SENDER);
        // isRegistered is a static flag on the fragment set after the lookup reply; only then does
        // the second go_btn click move on to the list.
        assertTrue(waitFor(() -> ImpsLoginFragment.isRegistered));
        click(R.id.go_btn);
        assertTrue(step() instanceof ImpsListFragment);
    }

    private View row(int position) {
        RecyclerView list = view().findViewById(R.id.beneficiarylistView);
        // A RecyclerView only binds rows near the visible range, so it is scrolled first and
        // polled until the row has a view.
        list.scrollToPosition(position);
        assertTrue(waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null));
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Selects the beneficiary row and opens the transfer step with Pay. */
    private void toTransfer(int position) {
        toList();
        // A row click selects the beneficiary; without a selection Pay only shows a toast.
        row(position).performClick();
        click(R.id.btn_pay);
        assertTrue(step() instanceof ImpsTransferFragment);
    }

    @Test
    public void tileOpensTheSenderStepWithTheWallet() {
        open();
        assertTrue(step() instanceof ImpsLoginFragment);
        assertTrue(IMPSActivity.isVisible);
        assertEquals("Money Transfer", imps.impsTabLayout.getTabAt(0).getText().toString());
        // The sender balance bar stays hidden until a sender is found, while the wallet balance
        // loads from its own reply.
        assertEquals(View.GONE, imps.getBalanceLayout().getVisibility());
        assertTrue(waitFor(() -> Journey.text(imps, R.id.impstvBalance).equals("5000.00")));
    }

    @Test
    public void knownSenderShowsBalanceAndLimitAndReachesTheList() {
        open();
        toList();
        assertEquals(View.VISIBLE, imps.getBalanceLayout().getVisibility());
        // After the lookup, txt_balance shows the sender's 20000.00 and txt_Remain_balance the
        // remaining 25000.00.
        assertEquals("20000.00", Journey.text(imps, R.id.txt_balance));
        assertEquals("25000.00", Journey.text(imps, R.id.txt_Remain_balance));
        assertTrue(shows(row(0), "Anita Sharma", "123456789012", "SBIN0001234"));
        assertTrue(shows(row(1), "Vikas Gupta"));
        // The static code list lines up with the rows, so index 1 holds the code of the second
        // beneficiary, Vikas Gupta.
        assertEquals("BN502", IMPSActivity.beneficiaryCodeList.get(1));
    }

    @Test
    public void unknownSenderRegistersWithNameAndOtp() {
        open();
        lookUp("9123456780");
        assertTrue(waitFor(() -> view().findViewById(R.id.name_linear).getVisibility() == View.VISIBLE));
        // For an unknown number the name field appears and the same button becomes Send OTP; trim
        // drops the newline allText appends.
        assertEquals("Send OTP", Journey.allText(view().findViewById(R.id.go_btn)).trim());
        type(view(), R.id.sender_name, "Mohit Verma");
        click(R.id.go_btn);
        // Waits both for the server to have issued the OTP and for the OTP link to show, since
        // that OTP is typed next.
        assertTrue(waitFor(() -> otp("register") != null && view().findViewById(R.id.enterotp).getVisibility() == View.VISIBLE));

        enterOtp(otp("register"));
        assertTrue(waitFor(() -> dialogText().contains("OTP Successfully Verified")));
        // The sender only exists in server state once the OTP is accepted.
        assertEquals("Mohit Verma", state().senders.get("9123456780").name);

        click(R.id.go_btn);
        assertTrue(waitFor(() -> ImpsLoginFragment.isRegistered));
        // A newly registered sender shows 25000.00 in txt_balance, and the list step then reports
        // no beneficiaries.
        assertEquals("25000.00", Journey.text(imps, R.id.txt_balance));
        click(R.id.go_btn);
        assertTrue(step() instanceof ImpsListFragment);
        assertTrue(shows(view(), "No beneficiaries yet"));
    }

    @Test
    public void beneficiaryIsVerifiedAndDeletedWithOtp() {
        open();
        toList();
        row(0).performClick();
        click(R.id.btn_verify);
        // Verify asks for confirmation first; the verification reply gives the holder and bank
        // names in upper case.
        assertTrue(dialogText().contains("Do You Want To Verify This Account."));
        confirmSweet();
        assertTrue(waitFor(() -> dialogText().contains("ANITA SHARMA")));
        assertTrue(dialogText().contains("STATE BANK OF INDIA"));
        Journey.latestDialog().findViewById(R.id.btnok).performClick();

        // The row's checkbox starts a delete rather than a selection: it asks for confirmation,
        // then requires a delete OTP.
        row(1).findViewById(R.id.checkbox).performClick();
        assertTrue(dialogText().contains("You want to delete this beneficiary?"));
        confirmSweet();
        assertTrue(waitFor(() -> otp("delete") != null && Journey.latestDialog().findViewById(R.id.edt_otp) != null));
        enterOtp(otp("delete"));
        assertTrue(waitFor(() -> dialogText().contains("Request completed successfully!!")));
        // Both the server state and the activity's static list must shrink to one, with Anita
        // Sharma left at index 0.
        assertEquals(1, state().senders.get(SENDER).beneficiaries.size());
        assertEquals(1, IMPSActivity.beneficiaryList.size());
        assertEquals("Anita Sharma", IMPSActivity.beneficiaryList.get(0).beneficiaryName);
    }

    @Test
    public void recipientIsAddedWithIfscLookupAndOtp() {
        open();
        toList();
        click(R.id.btn_addRecipient);
        assertTrue(step() instanceof ImpsAddRecipientFragment);

        click(R.id.master_ifsc);
        // The IFSC search is a DialogFragment added with tag dialog to the step's child fragment
        // manager, so its view is found there.
        View ifsc = ((android.support.v4.app.DialogFragment) step().getChildFragmentManager().findFragmentByTag("dialog")).getView();
        type(ifsc, R.id.edt_ifsc_search, "icici");
        ifsc.findViewById(R.id.btn_ifsc_search).performClick();
        ListView rows = ifsc.findViewById(R.id.list_ifsc);
        assertTrue(waitFor(() -> rows.getCount() == 1));
        // Clicks position 0 with no row view; the result must show its code ICIC0000456 on the
        // form.
        rows.performItemClick(null, 0, 0);
        Journey.idle();
        assertTrue(shows(view(), "ICIC0000456"));

        type(view(), R.id.account_number_recipient, "000123456789");
        type(view(), R.id.name_recipient, "Kiran Rao");
        type(view(), R.id.mobile_number_recipient, "9898989898");
        click(R.id.add_btn);
        assertTrue(waitFor(() -> otp("add") != null && view().findViewById(R.id.add_rec_enterOTP).getVisibility() == View.VISIBLE));
        // The add reply stores a request id starting with REQ in CommonUtils.impsReqId before the
        // OTP is entered.
        assertTrue(CommonUtils.impsReqId.startsWith("REQ"));

        enterOtp(otp("add"));
        assertTrue(waitFor(() -> dialogText().contains("Your Beneficiary List is Updated")));
        assertTrue(step() instanceof ImpsListFragment);
        // The new beneficiary becomes the third row after the two seeded ones, and the server
        // holds three.
        assertTrue(shows(row(2), "Kiran Rao", "000123456789", "ICIC0000456"));
        assertEquals(3, state().senders.get(SENDER).beneficiaries.size());
    }

    @Test
    public void transferTakesTheAmountOffSenderAndWallet() {
        open();
        toTransfer(0);
        type(view(), R.id.edt_amount, "500");
        type(view(), R.id.edt_pin, "1234");
        click(R.id.btn_sendimps);
        // Send IMPS first opens a confirmation AlertDialog naming the beneficiary; nothing is sent
        // until its positive button.
        assertTrue(allText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("Anita Sharma"));
        confirmAlert();
        assertTrue(waitFor(() -> dialogText().contains("Rs 500.00 sent to Anita Sharma by IMPS")));
        // The 500 comes off every balance: wallet 5000 to 4500, sender 20000 to 19500, remaining
        // limit 25000 to 24500.
        assertTrue(waitFor(() -> Journey.text(imps, R.id.impstvBalance).equals("4500.00")));
        assertEquals("19500.00", Journey.text(imps, R.id.txt_balance));
        assertEquals("24500.00", Journey.text(imps, R.id.txt_Remain_balance));
        assertEquals(4500, server().data().users.get("RT1001").balance, 0.001);
        // The PIN and the device id travel in the request body, not in the URL.
        String query = server().query("api/Money/yyyy2");
        // server().query gives the query string recorded for the transfer path; the sender number
        // is allowed there.
        assertTrue(query.contains("snn=" + SENDER));
        // Neither the nnn nor the nbb parameter, nor the device id that Journey.launch sets, may
        // appear in it.
        assertFalse(query.contains("nnn=") || query.contains("nbb=") || query.contains("5a1c9e07b3d24f68"));
    }

    @Test
    public void failedTransferIsReinitiated() {
        open();
        toTransfer(0);
        // On the transfer step this button first opens the list of the sender's failed transfers.
        click(R.id.btn_reinitiate);
        assertTrue(step() instanceof ReinitiateFragment);
        ListView list = view().findViewById(R.id.list_reinitiate);
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        assertTrue(shows(list, "123456789012", "1500.00", "IMPS900"));
        // OK stays disabled until a failed transfer is picked.
        assertFalse(view().findViewById(R.id.btn_ok).isEnabled());
        list.getChildAt(0).performClick();
        click(R.id.btn_ok);

        assertTrue(step() instanceof ImpsTransferFragment);
        // After picking, the transfer step returns in reinitiate mode: the button is relabelled
        // and the amount 1500.00 is filled in.
        assertEquals("Reinitiate", allText(view().findViewById(R.id.btn_reinitiate)).trim());
        assertTrue(shows(view(), "1500.00"));
        type(view(), R.id.edt_pin, "1234");
        click(R.id.btn_reinitiate);
        confirmAlert();
        assertTrue(waitFor(() -> dialogText().contains("Transaction IMPS900 reinitiated")));
        // Reinitiating charges again: the sender goes from 20000 to 18500 and the wallet from 5000
        // to 3500, and the stored transfer's status becomes Reinitiated.
        assertTrue(waitFor(() -> Journey.text(imps, R.id.txt_balance).equals("18500.00")));
        assertEquals(3500, server().data().users.get("RT1001").balance, 0.001);
        assertEquals("Reinitiated", state().transfers.get(0).status);
        // Confirming the success dialog leads back to the sender step, hence toTransfer can be run
        // again.
        confirmSweet();
        assertTrue(step() instanceof ImpsLoginFragment);

        toTransfer(0);
        click(R.id.btn_reinitiate);
        // The reinitiated transfer no longer counts as failed, so the list is empty.
        assertTrue(shows(view(), "No failed transfers to reinitiate"));
    }

    @Test
    public void senderStepChecksNumberNameAndOtp() {
        open();
        View login = view();
        // Checks run in order: an empty number, then an invalid one (12345 has five digits), then
        // an empty name for an unknown sender.
        click(R.id.go_btn);
        assertEquals("Please enter your mobile no.", error(login, R.id.numberWarper));
        lookUp("12345");
        assertEquals("Please enter valid mobile number!!", error(login, R.id.numberWarper));

        lookUp("9123456780");
        assertTrue(waitFor(() -> login.findViewById(R.id.name_linear).getVisibility() == View.VISIBLE));
        click(R.id.go_btn);
        assertEquals("Please enter your name", error(login, R.id.nameWraper));

        type(login, R.id.sender_name, "Mohit Verma");
        click(R.id.go_btn);
        assertTrue(waitFor(() -> otp("register") != null && login.findViewById(R.id.enterotp).getVisibility() == View.VISIBLE));
        // Picks an OTP sure to differ from the issued one: 000000, or 111111 when 000000 was
        // issued.
        enterOtp("000000".equals(otp("register")) ? "111111" : "000000");
        assertTrue(waitFor(() -> dialogText().contains("OTP Mismatch")));
        // A mismatched OTP registers nothing.
        assertNull(state().senders.get("9123456780"));
    }

    @Test
    public void senderStepOfflineOpensTheErrorScreenAndIsNotLeftBlocked() {
        open();
        NetworkInfo online = goOffline();
        // Offline, the lookup opens ErrorActivity, and its progress dialog must be dismissed so
        // the step is not left blocked.
        lookUp("9123456780");
        assertTrue(errorScreenOpened());
        assertFalse(Journey.latestDialog().isShowing());

        network(online);
        lookUp("9123456780");
        assertTrue(waitFor(() -> view().findViewById(R.id.name_linear).getVisibility() == View.VISIBLE));
        type(view(), R.id.sender_name, "Mohit Verma");
        click(R.id.go_btn);
        assertTrue(waitFor(() -> otp("register") != null && view().findViewById(R.id.enterotp).getVisibility() == View.VISIBLE));
        // Offline again at the OTP stage: the submit too must open the error screen and close its
        // progress dialog.
        network(null);
        enterOtp(otp("register"));
        assertTrue(errorScreenOpened());
        assertFalse(Journey.latestDialog().isShowing());

        network(online);
        // The enterotp link reopens the OTP dialog, and the OTP issued earlier is still accepted.
        click(R.id.enterotp);
        enterOtp(otp("register"));
        assertTrue(waitFor(() -> dialogText().contains("OTP Successfully Verified")));
        assertEquals("Mohit Verma", state().senders.get("9123456780").name);
    }

    @Test
    public void leavingTheSenderStepWhileTheOtpIsCheckedIsSafe() {
        open();
        lookUp("9123456780");
        assertTrue(waitFor(() -> view().findViewById(R.id.name_linear).getVisibility() == View.VISIBLE));
        type(view(), R.id.sender_name, "Mohit Verma");
        click(R.id.go_btn);
        assertTrue(waitFor(() -> otp("register") != null && view().findViewById(R.id.enterotp).getVisibility() == View.VISIBLE));
        Dialog dialog = Journey.latestDialog();
        type(dialog.getWindow().getDecorView(), R.id.edt_otp, otp("register"));
        // Submits without idling, so the verification reply is still pending while the activity is
        // torn down.
        dialog.findViewById(R.id.btn_submit).performClick();
        // Back leaves the IMPS screen before the reply comes.
        imps.onBackPressed();
        // No activity controller is kept for IMPSActivity, so the lifecycle is driven through
        // Instrumentation from pause to destroy.
        android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(imps);
        host.callActivityOnStop(imps);
        host.callActivityOnDestroy(imps);
        // Idles for half a second so the pending reply is delivered after destruction; an
        // exception thrown while handling it would fail the test.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            Journey.idle();
        }
        assertTrue(imps.isDestroyed());
    }

    @Test
    public void listNeedsASelectionAndDeleteRefusesAWrongOtp() {
        open();
        toList();
        click(R.id.btn_pay);
        // Both Pay and Verify refuse with the same toast until a row is selected.
        assertEquals("Please select the account first", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_verify);
        assertEquals("Please select the account first", ShadowToast.getTextOfLatestToast());

        row(0).findViewById(R.id.checkbox).performClick();
        confirmSweet();
        assertTrue(waitFor(() -> otp("delete") != null && Journey.latestDialog().findViewById(R.id.edt_otp) != null));
        Dialog otpDialog = Journey.latestDialog();
        enterOtp("000000".equals(otp("delete")) ? "111111" : "000000");
        // A wrong delete OTP shows its error on the dialog's otpWraper, and the server keeps both
        // beneficiaries.
        assertTrue(waitFor(() -> "OTP mismatch.".equals(error(otpDialog.getWindow().getDecorView(), R.id.otpWraper))));
        assertEquals(2, state().senders.get(SENDER).beneficiaries.size());
    }

    @Test
    public void cancelledDeleteKeepsTheSelectedBeneficiaryForPay() {
        open();
        toList();
        row(0).performClick();
        row(1).findViewById(R.id.checkbox).performClick();
        assertTrue(dialogText().contains("You want to delete this beneficiary?"));
        // Cancelling the delete prompt must keep row 0 selected, so Pay still transfers to Anita
        // Sharma.
        Journey.latestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        Journey.idle();
        click(R.id.btn_pay);
        assertTrue(step() instanceof ImpsTransferFragment);
        type(view(), R.id.edt_amount, "500");
        type(view(), R.id.edt_pin, "1234");
        click(R.id.btn_sendimps);
        assertTrue(allText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("Anita Sharma"));
        confirmAlert();
        assertTrue(waitFor(() -> dialogText().contains("Rs 500.00 sent to Anita Sharma by IMPS")));
        // The cancelled delete removed nothing.
        assertEquals(2, state().senders.get(SENDER).beneficiaries.size());
    }

    @Test
    public void listStepOfflineOpensTheErrorScreenAndIsNotLeftBlocked() {
        open();
        toList();
        row(0).performClick();
        NetworkInfo online = goOffline();
        // Each networked action here (verify, delete confirmation, delete OTP) is tried offline
        // first and then repeated online.
        click(R.id.btn_verify);
        confirmSweet();
        assertTrue(errorScreenOpened());
        assertFalse(Journey.latestDialog().isShowing());
        network(online);
        click(R.id.btn_verify);
        confirmSweet();
        assertTrue(waitFor(() -> dialogText().contains("ANITA SHARMA")));
        Journey.latestDialog().findViewById(R.id.btnok).performClick();

        row(1).findViewById(R.id.checkbox).performClick();
        network(null);
        confirmSweet();
        assertTrue(errorScreenOpened());
        assertFalse(Journey.latestDialog().isShowing());
        network(online);
        row(1).findViewById(R.id.checkbox).performClick();
        confirmSweet();
        assertTrue(waitFor(() -> otp("delete") != null && Journey.latestDialog().findViewById(R.id.edt_otp) != null));
        Dialog otpDialog = Journey.latestDialog();
        network(null);
        enterOtp(otp("delete"));
        assertTrue(errorScreenOpened());
        assertFalse(Journey.latestDialog().isShowing());
        // The OTP dialog stays open after the offline submit, so its own submit button is clicked
        // again once online.
        assertTrue(otpDialog.isShowing());

        network(online);
        otpDialog.findViewById(R.id.btn_submit).performClick();
        assertTrue(waitFor(() -> dialogText().contains("Request completed successfully!!")));
        assertEquals(1, state().senders.get(SENDER).beneficiaries.size());
        assertEquals("Anita Sharma", IMPSActivity.beneficiaryList.get(0).beneficiaryName);
    }

    @Test
    public void addRecipientChecksTheFormAndTheIfsc() {
        open();
        toList();
        click(R.id.btn_addRecipient);
        View form = view();
        click(R.id.add_btn);
        // An empty form is stopped at the account number first.
        assertEquals("Please enter account number", error(form, R.id.accounNumbertWraper));

        type(form, R.id.account_number_recipient, "000123456789");
        // The IFSC is typed rather than searched; an unknown code is refused with Invalid IFSC
        // code and nothing is added.
        type(form, R.id.ifsc_code_recipient, "XXXX0000000");
        type(form, R.id.name_recipient, "Kiran Rao");
        type(form, R.id.mobile_number_recipient, "9898989898");
        click(R.id.add_btn);
        assertTrue(waitFor(() -> dialogText().contains("Invalid IFSC code")));
        assertEquals(2, state().senders.get(SENDER).beneficiaries.size());
    }

    @Test
    public void addRecipientOfflineOpensTheErrorScreenAndIsNotLeftBlocked() {
        open();
        toList();
        click(R.id.btn_addRecipient);
        View form = view();
        type(form, R.id.account_number_recipient, "000123456789");
        type(form, R.id.ifsc_code_recipient, "ICIC0000456");
        type(form, R.id.name_recipient, "Kiran Rao");
        type(form, R.id.mobile_number_recipient, "9898989898");
        NetworkInfo online = goOffline();
        click(R.id.add_btn);
        assertTrue(errorScreenOpened());
        assertFalse(Journey.latestDialog().isShowing());

        network(online);
        click(R.id.add_btn);
        assertTrue(waitFor(() -> otp("add") != null && form.findViewById(R.id.add_rec_enterOTP).getVisibility() == View.VISIBLE));
        network(null);
        enterOtp(otp("add"));
        assertTrue(errorScreenOpened());
        assertFalse(Journey.latestDialog().isShowing());

        network(online);
        // add_rec_enterOTP reopens the OTP dialog for the request already made.
        form.findViewById(R.id.add_rec_enterOTP).performClick();
        enterOtp(otp("add"));
        assertTrue(waitFor(() -> dialogText().contains("Your Beneficiary List is Updated")));
        assertEquals(3, state().senders.get(SENDER).beneficiaries.size());
    }

    @Test
    public void transferChecksTheFormAndPin() {
        open();
        toTransfer(1);
        View form = view();
        click(R.id.btn_sendimps);
        // An empty amount is stopped on amountWraper before any confirmation opens.
        assertEquals("Please enter the amount", error(form, R.id.amountWraper));

        type(form, R.id.edt_amount, "500");
        type(form, R.id.edt_pin, "9999");
        click(R.id.btn_sendimps);
        confirmAlert();
        // A wrong PIN passes the confirmation but is refused by the reply, leaving the wallet at
        // 5000 and the sender at 20000.
        assertTrue(waitFor(() -> dialogText().contains("Invalid PIN")));
        assertEquals(5000, server().data().users.get("RT1001").balance, 0.001);
        assertEquals(20000, state().senders.get(SENDER).balance, 0.001);
    }
}
