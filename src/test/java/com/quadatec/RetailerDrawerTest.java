/*
 * Signs in as retailer RT1001 before every test and walks each drawer screen. open triggers the
 * drawer item and returns the view placed in swipe; the test fills it, submits with click and
 * confirm, then checks the dialog text, the stub server's stored data and the report that should
 * list the result. Report lists are read through rows, which renders every adapter row including
 * collapsed children. waitRows polls until a wanted text shows, because replies arrive after the
 * click returns. Seed recharges are written into server().data() before a screen opens, and
 * recharge also debits the balance, so ledgers see matching figures.
 */
package com.quadatec;

import static com.quadatec.Journey.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quadatec.activity.MainActivity;
import com.quadatec.stub.Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/** The retailer's drawer screens, from sign-in: each opened from its drawer item. */
@RunWith(RobolectricTestRunner.class)
public class RetailerDrawerTest {

    /**
     * Set by signIn before each test; every helper that needs the activity reads it.
     */
    private MainActivity home;

    @Before
    public void signIn() {
        // Runs before every test, so each one starts on the retailer home with a fresh session.
        home = Journey.signIn("RT1001", "retail@123", MainActivity.class);
    }

    private static Data.User user(String id) {
        // Reads the stub server's own record, so tests check what the server stored rather than
        // what a screen shows.
        return Journey.server().data().users.get(id);
    }

