/*
 * Exercises the retailer's recharge and bill screens. A test gets home(), opens a service tile and
 * then an operator with open, fills the form with type, presses btnRecharge and answers the prompt
 * with confirm. It then checks the result dialog, the shown balance and the last recharge the stub
 * server stored. Bill screens need two presses, the first fetching the bill and the second paying
 * it, which viewAndPay wraps. Between services a test pops the back stack twice, and balances are
 * checked against RT1001's starting 5000.
 */
package com.quadatec;

import static com.quadatec.Journey.*;
import static com.quadatec.RetailerHomeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.quadatec.activity.MainActivity;
import com.quadatec.fragment.PrepaidFragment;
import com.quadatec.stub.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;

/** Recharges and bill payments from the home grid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /** Opens a tile's grid and the operator at the position. */
    static void open(MainActivity home, int tile, int operator) {
        // The tile position picks the service and the operator position picks the provider; the
        // operator grid exists only once the tile tap has been handled.
        tap(home.findViewById(R.id.gridView), tile);
        tap(home.findViewById(R.id.gridView_op), operator);
    }

    static void press(MainActivity home) {
        home.findViewById(R.id.btnRecharge).performClick();
        // Idling after the click puts validation errors or the confirmation dialog in place before
        // the caller asserts.
        idle();
    }

    /** Answers Yes in the confirm dialog and waits for the result dialog. */
    static String confirm(MainActivity home) {
        // Reads the question before answering, so callers can check the number, operator and
        // amount the user was asked to confirm.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        String question = shadowOf(confirm).getMessage().toString();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Result dialogs carry "!!", as in "Error!!", so this waits for successes and refusals
        // alike.
        assertTrue(waitFor(() -> dialogText().contains("!!")));
        return question;
    }

    static Data.Recharge last() {
        // The most recently appended recharge; fails with an index error when nothing was stored.
        return server().data().recharges.get(server().data().recharges.size() - 1);
    }

    static String error(MainActivity home, int layout) {
        // Null when no error is shown, so assertEquals against a message also catches a missing
        // one.
        CharSequence error = ((TextInputLayout) home.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void prepaidRechargeShowsInBalanceHistoryAndSearch() {
        MainActivity home = home();
        // Tile 0 is prepaid and operator 1 is Airtel, stored under code A.
        open(home, 0, 1);
        type(home, R.id.edtMobile, "9876543210");
        type(home, R.id.edtAmount, "199");
        press(home);
        assertEquals("MOB NO: 9876543210\nOPERATOR: Airtel\nAMOUNT: 199", confirm(home));
        assertTrue(dialogText().contains("Recharge of Rs 199.00 to 9876543210 successful"));
        // 5000 - 199 = 4801, shown with two decimals.
        assertTrue(waitFor(() -> text(home, R.id.tvBalance).equals("4801.00")));
        assertEquals(4801, server().data().users.get("RT1001").balance, 0.001);
        assertEquals("A", last().operator);
        View historyPage = history(home).getView();
        // The history row joins number, amount and status with newlines.
        assertTrue(waitFor(() -> allText(historyPage).contains("9876543210\n199.00\nSuccess")));
        assertTrue(allText(search(home, "9876543210").findViewById(R.id.listviewnew)).contains(last().id));
    }

    @Test
    public void jioPlanAndContactFillTheForm() {
        MainActivity home = home();
        // Operator 17 opens the Jio prepaid form, the one with plan lookup and a plan id field.
        open(home, 0, 17);
        PrepaidFragment prepaid = (PrepaidFragment) inSwipe(home);
        // The number comes from the contacts
        Uri contact = Uri.parse("content://com.android.contacts/data/7");
        // The cursor answers every column with the same formatted string, so the screen must strip
        // the +91 prefix and the spaces to show 9876543210.
        shadowOf(home.getContentResolver()).setCursor(contact, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String name) { return 0; }
            public String getString(int column) { return "+91 98765 43210"; }
            public void close() { }
        });
        home.findViewById(R.id.ivPhoneBook).performClick();
        // Hands the contact Uri back as the picker's result, which drives the activity's result
        // handling.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("9876543210", text(home, R.id.edtMobile));

        home.findViewById(R.id.txtshowplan).performClick();
        idle();
        // The plan list is a child dialog fragment tagged "Dialog" under the prepaid fragment.
        DialogFragment plans = (DialogFragment) prepaid.getChildFragmentManager().findFragmentByTag("Dialog");
        ListView list = plans.getView().findViewById(R.id.jioplan_list);
        assertTrue(waitFor(() -> list.getAdapter() != null && allText(list).contains("Jio 399\n1.5 GB/day, unlimited calls, 56 days\nJP399\n399")));
        // Row 1 is Jio 399; picking it fills both the amount and the plan id.
        list.performItemClick(null, 1, 1);
        idle();
        assertEquals("399", text(home, R.id.edtAmount));
        assertEquals("JP399", text(home, R.id.edt_idjio));
        press(home);
        confirm(home);
        assertEquals("JIO", last().operator);
        // The plan id travels with the recharge as its extra.
        assertEquals("JP399", last().extra);
        // 5000 - 399 = 4601.
        assertTrue(waitFor(() -> text(home, R.id.tvBalance).equals("4601.00")));
    }

    @Test
    public void specialRechargeThenTopupSendsTheBaseCode() {
        MainActivity home = home();
        open(home, 0, 2);
        type(home, R.id.edtMobile, "9876543210");
        type(home, R.id.edtAmount, "50");
        // The second radio button selects the special variant, stored as BR; the first one stores
        // the base code B.
        home.findViewById(R.id.rbOperatorTwo).performClick();
        press(home);
        confirm(home);
        assertEquals("BR", last().operator);
        // The form stays open after a recharge, so the next one is typed into the same screen.
        type(home, R.id.edtMobile, "9876543210");
        type(home, R.id.edtAmount, "60");
        home.findViewById(R.id.rbOperatorOne).performClick();
        press(home);
        confirm(home);
        assertEquals("B", last().operator);
    }

    @Test
    public void prepaidFormErrorsAndARefusedRecharge() {
        MainActivity home = home();
        open(home, 0, 1);
        // Checks run in order: mobile present, amount present, then the mobile's form.
        press(home);
        assertEquals("Please Enter Your Mobile Number", error(home, R.id.moblayout));
        type(home, R.id.edtMobile, "9876543210");
        press(home);
        assertEquals("Please Enter Amount", error(home, R.id.amountlayout));
        // A number starting with 5 is refused as invalid before any request.
        type(home, R.id.edtMobile, "5876543210");
        type(home, R.id.edtAmount, "10");
        press(home);
        assertEquals("Please Enter Valid Mobile Number", error(home, R.id.moblayout));
        type(home, R.id.edtMobile, "9876543210");
        // 6000 is more than the 5000 balance, so the server refuses, stores nothing and leaves the
        // balance unchanged.
        type(home, R.id.edtAmount, "6000");
        press(home);
        confirm(home);
        assertTrue(dialogText().contains("Error!!\nInsufficient balance"));
        assertEquals(5000, server().data().users.get("RT1001").balance, 0.001);
        assertTrue(server().data().recharges.isEmpty());
    }

    @Test
    public void postpaidAndDthPayments() {
        MainActivity home = home();
        // Tile 1 operator 2 is Vodafone Postpaid, code PV; 5000 - 450 = 4550.
        open(home, 1, 2);
        type(home, R.id.edtMobile, "9811122233");
        type(home, R.id.edtAmount, "450");
        press(home);
        assertEquals("MOB NO: 9811122233\nOPERATOR: Vodafone Postpaid\nAMOUNT: 450", confirm(home));
        assertEquals("PV", last().operator);
        assertTrue(waitFor(() -> text(home, R.id.tvBalance).equals("4550.00")));

        // Two pops leave the form and then the operator grid, back to the home tiles.
        home.getSupportFragmentManager().popBackStackImmediate();
        home.getSupportFragmentManager().popBackStackImmediate();
        open(home, 2, 4);
        press(home);
        // The DTH form calls the number a customer id in both its error and its confirmation.
        assertEquals("Please Enter Customer ID", error(home, R.id.moblayout));
        type(home, R.id.edtMobile, "1023456789");
        type(home, R.id.edtAmount, "300");
        press(home);
        assertEquals("CUSTOMER ID: 1023456789\nOPERATOR: TataSky\nAMOUNT: 300", confirm(home));
        assertEquals("TD", last().operator);
        // 4550 - 300 = 4250.
        assertTrue(waitFor(() -> text(home, R.id.tvBalance).equals("4250.00")));
    }

    /** Views the bill of the number, pays it and returns the amount paid. */
    static String viewAndPay(MainActivity home, String number) {
        type(home, R.id.edtMobile, number);
        press(home);
        // The first press fetches the bill; the relabelled button marks its arrival, and the
        // amount field then holds it.
        assertTrue(waitFor(() -> text(home, R.id.btnRecharge).equals("Proceed to pay bill")));
        String bill = text(home, R.id.edtAmount);
        press(home);
        confirm(home);
        assertTrue(dialogText().contains("successful"));
        // The screen is back at its first step for the next consumer
        assertEquals("VIEW BILL", text(home, R.id.btnRecharge).toUpperCase());
        assertEquals(View.GONE, home.findViewById(R.id.amountlayout).getVisibility());
        // Keeps the whole rupees, so "845.00" gives "845"; callers append ".00" and compare, which
        // holds for whole-rupee bills.
        return bill.split("\\.")[0];
    }

    @Test
    public void landlineAndInsuranceBills() {
        MainActivity home = home();
        // Tile 3 operator 2 is a landline service stored as LA; a press with no number stops at
        // the telephone check.
        open(home, 3, 2);
        press(home);
        assertEquals("Please enter your telephone number", error(home, R.id.moblayout));
        String paid = viewAndPay(home, "01123456789");
        assertEquals("LA", last().operator);
        assertEquals(paid + ".00", last().amount);

        home.getSupportFragmentManager().popBackStackImmediate();
        home.getSupportFragmentManager().popBackStackImmediate();
        // Tile 5 operator 1 is insurance, ITA; a three-character policy number is refused before
        // any fetch.
        open(home, 5, 1);
        type(home, R.id.edtMobile, "123");
        press(home);
        assertEquals("Please enter valid policy number.", error(home, R.id.moblayout));
        String premium = viewAndPay(home, "U12345678");
        assertEquals("ITA", last().operator);
        // Both payments come off the 5000 start, and Data.money formats the remainder the way the
        // balance view shows it.
        double left = 5000 - Integer.parseInt(paid) - Integer.parseInt(premium);
        assertTrue(waitFor(() -> text(home, R.id.tvBalance).equals(Data.money(left))));
    }

    @Test
    public void gasAndElectricityBills() {
        MainActivity home = home();
        // Tile 6 operator 0 is gas, GMN; a four-digit consumer number is refused.
        open(home, 6, 0);
        type(home, R.id.edtMobile, "1234");
        press(home);
        assertEquals("Please enter valid consumer number.", error(home, R.id.moblayout));
        String gas = viewAndPay(home, "210000123456");
        assertEquals("GMN", last().operator);
        assertEquals("1", last().extra);
        // The paid bill is no longer due
        type(home, R.id.edtMobile, "210000123456");
        press(home);
        assertTrue(waitFor(() -> dialogText().contains("No bill due for this consumer number")));

        home.getSupportFragmentManager().popBackStackImmediate();
        home.getSupportFragmentManager().popBackStackImmediate();
        // Tile 7 operator 0 is electricity, EBR.
        open(home, 7, 0);
        String power = viewAndPay(home, "123456789");
        assertEquals("EBR", last().operator);
        double left = 5000 - Integer.parseInt(gas) - Integer.parseInt(power);
        assertTrue(waitFor(() -> text(home, R.id.tvBalance).equals(Data.money(left))));
    }

    /** A consumer number edited after its bill was fetched is paid only with its own bill. */
    @Test
    public void editedConsumerNumberFetchesItsOwnBill() {
        MainActivity home = home();
        // Runs the same steps for gas (tile 6) and electricity (tile 7).
        for (int tile : new int[]{6, 7}) {
            open(home, tile, 0);
            String first = tile == 6 ? "210000123456" : "123456789";
            // Replaces the last digit with 7: 210000123456 becomes 210000123457 and 123456789
            // becomes 123456787.
            String second = first.substring(0, first.length() - 1) + "7";
            type(home, R.id.edtMobile, first);
            press(home);
            assertTrue(waitFor(() -> text(home, R.id.btnRecharge).equals("Proceed to pay bill")));
            String firstBill = text(home, R.id.edtAmount);
            type(home, R.id.edtMobile, second);
            press(home);
            // The label already reads Proceed to pay bill after the first fetch, so the wait also
            // needs the amount to change from the first bill.
            assertTrue(waitFor(() -> text(home, R.id.btnRecharge).equals("Proceed to pay bill")
                    && !text(home, R.id.edtAmount).equals(firstBill)));
            String secondBill = text(home, R.id.edtAmount);
            press(home);
            confirm(home);
            // The payment must carry the edited number and its own bill, not the one fetched
            // first.
            assertEquals(second, last().number);
            assertEquals(secondBill.split("\\.")[0] + ".00", last().amount);
            home.getSupportFragmentManager().popBackStackImmediate();
            home.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /** A refused bill request closes the spinner; a quick double tap on an operator opens it without a crash. */
    @Test
    public void refusedBillClosesTheSpinnerAndDoubleTapOpensTheOperator() {
        MainActivity home = home();
        open(home, 6, 0);
        type(home, R.id.edtMobile, "210000123456");
        // Clearing the tokens makes the bill request refused.
        server().data().tokens.clear();
        press(home);
        // The refusal shows the check-internet toast, and the progress dialog must be closed
        // afterwards.
        assertTrue(waitFor(() -> home.getString(R.string.checkInternetMessage).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertFalse(latestDialog().isShowing());

        // One pop returns to the gas operator grid.
        home.getSupportFragmentManager().popBackStackImmediate();
        android.widget.GridView operators = home.findViewById(R.id.gridView_op);
        // Two clicks with no idle between them queue the operator twice; the screen must still end
        // on the gas form without a crash.
        operators.performItemClick(null, 1, 1);
        operators.performItemClick(null, 1, 1);
        idle();
        assertTrue(inSwipe(home) instanceof com.quadatec.fragment.GasFragment);
    }
}