    /** Opens the drawer item and returns the view of the screen it put on the home page. */
    private View open(int item) {
        Journey.openDrawerItem(home, item);
        Journey.idle();
        // After idling, the fragment in swipe is the one this drawer item put there.
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.swipe);
        return fragment.getView();
    }

    /** A recharge of RT1001 made some days ago. */
    private static Data.Recharge recharge(String number, String operator, String amount, int daysAgo) {
        Data data = Journey.server().data();
        Data.Recharge rc = new Data.Recharge();
        // nextId gives each seeded recharge its own RC id, so a report can be checked for one row
        // and not another.
        rc.id = data.nextId("RC");
        rc.userId = "RT1001";
        rc.number = number;
        rc.operator = operator;
        rc.amount = amount;
        rc.status = "Success";
        Calendar day = Calendar.getInstance();
        // Moves the date back by whole days from now; 0 keeps today.
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        rc.date = Data.STAMP.format(day.getTime());
        // Holding the server object's lock makes the debit, balanceAfter and the list entry change
        // together for any code that locks the same object; for example, 5000 less 150.00 stores
        // 4850 as balanceAfter.
        synchronized (Journey.server()) {
            user("RT1001").balance -= Double.parseDouble(amount);
            rc.balanceAfter = user("RT1001").balance;
            data.recharges.add(rc);
        }
        return rc;
    }

    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        // yyyy-MM-dd is the form the report date fields are filled with, and the one the login
        // request carries as txt_to_date.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    /** The text of every group row (and its children) the expandable list shows. */
    private static String rows(ExpandableListView list) {
        StringBuilder sb = new StringBuilder();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Rows come from the adapter with no convertView rather than from visible children, so
        // collapsed children and off-screen rows are included; a missing adapter gives an empty
        // string.
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            sb.append(Journey.allText(adapter.getGroupView(i, false, null, list)));
            for (int c = 0; c < adapter.getChildrenCount(i); c++) {
                sb.append(Journey.allText(adapter.getChildView(i, c, false, null, list)));
            }
        }
        return sb.toString();
    }

    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        // Same for flat lists; a null adapter yields an empty string.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            sb.append(Journey.allText(adapter.getView(i, null, list)));
        }
        return sb.toString();
    }

    /** Waits until the list holds a row showing the text; returns all it shows. */
    private static String waitRows(ExpandableListView list, String text) {
        // The wait's result is ignored: the rows are returned either way, and the caller's
        // assertion decides.
        waitFor(() -> rows(list).contains(text));
        return rows(list);
    }

    private static void pick(View root, int spinnerId, int position) {
        Spinner spinner = root.findViewById(spinnerId);
        assertTrue(waitFor(() -> spinner.getCount() > position));
        // Waits until the server-loaded items reach the position before selecting.
        spinner.setSelection(position);
        // the selection is reported on the next layout pass
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        Journey.idle();
    }

    /** Answers "Yes" to the confirmation shown last. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Journey.idle();
    }

    private static String error(View root, int wrapper) {
        CharSequence error = ((TextInputLayout) root.findViewById(wrapper)).getError();
        // An absent error becomes an empty string, so assertEquals compares messages directly.
        return error == null ? "" : error.toString();
    }

    /** Searches a date report for the range. */
    private static ExpandableListView search(View report, String from, String to) {
        ((TextView) report.findViewById(R.id.date_text)).setText(from);
        ((TextView) report.findViewById(R.id.date_text1)).setText(to);
        // The date fields are set directly instead of through the picker, and the search button
        // then reloads the list for that range.
        click(report, R.id.search_button);
        return report.findViewById(R.id.purchaseOrder_report_list);
    }

    @Test
    public void operatorStatusListsTheOperators() {
        ListView list = open(R.id.operator_status).findViewById(R.id.operator_status_list);
        assertTrue(waitFor(() -> rows(list).contains("Airtel")));
        assertTrue(rows(list).contains("Activated"));
        assertEquals("Operator Status", home.tabLayout.getTabAt(0).getText());
    }

    @Test
    public void changePasswordAndPin() {
        View form = open(R.id.change_pass);
        Journey.type(form, R.id.edt_old, "retail@123");
        Journey.type(form, R.id.edt_new, "retail@789");
        Journey.type(form, R.id.edt_confirm, "retail@789");
        click(form, R.id.btn_change);
        assertTrue(waitFor(() -> Journey.dialogText().contains("Password Changed Successfully")));
        assertEquals("retail@789", user("RT1001").password);
        String query = Journey.server().query("api/data/Chng_pass?");
        assertTrue(query, query == null || !query.contains("Password"));

        View pin = open(R.id.change_pin);
        Journey.type(pin, R.id.edt_old, "1234");
        Journey.type(pin, R.id.edt_new, "4321");
        Journey.type(pin, R.id.edt_confirm, "4321");
        click(pin, R.id.btn_change);
        assertTrue(waitFor(() -> Journey.dialogText().contains("PIN Changed Successfully")));
        assertEquals("4321", user("RT1001").pinCode);
        query = Journey.server().query("api/data/changepin?");
        assertTrue(query, query == null || !query.contains("PIN"));
    }

    @Test
    public void changePasswordRefusesAWrongOldOneAndAMismatch() {
        View form = open(R.id.change_pass);
        Journey.type(form, R.id.edt_old, "retail@123");
        Journey.type(form, R.id.edt_new, "one");
        Journey.type(form, R.id.edt_confirm, "two");
        click(form, R.id.btn_change);
        assertEquals("Password does not match", error(form, R.id.confirm_Wraper));

        Journey.type(form, R.id.edt_old, "wrong");
        Journey.type(form, R.id.edt_new, "retail@789");
        Journey.type(form, R.id.edt_confirm, "retail@789");
        click(form, R.id.btn_change);
        assertTrue(waitFor(() -> Journey.dialogText().contains("Old Password does not match")));
        assertEquals("retail@123", user("RT1001").password);
    }

    /** Opens the profile's update form, fills it and picks Maharashtra, once its districts have come. */
    private static View fillProfileForm(View profile) {
        // The update form opens in a dialog, and its decor view is the root the fields are found
        // in.
        click(profile, R.id.txt_update);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Journey.type(form, R.id.edtRetailerName, "Ravi Kumar");
        Journey.type(form, R.id.edtFirmName, "Ravi Telecom");
        Journey.type(form, R.id.edtmail, "ravi@example.com");
        Journey.type(form, R.id.edtRetailer_address, "5 Station Road");
        pick(form, R.id.spState, 1);
        // the spinner reports the state's pick twice, each asking for the districts; the tasks
        // run one after another, so a mark queued behind them runs once both replies are posted
        AtomicBoolean answered = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> answered.set(true));
        assertTrue(waitFor(answered::get));
        Spinner districts = form.findViewById(R.id.spDistrict);
        // Mumbai at the top means the list now holds Maharashtra's districts and not those of an
        // earlier state.
        assertTrue(waitFor(() -> districts.getCount() > 0 && "Mumbai".equals(districts.getItemAtPosition(0))));
        return form;
    }

    @Test
    public void profileShowsAndUpdates() {
        View profile = open(R.id.profile);
        TextView name = profile.findViewById(R.id.profile_name);
        assertTrue(waitFor(() -> name.getText().toString().equals("Ravi Tiwari")));
        assertEquals("Ravi Tiwari Traders", ((TextView) profile.findViewById(R.id.profile_firm_name)).getText().toString());

        View form = fillProfileForm(profile);
        // District position 1 is Pune, as the stored user confirms.
        pick(form, R.id.spDistrict, 1);
        click(form, R.id.btn_update_profile);
        // Waits on the server's copy of the name, since the update is sent after the click
        // returns.
        assertTrue(waitFor(() -> "Ravi Kumar".equals(user("RT1001").name)));
        assertEquals("Maharashtra", user("RT1001").state);
        assertEquals("Pune", user("RT1001").district);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        android.app.AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Profile Update Successfully.", shadowOf(success).getMessage().toString());
        // Dismissing the success dialog is what makes the profile page show the new name.
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> name.getText().toString().equals("Ravi Kumar")));
    }

    @Test
    public void profileUpdateAnsweredAfterLeavingTheScreen() {
        View profile = open(R.id.profile);
        TextView name = profile.findViewById(R.id.profile_name);
        assertTrue(waitFor(() -> name.getText().toString().equals("Ravi Tiwari")));
        View form = fillProfileForm(profile);
        // Clicked without idling, so the update is still in flight when the user leaves the
        // screen.
        form.findViewById(R.id.btn_update_profile).performClick();
        android.app.Dialog waiting = ShadowDialog.getLatestDialog();
        // the user goes to another screen before the reply comes
        ListView list = open(R.id.bankDetails).findViewById(R.id.bank_list);
        // The waiting dialog must close even though its screen was replaced, and the update must
        // still reach the server.
        assertTrue(waitFor(() -> !waiting.isShowing()));
        assertEquals("Ravi Kumar", user("RT1001").name);
        assertTrue(waitFor(() -> rows(list).contains("HDFC Bank")));
    }

    @Test
    public void incomeReportFiltersByTheDatesAsked() {
        // today is seeded at day 0 and older at day 10; the report's first load covers only today.
        Data.Recharge today = recharge("9811122233", "A", "200.00", 0);
        Data.Recharge older = recharge("9811144455", "V", "100.00", 10);
        View report = open(R.id.income);
        ExpandableListView list = report.findViewById(R.id.purchaseOrder_report_list);
        String rows = waitRows(list, today.id);
        assertTrue(rows.contains("5.00"));
        assertFalse(rows.contains(older.id));

        // A range from 12 to 8 days back takes in the 10-day-old recharge and leaves out today's.
        rows = waitRows(search(report, daysAgo(12), daysAgo(8)), older.id);
        assertTrue(rows.contains(older.id));
        assertFalse(rows.contains(today.id));
    }

    @Test
    public void dthConnectionIsBookedAndReported() {
        View form = open(R.id.dth_connection);
        TextView sd = form.findViewById(R.id.txt_sd_discount);
        // The SD price, 1350, comes from the server, so booking waits until it is shown.
        assertTrue(waitFor(() -> sd.getText().toString().equals("1350")));
        ((android.widget.RadioButton) form.findViewById(R.id.rb_sd)).setChecked(true);
        Journey.type(form, R.id.edt_customer_name, "Asha Rani");
        Journey.type(form, R.id.edt_customer_mobile, "9876543210");
        click(form, R.id.btn_book);
        assertTrue(waitFor(() -> Journey.dialogText().contains("Connection booked")));
        // 5000 - 1350 = 3650.
        assertEquals(3650, user("RT1001").balance, 0.001);

        ExpandableListView list = open(R.id.dthBookin_report).findViewById(R.id.purchaseOrder_report_list);
        assertTrue(waitRows(list, "Asha Rani").contains("1350.00"));
    }

    @Test
    public void gstReportTotalsTheRange() {
        recharge("9811122233", "A", "400.00", 1);
        View gst = open(R.id.gst_report);
        TextView admin = gst.findViewById(R.id.firm_name);
        // Waiting for the admin's firm name ensures the first load has finished before the dates
        // are changed.
        assertTrue(waitFor(() -> admin.getText().toString().equals("Quadatec Admin")));
        ((TextView) gst.findViewById(R.id.date_text)).setText(daysAgo(3));
        ((TextView) gst.findViewById(R.id.date_text1)).setText(daysAgo(0));
        click(gst, R.id.search_gst_button);
        TextView sell = gst.findViewById(R.id.total_amount);
        // The 400.00 recharge from a day ago falls inside the three-day range; the total is
        // printed as a plain double.
        assertTrue(waitFor(() -> sell.getText().toString().equals("400.0")));
        assertEquals("0.9", ((TextView) gst.findViewById(R.id.total_cgst)).getText().toString());
        assertTrue(rows((ExpandableListView) gst.findViewById(R.id.list)).contains("Airtel"));
    }

    @Test
    public void ledgerShowsEachDebit() {
        Data.Recharge rc = recharge("9811122233", "A", "150.00", 0);
        ExpandableListView list = open(R.id.ladger_report).findViewById(R.id.purchaseOrder_report_list);
        String rows = waitRows(list, rc.id);
        assertTrue(rows.contains("Recharge 9811122233 (Airtel)"));
        // 5000 - 150 = 4850, the balance after the debit recorded by recharge.
        assertTrue(rows.contains("4850.00"));
    }

    @Test
    public void disputeReportListsTheDisputes() {
        View report = open(R.id.dispute_report);
        // D501 is a dispute already in the stub data.
        String rows = waitRows(report.findViewById(R.id.purchaseOrder_report_list), "D501");
        assertTrue(rows.contains("Not credited"));
        assertTrue(rows.contains("Open"));
    }

    @Test
    public void purchaseOrderIsSentAndReported() {
        View form = open(R.id.purchase);
        // Role 1 with payment mode 1 is the combination that shows the admin account spinner.
        pick(form, R.id.sp_selectRole, 1);
        pick(form, R.id.sp_ModeofPayment, 1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.sp_toAccountNumber).getVisibility());
        pick(form, R.id.sp_toAccountNumber, 1);
        Journey.type(form, R.id.edt_BankName, "State Bank");
        Journey.type(form, R.id.edt_branchName, "Main Branch");
        Journey.type(form, R.id.edtUtr_no, "UTR 778899");
        Journey.type(form, R.id.edtfrom_account_number, "1234567890");
        Journey.type(form, R.id.edtBalance, "2500");
        click(form, R.id.btn_submit);
        confirm();
        assertTrue(waitFor(() -> Journey.dialogText().contains("Success")));

        ExpandableListView list = open(R.id.purchaseOrder_report).findViewById(R.id.purchaseOrder_report_list);
        String rows = waitRows(list, "Branch Name : Main Branch");
        // Each report field is labelled, including the account number picked at position 1.
        assertTrue(rows.contains("To Acc No : 50100012345678"));
        assertTrue(rows.contains("UtrNo/SlipNo : UTR 778899"));
    }

    @Test
    public void purchaseOrderReportShowsTheAmountInFull() {
        View form = open(R.id.purchase);
        // txt_credit switches the order to credit, which needs only a role and an amount.
        click(form, R.id.txt_credit);
        pick(form, R.id.sp_selectRole, 1);
        Journey.type(form, R.id.edtBalance, "1500.75");
        click(form, R.id.btn_submit);
        confirm();
        assertTrue(waitFor(() -> Journey.dialogText().contains("Success")));
        ExpandableListView list = open(R.id.purchaseOrder_report).findViewById(R.id.purchaseOrder_report_list);
        // The amount keeps its decimals in the report: 1500.75, not a rounded figure.
        assertTrue(waitRows(list, "Type").contains("1500.75"));
    }

    private static void fillBankOrder(View form) {
        Journey.type(form, R.id.edt_BankName, "State Bank");
        Journey.type(form, R.id.edt_branchName, "Main Branch");
        Journey.type(form, R.id.edtUtr_no, "UTR 778899");
        Journey.type(form, R.id.edtfrom_account_number, "1234567890");
        Journey.type(form, R.id.edtBalance, "2500");
    }

    @Test
    public void purchaseOrderAsksForTheAdminAccountAndTheThirdPartyDetails() {
        View form = open(R.id.purchase);
        Spinner accounts = form.findViewById(R.id.sp_toAccountNumber);
        // Waits for the admin accounts first, so later picks do not race their load.
        assertTrue(waitFor(() -> accounts.getCount() > 1));
        // an order to the distributor first, the admin's account list hidden
        pick(form, R.id.sp_selectRole, 1);
        pick(form, R.id.sp_ModeofPayment, 1);
        // Switching to role 2 after a mode was picked sends the order to the distributor, whose
        // account is typed into edt_toAccount_dealer.
        pick(form, R.id.sp_selectRole, 2);
        Journey.type(form, R.id.edt_toAccount_dealer, "7788990011");
        fillBankOrder(form);
        click(form, R.id.btn_submit);
        confirm();
        assertTrue(waitFor(() -> Journey.dialogText().contains("sent to Distributor")));
        // then one to the admin, no account picked
        pick(form, R.id.sp_selectRole, 1);
        pick(form, R.id.sp_ModeofPayment, 1);
        fillBankOrder(form);
        click(form, R.id.btn_submit);
        // Back on role 1 with mode 1 and no account picked, the form refuses at once, so no wait
        // is needed.
        assertTrue(Journey.dialogText().contains("Please select any Admin Account Number"));

        // Mode 3 asks for a details text, which is left empty here.
        pick(form, R.id.sp_ModeofPayment, 3);
        click(form, R.id.btn_submit);
        assertEquals("Please Enter Details", error(form, R.id.details_Wraper));
    }

    @Test
    public void purchaseOrderNeedsARoleAndCreditShowsInTheCreditReport() {
        View form = open(R.id.purchase);
        Journey.type(form, R.id.edtBalance, "700");
        click(form, R.id.btn_submit);
        // With no role picked, the form refuses without a request.
        assertTrue(Journey.dialogText().contains("Please select any Purchase Order to"));

        click(form, R.id.txt_credit);
        pick(form, R.id.sp_selectRole, 1);
        Journey.type(form, R.id.edtBalance, "700");
        click(form, R.id.btn_submit);
        confirm();
        assertTrue(waitFor(() -> Journey.dialogText().contains("Success")));
        ExpandableListView list = open(R.id.credit_report).findViewById(R.id.purchaseOrder_report_list);
        // The credit report lists the order as type Credit with its amount.
        assertTrue(waitRows(list, "Type : Credit").contains("700"));
    }

    /** Picks the day in the date picker that the image opens, as a user sets it. */
    private static String pickDay(View report, int image, int text, int day) {
        click(report, image);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // Sets the current year and month with the given day, as a user would in the picker; the
        // button click fires the date listener that writes the text field.
        picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Journey.idle();
        return ((TextView) report.findViewById(text)).getText().toString();
    }

    @Test
    public void pickedDatesKeepTheYearMonthDayForm() {
        // The expected text is the current month with day 05, so the field must zero-pad a
        // single-digit day.
        String day = new SimpleDateFormat("yyyy-MM-", Locale.US).format(new java.util.Date()) + "05";
        View report = open(R.id.purchaseOrder_report);
        assertEquals(day, pickDay(report, R.id.date, R.id.date_text, 5));
        assertEquals(day, pickDay(report, R.id.date1, R.id.date_text1, 5));
        View logins = open(R.id.login_info);
        assertEquals(day, pickDay(logins, R.id.date, R.id.date_text, 5));
        assertEquals(day, pickDay(logins, R.id.date1, R.id.date_text1, 5));
        click(logins, R.id.search_button);
        // String.valueOf turns a missing request into "null", so the wait keeps failing until the
        // login search is sent with the picked to-date.
        assertTrue(waitFor(() -> String.valueOf(Journey.server().query("api/data/LoginDetails?")).contains("txt_to_date=" + day)));
    }

    @Test
    public void loginInformationShowsTheSignIn() {
        View report = open(R.id.login_info);
        ExpandableListView list = report.findViewById(R.id.credit_report_list);
        // The sign-in made by signIn shows up as today's current login.
        assertTrue(waitRows(list, "RT1001").contains("Current Login : " + Data.DAY.format(new java.util.Date())));
    }

    @Test
    public void complaintSentShowsInTheReport() {
        View form = open(R.id.complaint);
        // An empty form stops at the subject check.
        click(form, R.id.btn_submit);
        assertEquals("Please Enter Subject", error(form, R.id.subject_Wraper));

        Journey.type(form, R.id.edt_com_sub, "Recharge pending");
        Journey.type(form, R.id.edt_complaint, "My recharge is still pending");
        click(form, R.id.btn_submit);
        assertTrue(waitFor(() -> Journey.dialogText().contains("Complaint registered")));
        // A successful send clears the subject field.
        assertEquals("", ((TextView) form.findViewById(R.id.edt_com_sub)).getText().toString());

        View report = open(R.id.complaint_report);
        String rows = waitRows(report.findViewById(R.id.purchaseOrder_report_list), "Recharge pending");
        assertTrue(rows.contains("My recharge is still pending"));
        assertTrue(rows.contains("Pending"));
        // A range 30 to 20 days back holds no complaints, so the report shows its error view and
        // no row for the new one.
        ExpandableListView past = search(report, daysAgo(30), daysAgo(20));
        assertTrue(waitFor(() -> report.findViewById(R.id.historyerror_view1).getVisibility() == View.VISIBLE));
        assertFalse(rows(past).contains("Recharge pending"));
    }

    @Test
    public void fundReceivedFromAnotherRetailer() throws Exception {
        // A token for RT1002 lets the test call the transfer endpoint as that retailer, without
        // going through any screen.
        String token = Journey.server().data().issueToken(user("RT1002"));
        HttpURLConnection c = (HttpURLConnection) new URL(Journey.server().baseUrl()
                + "api/data/rem_rem_fund_transfer?RetailerId=RT1001&txtbal=300&ddl_fund_type=Cash").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + token);
        // Reading the reply to its end makes sure the server has handled the transfer before the
        // report is opened.
        try (InputStream in = c.getInputStream()) {
            while (in.read() >= 0) {
                continue;
            }
        }
        ExpandableListView list = open(R.id.fund_receive).findViewById(R.id.listFundReceive);
        assertTrue(waitRows(list, "RT1002").contains("300.00"));
    }

    @Test
    public void transferToAnotherRetailerMovesTheMoney() {
        View form = open(R.id.r_to_r_fundTransfer);
        Journey.type(form, R.id.edt_retailer_id, "RT1002");
        Journey.type(form, R.id.edt_amount, "250");
        click(form, R.id.btn_submit);
        confirm();
        assertTrue(waitFor(() -> Journey.dialogText().contains("transferred to RT1002")));
        // RT1001 goes from 5000 to 5000 - 250 = 4750, and RT1002 gains 250 to reach 1250.
        assertEquals(4750, user("RT1001").balance, 0.001);
        assertEquals(1250, user("RT1002").balance, 0.001);
        TextView balance = home.findViewById(R.id.tvBalance);
        // Looks for 4750 anywhere in the text, whatever decimals the balance view shows.
        assertTrue(waitFor(() -> balance.getText().toString().contains("4750")));

        ExpandableListView list = open(R.id.rtor_report).findViewById(R.id.purchaseOrder_report_list);
        assertTrue(waitRows(list, "RT1002").contains("250.00"));
    }

    @Test
    public void transferIsRefusedForAnUnknownRetailerOrNoAmount() {
        View form = open(R.id.r_to_r_fundTransfer);
        Journey.type(form, R.id.edt_retailer_id, "RT1002");
        click(form, R.id.btn_submit);
        // The amount is checked on the form before the retailer id is ever sent.
        assertEquals("Please Enter Amount", error(form, R.id.amount_Wraper));

        Journey.type(form, R.id.edt_retailer_id, "RT9999");
        Journey.type(form, R.id.edt_amount, "100");
        click(form, R.id.btn_submit);
        confirm();
        // The unknown id is refused by the server after confirming, and no money moves.
        assertTrue(waitFor(() -> Journey.dialogText().contains("No other retailer")));
        assertEquals(5000, user("RT1001").balance, 0.001);
    }

    @Test
    public void bankDetailsListTheAdminAccounts() {
        ListView list = open(R.id.bankDetails).findViewById(R.id.bank_list);
        assertTrue(waitFor(() -> rows(list).contains("HDFC Bank")));
        assertTrue(rows(list).contains("SBIN0000691"));
    }

    @Test
    public void dateReportAsksForTheDates() {
        View report = open(R.id.credit_report);
        // An empty from-date is refused with a dialog before any request is made.
        search(report, "", daysAgo(0));
        assertTrue(Journey.dialogText().contains("Select Date From"));
    }
}
