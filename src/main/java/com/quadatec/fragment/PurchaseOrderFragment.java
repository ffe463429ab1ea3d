/*
 * Shows a purchase-order form with three tabs (cash, credit and credit pay), changes which fields
 * are visible to match the chosen recipient and payment mode, checks the entries, and after a
 * confirmation dialog hands them to PurchaseorderTask. onCreateView builds the view, starts
 * BankDetailsTask with the account spinner, and wires three spinner listeners plus onClick for the
 * tab labels and the two buttons. These pieces share state through fields: tabCode and type record
 * the tab, while str_purchaseOrderto and str_paymentModeLabel hold the spinner choices, and each
 * spinner's listener reads the other's value to decide what to show. Submit reads the text fields
 * into the str_ fields and checks them in a fixed order, reporting one problem per tap. On
 * confirmation it copies them into the plainly named fields, passes them to the task, and resets
 * the form. PurchaseOrder posts those plainly named fields with Volley and shows the server's
 * Response and Message in a dialog.
 */
package com.quadatec.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quadatec.AsyncTask.BankDetailsTask;
import com.quadatec.AsyncTask.PurchaseorderTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.adapter.VolleySingleton;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that a single onClick handles the three tab labels and both
 * buttons, switching on the view id.
 */
public class PurchaseOrderFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Recipient labels. Position 0 is a placeholder that submit rejects by its text. The role and
     * payment listeners compare Admin and Distributor case-insensitively, so renaming either one
     * changes which fields appear.
     */
    String[] role = {"Select Purchase Order to", "Admin", "Distributor"};
    /**
     * Labels for the cash tab. pMode_code is indexed by the same spinner position, so the two
     * arrays must keep the same length and order.
     */
    String[] pMode = {"Select Payment Mode","NEFT/RTGS", "CASH","CASH VIA THIRD PARTY"};
    /**
     * Codes sent for each cash label. The placeholder at position 0 maps to the empty string, and
     * position 3 sends CASH/THIRD rather than its label text.
     */
    String[] pMode_code = {"","NEFT/RTGS", "CASH","CASH/THIRD"};
    /**
     * Only label on the credit tab. It matches none of the label branches in the payment listener,
     * so the fields stay as onClick hid them.
     */
    String[] credit = {"CREDIT TRANSFER"};
    /**
     * This is looked up by the payment spinner position while tabCode is "2". It must stay the same
     * length as credit, or the lookup at that position fails with an index error.
     */
    String[] credit_code = {"Credit"};
    /**
     * Only label on the credit pay tab. Like credit, it has a single entry, so the Select Payment
     * Mode check in submit never fires on this tab.
     */
    String[] creditPay = {"OLD CREDIT PAY"};
    /**
     * This is looked up by the payment spinner position while tabCode is "3". It must stay the same
     * length as creditPay.
     */
    String[] creditPay_code = {"creditpay"};
    /**
     * Static, so every instance of this fragment shares it. onCreateView hands its current
     * reference to BankDetailsTask.
     */
    public static String[] bank;
    Spinner sp_purchaseOrderto, sp_paymentMode, sp_toAccountNumber;
    Button btn_cancel, btn_submit;
    ArrayAdapter<String> adapter_bank;
    EditText edt_balance, edt_slipNumber, edt_fromAccount, edt_branchName, edt_details, edt_toAccount_dealer,edt_bankName;
    /**
     * Values read from the views. The spinner listeners fill str_purchaseOrderto,
     * str_paymentModeLabel, str_paymentMode and str_toAccountnumber, and submit fills the rest
     * from the text fields.
     */
    String str_purchaseOrderto, str_paymentMode, str_toAccountnumber, str_balance, str_details, str_toAccount_dealer, str_slipNumber, str_fromAccountNumber, str_branchName, str_bankName,str_paymentModeLabel;
    /**
     * One dialog reused for every submission and handed to PurchaseorderTask each time.
     */
    ProgressDialog progressDialog;
    /**
     * Taken from the shared VolleySingleton. Only PurchaseOrder adds a request to it.
     */
    RequestQueue requestQueue;
    VolleySingleton volleySingleton;
    /**
     * Wrappers that carry the hints and error messages. Each failed check in submit sets an error
     * on exactly one of them.
     */
    TextInputLayout til_balance, til_utr_no, til_fromAccount, til_branchName, til_details, til_bankName, til_toAccountDealer;
    TextView txt_toAccountNumber, txtCash, txtCredit, txtCredit_pay;
    /**
     * Copies made in the confirmation dialog's Yes handler. getParams in PurchaseOrder sends
     * these, except the admin account number, which it reads from str_toAccountnumber.
     */
    String purchaseOrderto, type, balance, details, bankname, branchname, fromaccount, slipNumber, toAccount_dealer, paymentMode, tabCode;
    BankDetailsTask bankDetailsTask;
    private String mParam1;
    private String mParam2;
    /**
     * onButtonPressed forwards to this listener only when it is non-null, and onDetach drops the
     * reference.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Empty public constructor, which the framework uses to recreate the fragment. Arguments go
     * through newInstance instead.
     */
    public PurchaseOrderFragment() {
    }

    /**
     * Stores both strings in the arguments Bundle, so they survive recreation and reach onCreate.
     */
    public static PurchaseOrderFragment newInstance(String param1, String param2) {
        PurchaseOrderFragment fragment = new PurchaseOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was created with the bare constructor. In that
        // case both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_purchase_order, container, false);
        // Sets a static flag in CommonUtils each time the view is built. Other code can read it,
        // because it is not scoped to this instance.
        CommonUtils.bank = "true";
        // type and tabCode must describe the same tab. onClick always sets them together, and they
        // start on cash, which is the tab highlighted below.
        type = "Cash";
        // tabCode selects the payment code list: 1 = cash, 2 = credit, 3 = credit pay
        tabCode="1";
        volleySingleton = VolleySingleton.getInstance(getActivity().getApplicationContext());
        requestQueue = volleySingleton.getRequestQueue();
        progressDialog = new ProgressDialog(getActivity());
        txtCash = view.findViewById(R.id.txt_cash);
        txtCredit = view.findViewById(R.id.txt_credit);
        txtCredit_pay = view.findViewById(R.id.txt_credit_pay);
        txt_toAccountNumber = view.findViewById(R.id.txt_toAccount);
        // The cash tab starts in the highlight colour. onClick moves that colour to whichever tab
        // label is tapped and gives the other two labels the second colour.
        txtCash.setBackgroundColor(Color.parseColor("#0092FC"));
        sp_purchaseOrderto = view.findViewById(R.id.sp_selectRole);
        sp_paymentMode = view.findViewById(R.id.sp_ModeofPayment);
        sp_toAccountNumber = view.findViewById(R.id.sp_toAccountNumber);
        // Without an active network, the bank task is not started and ErrorActivity opens instead.
        // The rest of the form is still built and returned.
        if (isNetworkAvailable()) {
            // The task receives the account spinner together with bank and adapter_bank as they
            // are at this moment. Submit later reads the spinner's selection and compares it with
            // Select Admin Account Number.
            bankDetailsTask = new BankDetailsTask(getActivity(), null, null, sp_toAccountNumber, bank, adapter_bank);
            bankDetailsTask.execute();
        } else {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_submit = view.findViewById(R.id.btn_submit);
        edt_balance = view.findViewById(R.id.edtBalance);
        edt_slipNumber = view.findViewById(R.id.edtUtr_no);
        edt_fromAccount = view.findViewById(R.id.edtfrom_account_number);
        edt_branchName = view.findViewById(R.id.edt_branchName);
        edt_details = view.findViewById(R.id.edtDetails);
        edt_bankName = view.findViewById(R.id.edt_BankName);
        edt_toAccount_dealer = view.findViewById(R.id.edt_toAccount_dealer);

        til_balance = view.findViewById(R.id.balance_Wraper);
        til_utr_no = view.findViewById(R.id.utr_no_Wraper);
        til_fromAccount = view.findViewById(R.id.fromAccount_Wraper);
        til_branchName = view.findViewById(R.id.branch_Wraper);
        til_details = view.findViewById(R.id.details_Wraper);
        til_bankName = view.findViewById(R.id.bankNmae_Wraper);
        til_toAccountDealer = view.findViewById(R.id.toaccount_dealer_Wraper);

        // The UTR wrapper gets no hint here. The payment listener gives it one later, either UTR
        // Number or Slip Number depending on the mode.
        til_balance.setHint("Balance");
        til_fromAccount.setHint("From account number");
        til_branchName.setHint("Branch Name");
        til_details.setHint("Details");
        til_bankName.setHint("Bank Name");
        til_toAccountDealer.setHint("To Account No");

        // Once the adapter is set and the spinner is laid out, it reports position 0 to its
        // listener. That is how str_purchaseOrderto first receives the placeholder label.
        ArrayAdapter<String> adapter_role = new ArrayAdapter<String>(getActivity(), R.layout.purchase_spinner_single_item, role);
        adapter_role.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_purchaseOrderto.setAdapter(adapter_role);

        ArrayAdapter<String> adapter_paymode = new ArrayAdapter<String>(getActivity(), R.layout.purchase_spinner_single_item, pMode);
        adapter_paymode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_paymentMode.setAdapter(adapter_paymode);

        // Shows either the dealer account field or the admin account spinner, but only for a mode
        // that uses an account. It reads str_paymentModeLabel, which the payment listener sets.
        // For example, Distributor with CASH hides the account spinner and its label and shows
        // til_toAccountDealer.
        sp_purchaseOrderto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                str_purchaseOrderto = sp_purchaseOrderto.getItemAtPosition(i).toString();
                if (str_purchaseOrderto.equalsIgnoreCase("Distributor")){
                    if (str_paymentModeLabel.equalsIgnoreCase("NEFT/RTGS")){
                        txt_toAccountNumber.setVisibility(View.GONE);
                        sp_toAccountNumber.setVisibility(View.GONE);
                        til_toAccountDealer.setVisibility(View.VISIBLE);
                    }else if (str_paymentModeLabel.equalsIgnoreCase("CASH")){
                        txt_toAccountNumber.setVisibility(View.GONE);
                        sp_toAccountNumber.setVisibility(View.GONE);
                        til_toAccountDealer.setVisibility(View.VISIBLE);
                    }else if (str_paymentModeLabel.equalsIgnoreCase("CASH VIA THIRD PARTY")){
                        til_toAccountDealer.setVisibility(View.GONE);
                    }
                }else if (str_purchaseOrderto.equalsIgnoreCase("Admin")){
                    if (str_paymentModeLabel.equalsIgnoreCase("NEFT/RTGS")){
                        txt_toAccountNumber.setVisibility(View.VISIBLE);
                        sp_toAccountNumber.setVisibility(View.VISIBLE);
                        til_toAccountDealer.setVisibility(View.GONE);
                    }else if (str_paymentModeLabel.equalsIgnoreCase("CASH")){
                        txt_toAccountNumber.setVisibility(View.VISIBLE);
                        sp_toAccountNumber.setVisibility(View.VISIBLE);
                        til_toAccountDealer.setVisibility(View.GONE);
                    }else if (str_paymentModeLabel.equalsIgnoreCase("CASH VIA THIRD PARTY")){
                        til_toAccountDealer.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // This turns the chosen position into the code sent to the server. It reads from the list
        // that matches tabCode, so tabCode must already name the list whose labels the spinner shows. For
        // example, with tabCode "1" and position 1, the code is "NEFT/RTGS"; with tabCode "2" and position
        // 0, it is "Credit".
        sp_paymentMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The label, not the code, drives field visibility below and the checks in submit.
                // Codes can differ from labels; for example, CASH VIA THIRD PARTY sends
                // CASH/THIRD.
                str_paymentModeLabel = sp_paymentMode.getItemAtPosition(i).toString();
                if (tabCode.equalsIgnoreCase("1")){
                    str_paymentMode = pMode_code[i];
                }else if (tabCode.equalsIgnoreCase("2")){
                    str_paymentMode = credit_code[i];
                }else if (tabCode.equalsIgnoreCase("3")){
                    str_paymentMode = creditPay_code[i];
                }

                // NEFT/RTGS shows the bank fields, gives the slip field the UTR Number hint and
                // hides details. The recipient then decides between the admin spinner and the
                // dealer field.
                if (str_paymentModeLabel.equalsIgnoreCase("NEFT/RTGS")){
                    til_utr_no.setVisibility(View.VISIBLE);
                    til_fromAccount.setVisibility(View.VISIBLE);
                    til_branchName.setVisibility(View.VISIBLE);
                    til_bankName.setVisibility(View.VISIBLE);
                    txt_toAccountNumber.setVisibility(View.VISIBLE);
                    sp_toAccountNumber.setVisibility(View.VISIBLE);

                    til_utr_no.setHint("UTR Number");
                    til_details.setVisibility(View.GONE);

                    // str_purchaseOrderto comes from the role listener. While the placeholder is
                    // still chosen, neither branch runs, so the account spinner stays visible from
                    // the lines above.
                    if (str_purchaseOrderto.equalsIgnoreCase("Distributor")){
                        txt_toAccountNumber.setVisibility(View.GONE);
                        sp_toAccountNumber.setVisibility(View.GONE);
                        til_toAccountDealer.setVisibility(View.VISIBLE);
                    }else if (str_purchaseOrderto.equalsIgnoreCase("Admin")){
                        txt_toAccountNumber.setVisibility(View.VISIBLE);
                        sp_toAccountNumber.setVisibility(View.VISIBLE);
                        til_toAccountDealer.setVisibility(View.GONE);
                    }

                }else if (str_paymentModeLabel.equalsIgnoreCase("CASH")){
                    til_utr_no.setVisibility(View.VISIBLE);
                    til_fromAccount.setVisibility(View.VISIBLE);
                    til_branchName.setVisibility(View.VISIBLE);
                    txt_toAccountNumber.setVisibility(View.VISIBLE);
                    sp_toAccountNumber.setVisibility(View.VISIBLE);

                    til_bankName.setVisibility(View.VISIBLE);
                    til_utr_no.setHint("Slip Number");
                    til_details.setVisibility(View.GONE);

                    if (str_purchaseOrderto.equalsIgnoreCase("Distributor")){
                        txt_toAccountNumber.setVisibility(View.GONE);
                        sp_toAccountNumber.setVisibility(View.GONE);
                        til_toAccountDealer.setVisibility(View.VISIBLE);
                    }else if (str_purchaseOrderto.equalsIgnoreCase("Admin")){
                        txt_toAccountNumber.setVisibility(View.VISIBLE);
                        sp_toAccountNumber.setVisibility(View.VISIBLE);
                        til_toAccountDealer.setVisibility(View.GONE);
                    }

                }else if (str_paymentModeLabel.equalsIgnoreCase("CASH VIA THIRD PARTY")){
                    til_details.setVisibility(View.VISIBLE);
                    til_utr_no.setVisibility(View.GONE);
                    til_fromAccount.setVisibility(View.GONE);
                    til_branchName.setVisibility(View.GONE);
                    til_bankName.setVisibility(View.GONE);
                    txt_toAccountNumber.setVisibility(View.GONE);
                    sp_toAccountNumber.setVisibility(View.GONE);
                    til_toAccountDealer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // A selection reported while the spinner is hidden, such as a reset to position 0, does
        // not overwrite str_toAccountnumber.
        sp_toAccountNumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (sp_toAccountNumber.getVisibility() == View.VISIBLE) {
                    str_toAccountnumber = sp_toAccountNumber.getItemAtPosition(i).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // All five clickable views share this fragment's onClick, which tells them apart by view
        // id.
        txtCash.setOnClickListener(this);
        txtCredit.setOnClickListener(this);
        txtCredit_pay.setOnClickListener(this);

        btn_cancel.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_cash:
                // tabCode is set before the adapter is swapped, so the selection callback that follows
                // reads codes from the cash list.
                tabCode = "1";
                type = "Cash";
                // Each tab switch clears the balance and returns the recipient to its placeholder,
                // so a recipient choice and balance do not carry over to the next tab.
                edt_balance.setText("");
                sp_purchaseOrderto.setSelection(0);
                txtCash.setBackgroundColor(Color.parseColor("#0092FC"));
                txtCredit.setBackgroundColor(Color.parseColor("#F86903"));
                txtCredit_pay.setBackgroundColor(Color.parseColor("#F86903"));
                // A fresh adapter is built on each tap. The cash list opens on its Select Payment
                // Mode placeholder, whose code is the empty string.
                ArrayAdapter<String> adapter_paymode = new ArrayAdapter<String>(getActivity(), R.layout.purchase_spinner_single_item, pMode);
                adapter_paymode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_paymentMode.setAdapter(adapter_paymode);
                break;
            // The credit tab reads credit_code through tabCode "2" and sends type Credit. It hides
            // all conditional fields itself, because its one label matches no branch in the
            // payment listener.
            case R.id.txt_credit:
                tabCode = "2";
                type = "Credit";
                edt_balance.setText("");
                sp_purchaseOrderto.setSelection(0);
                txtCash.setBackgroundColor(Color.parseColor("#F86903"));
                txtCredit.setBackgroundColor(Color.parseColor("#0092FC"));
                txtCredit_pay.setBackgroundColor(Color.parseColor("#F86903"));
                ArrayAdapter<String> adapter_credit = new ArrayAdapter<String>(getActivity(), R.layout.purchase_spinner_single_item, credit);
                adapter_credit.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_paymentMode.setAdapter(adapter_credit);

                til_details.setVisibility(View.GONE);
                txt_toAccountNumber.setVisibility(View.GONE);
                sp_toAccountNumber.setVisibility(View.GONE);
                til_utr_no.setVisibility(View.GONE);
                til_fromAccount.setVisibility(View.GONE);
                til_branchName.setVisibility(View.GONE);
                til_bankName.setVisibility(View.GONE);
                til_toAccountDealer.setVisibility(View.GONE);

                break;
            // Same as the credit tab, except that type is Creditpay and tabCode "3" makes the
            // payment listener read creditPay_code.
            case R.id.txt_credit_pay:
                tabCode = "3";
                type = "Creditpay";
                edt_balance.setText("");
                sp_purchaseOrderto.setSelection(0);
                txtCash.setBackgroundColor(Color.parseColor("#F86903"));
                txtCredit.setBackgroundColor(Color.parseColor("#F86903"));
                txtCredit_pay.setBackgroundColor(Color.parseColor("#0092FC"));
                ArrayAdapter<String> adapter_creditpay = new ArrayAdapter<String>(getActivity(), R.layout.purchase_spinner_single_item, creditPay);
                adapter_creditpay.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_paymentMode.setAdapter(adapter_creditpay);

                til_details.setVisibility(View.GONE);
                txt_toAccountNumber.setVisibility(View.GONE);
                sp_toAccountNumber.setVisibility(View.GONE);
                til_utr_no.setVisibility(View.GONE);
                til_fromAccount.setVisibility(View.GONE);
                til_branchName.setVisibility(View.GONE);
                til_bankName.setVisibility(View.GONE);
                til_toAccountDealer.setVisibility(View.GONE);
                break;

            // This clears inputs and returns every spinner to its placeholder at position 0. tabCode
            // and type are kept, so the current tab stays selected.
            case R.id.btn_cancel:
                edt_balance.setText("");
                edt_slipNumber.setText("");
                edt_fromAccount.setText("");
                edt_branchName.setText("");
                edt_details.setText("");
                edt_toAccount_dealer.setText("");
                edt_bankName.setText("");

                sp_purchaseOrderto.setSelection(0);
                sp_paymentMode.setSelection(0);
                sp_toAccountNumber.setSelection(0);

                // Hides all conditional fields. When the payment spinner reports its placeholder,
                // that label matches no branch, so the fields stay hidden until a mode is chosen.
                txt_toAccountNumber.setVisibility(View.GONE);
                sp_toAccountNumber.setVisibility(View.GONE);
                til_details.setVisibility(View.GONE);
                til_utr_no.setVisibility(View.GONE);
                til_fromAccount.setVisibility(View.GONE);
                til_branchName.setVisibility(View.GONE);
                til_bankName.setVisibility(View.GONE);
                til_toAccountDealer.setVisibility(View.GONE);
                // Only the balance error is cleared here. Errors on the other wrappers remain
                // until a later submit passes every check.
                if (til_balance.isErrorEnabled()){
                    til_balance.setErrorEnabled(false);
                }
                break;
            // Reads every text field first, then runs the checks in a fixed order and stops at the
            // first failure, so at most one problem is reported per tap.
            case R.id.btn_submit:
                if (isNetworkAvailable()){
                    str_slipNumber = edt_slipNumber.getText().toString();
                    str_fromAccountNumber = edt_fromAccount.getText().toString();
                    str_bankName = edt_bankName.getText().toString();
                    str_branchName = edt_branchName.getText().toString();
                    str_balance = edt_balance.getText().toString();
                    str_details = edt_details.getText().toString();
                    // This tests the EditText's own visibility, whereas the listeners toggle its
                    // wrapper til_toAccountDealer. When the test fails, str_toAccount_dealer keeps
                    // its earlier value.
                    if (edt_toAccount_dealer.getVisibility() == View.VISIBLE){
                        str_toAccount_dealer = edt_toAccount_dealer.getText().toString();
                    }
                    // The shown account spinner is read as it stands: its listener records nothing
                    // while it is hidden, and an order sent with it hidden empties the field.
                    if (sp_toAccountNumber.getVisibility() == View.VISIBLE){
                        str_toAccountnumber = String.valueOf(sp_toAccountNumber.getSelectedItem());
                    }

                    // Placeholders are recognised by their label text, so any change to role[0] or
                    // pMode[0] must be made in these strings as well.
                    if (str_purchaseOrderto.equalsIgnoreCase("Select Purchase Order to")){
                        new SweetAlertDialog(getActivity(),SweetAlertDialog.WARNING_TYPE).setContentText("Please select any Purchase Order to").setTitleText("Purchase Order").show();
                    }else if (str_paymentModeLabel.equalsIgnoreCase("Select Payment Mode")){
                        new SweetAlertDialog(getActivity(),SweetAlertDialog.WARNING_TYPE).setContentText("Please select any Payment Mode").setTitleText("Payment Mode").show();

                    }else if (sp_toAccountNumber.getVisibility() == View.VISIBLE && str_toAccountnumber.equalsIgnoreCase("Select Admin Account Number")){
                        new SweetAlertDialog(getActivity(),SweetAlertDialog.WARNING_TYPE).setContentText("Please select any Admin Account Number").setTitleText("Admin Account Number").show();


                    }else if (til_toAccountDealer.getVisibility() == View.VISIBLE && str_toAccount_dealer.equalsIgnoreCase("")){
                        setError(til_toAccountDealer, "Please Enter AccountNumber");
                        if (til_utr_no.isErrorEnabled()) {
                            til_utr_no.setErrorEnabled(false);
                        } else if (til_fromAccount.isErrorEnabled()) {
                            til_fromAccount.setErrorEnabled(false);
                        } else if (til_details.isErrorEnabled()) {
                            til_details.setErrorEnabled(false);
                        } else if (til_bankName.isErrorEnabled()) {
                            til_bankName.setErrorEnabled(false);
                        } else if (til_branchName.isErrorEnabled()) {
                            til_branchName.setErrorEnabled(false);
                        } else if (til_balance.isErrorEnabled()) {
                            til_balance.setErrorEnabled(false);
                        } else if (til_details.isErrorEnabled()) {
                            til_details.setErrorEnabled(false);
                        }

                    }else if ((str_paymentModeLabel.equalsIgnoreCase("NEFT/RTGS") || str_paymentModeLabel.equalsIgnoreCase("CASH")) && str_bankName.equalsIgnoreCase("")){
                        setError(til_bankName, "Please Enter Bank Name");
                        if (til_fromAccount.isErrorEnabled()) {
                            til_fromAccount.setErrorEnabled(false);
                        } else if (til_branchName.isErrorEnabled()) {
                            til_branchName.setErrorEnabled(false);
                        } else if (til_details.isErrorEnabled()) {
                            til_details.setErrorEnabled(false);
                        } else if (til_utr_no.isErrorEnabled()) {
                            til_utr_no.setErrorEnabled(false);
                        } else if (til_balance.isErrorEnabled()) {
                            til_balance.setErrorEnabled(false);
                        } else if (til_toAccountDealer.isErrorEnabled()) {
                            til_toAccountDealer.setErrorEnabled(false);
                        }

                    }else if ((str_paymentModeLabel.equalsIgnoreCase("NEFT/RTGS") || str_paymentModeLabel.equalsIgnoreCase("CASH")) && str_slipNumber.equalsIgnoreCase("")) {
                        setError(til_utr_no, "Please Enter UTR/Slip number");
                        if (til_fromAccount.isErrorEnabled()) {
                            til_fromAccount.setErrorEnabled(false);
                        } else if (til_branchName.isErrorEnabled()) {
                            til_branchName.setErrorEnabled(false);
                        } else if (til_details.isErrorEnabled()) {
                            til_details.setErrorEnabled(false);
                        } else if (til_bankName.isErrorEnabled()) {
                            til_bankName.setErrorEnabled(false);
                        } else if (til_balance.isErrorEnabled()) {
                            til_balance.setErrorEnabled(false);
                        } else if (til_toAccountDealer.isErrorEnabled()) {
                            til_toAccountDealer.setErrorEnabled(false);
                        }

                    }else if ((str_paymentModeLabel.equalsIgnoreCase("NEFT/RTGS") || str_paymentModeLabel.equalsIgnoreCase("CASH")) && str_fromAccountNumber.equalsIgnoreCase("")){
                        setError(til_fromAccount, "Please Enter Account number");
                        if (til_utr_no.isErrorEnabled()) {
                            til_utr_no.setErrorEnabled(false);
                        } else if (til_branchName.isErrorEnabled()) {
                            til_branchName.setErrorEnabled(false);
                        } else if (til_details.isErrorEnabled()) {
                            til_details.setErrorEnabled(false);
                        } else if (til_bankName.isErrorEnabled()) {
                            til_bankName.setErrorEnabled(false);
                        } else if (til_balance.isErrorEnabled()) {
                            til_balance.setErrorEnabled(false);
                        } else if (til_toAccountDealer.isErrorEnabled()) {
                            til_toAccountDealer.setErrorEnabled(false);
                        }

                    } else if ((str_paymentModeLabel.equalsIgnoreCase("NEFT/RTGS") || str_paymentModeLabel.equalsIgnoreCase("CASH")) && str_branchName.equalsIgnoreCase("")){
                        setError(til_branchName, "Please Enter Branch Name");
                        if (til_utr_no.isErrorEnabled()) {
                            til_utr_no.setErrorEnabled(false);
                        } else if (til_fromAccount.isErrorEnabled()) {
                            til_fromAccount.setErrorEnabled(false);
                        } else if (til_details.isErrorEnabled()) {
                            til_details.setErrorEnabled(false);
                        } else if (til_bankName.isErrorEnabled()) {
                            til_bankName.setErrorEnabled(false);
                        } else if (til_balance.isErrorEnabled()) {
                            til_balance.setErrorEnabled(false);
                        } else if (til_toAccountDealer.isErrorEnabled()) {
                            til_toAccountDealer.setErrorEnabled(false);
                        }

                    }else if (str_paymentModeLabel.equalsIgnoreCase("CASH VIA THIRD PARTY") && str_details.equalsIgnoreCase("")){
                        setError(til_details, "Please Enter Details");
                        if (til_utr_no.isErrorEnabled()) {
                            til_utr_no.setErrorEnabled(false);
                        } else if (til_fromAccount.isErrorEnabled()) {
                            til_fromAccount.setErrorEnabled(false);
                        } else if (til_bankName.isErrorEnabled()) {
                            til_bankName.setErrorEnabled(false);
                        } else if (til_branchName.isErrorEnabled()) {
                            til_branchName.setErrorEnabled(false);
                        } else if (til_balance.isErrorEnabled()) {
                            til_balance.setErrorEnabled(false);
                        } else if (til_toAccountDealer.isErrorEnabled()) {
                            til_toAccountDealer.setErrorEnabled(false);
                        }

                    }else if (str_balance.equalsIgnoreCase("")) {
                        setError(til_balance, "Please Enter Balance Amount");
                        if (til_utr_no.isErrorEnabled()) {
                            til_utr_no.setErrorEnabled(false);
                        } else if (til_fromAccount.isErrorEnabled()) {
                            til_fromAccount.setErrorEnabled(false);
                        } else if (til_details.isErrorEnabled()) {
                            til_details.setErrorEnabled(false);
                        } else if (til_bankName.isErrorEnabled()) {
                            til_bankName.setErrorEnabled(false);
                        } else if (til_branchName.isErrorEnabled()) {
                            til_branchName.setErrorEnabled(false);
                        } else if (til_toAccountDealer.isErrorEnabled()) {
                            til_toAccountDealer.setErrorEnabled(false);
                        }

                    }else {
                        // All checks passed. Every error is cleared before the confirmation dialog
                        // appears, so no earlier message remains under it.
                        til_balance.setErrorEnabled(false);
                        til_utr_no.setErrorEnabled(false);
                        til_fromAccount.setErrorEnabled(false);
                        til_branchName.setErrorEnabled(false);
                        til_details.setErrorEnabled(false);
                        til_bankName.setErrorEnabled(false);
                        til_toAccountDealer.setErrorEnabled(false);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setTitle("Please Confirm");
                        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
                        // setCancelable(false) keeps the dialog open until Yes or No is tapped. No
                        // does nothing, which leaves the form as filled.
                        alertDialogBuilder
                                .setMessage("Do you want to Send Purchase Order ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // Raw values: PurchaseorderTask URL-encodes each one.
                                        purchaseOrderto = str_purchaseOrderto;
                                        slipNumber = str_slipNumber;
                                        fromaccount = str_fromAccountNumber;
                                        bankname = str_bankName;
                                        branchname = str_branchName;
                                        balance = str_balance;
                                        details = str_details;

                                        // As in submit, the dealer value is copied only while its
                                        // EditText is visible.
                                        if (edt_toAccount_dealer.getVisibility() == View.VISIBLE){
                                            toAccount_dealer = str_toAccount_dealer;
                                        }
                                        if (sp_toAccountNumber.getVisibility() == View.GONE){
                                            str_toAccountnumber = "";
                                        }
                                        // Connectivity is checked again, because time can pass
                                        // between tapping submit and confirming.
                                        if (isNetworkAvailable()) {
                                            // Prints every outgoing value to standard output,
                                            // numbered in the same order as the task's constructor
                                            // arguments.
                                            System.out.println("retwer-1*-" +purchaseOrderto + "-2*-" +str_paymentMode + "-3*-" + type + "-4*-" +toAccount_dealer + "-5*-" +str_toAccountnumber + "-6*-" +bankname + "-7*-" +branchname + "-8*-" +slipNumber + "-9*-" +fromaccount + "-10*-" +balance + "-11*-" +details);
                                            // The payment code travels as str_paymentMode, the
                                            // code the payment listener picked from the list
                                            // matching tabCode. type names the tab, and the shared
                                            // progressDialog is passed along.
                                            PurchaseorderTask purchaseorderTask = new PurchaseorderTask(getActivity(), purchaseOrderto, str_paymentMode, type, toAccount_dealer, str_toAccountnumber, bankname, branchname, slipNumber, fromaccount, balance, details, progressDialog);
                                            purchaseorderTask.execute();

                                            // The form is reset as soon as the task starts, not
                                            // when it finishes. tabCode and type are left alone, so the
                                            // selected tab stays active.
                                            edt_balance.setText("");
                                            edt_slipNumber.setText("");
                                            edt_fromAccount.setText("");
                                            edt_branchName.setText("");
                                            edt_details.setText("");
                                            edt_toAccount_dealer.setText("");
                                            edt_bankName.setText("");

                                            // At position 0, none of the three tabs' payment
                                            // labels matches a branch in the payment listener, so
                                            // the fields hidden just below stay hidden.
                                            sp_purchaseOrderto.setSelection(0);
                                            sp_paymentMode.setSelection(0);
                                            sp_toAccountNumber.setSelection(0);

                                            txt_toAccountNumber.setVisibility(View.GONE);
                                            sp_toAccountNumber.setVisibility(View.GONE);
                                            til_details.setVisibility(View.GONE);
                                            til_utr_no.setVisibility(View.GONE);
                                            til_fromAccount.setVisibility(View.GONE);
                                            til_branchName.setVisibility(View.GONE);
                                            til_bankName.setVisibility(View.GONE);
                                            til_toAccountDealer.setVisibility(View.GONE);
                                            if (til_balance.isErrorEnabled()){
                                                til_balance.setErrorEnabled(false);
                                            }
                                        } else {
                                            startActivity(new Intent(getContext(), ErrorActivity.class));
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                    }

                }else {
                    // Without a network, submit runs no checks and opens ErrorActivity instead.
                    startActivity(new Intent(getContext(), ErrorActivity.class));
                }

                break;
        }

    }

    /**
     * TextInputLayout enables error display when given a non-null message, so a later
     * setErrorEnabled(false) on the same wrapper removes the message.
     */
    void setError(TextInputLayout til, String msg) {
        til.setError(msg);
    }

    /**
     * Forwards the Uri to the attached listener if one is set. Otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Interface a host implements to receive the Uri from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Returns true when getActiveNetworkInfo reports any network and false when it returns null.
     * The network's connection state is not examined.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Posts the order to ServerUtils.PurchaseOrderUrl through the shared Volley queue, using the
     * fields the Yes handler filled. On a reply it shows the server's message and resets the form.
     */
    private void PurchaseOrder() {
        StringRequest purchaseOredereRequest = new StringRequest(Request.Method.POST, ServerUtils.PurchaseOrderUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("sfes-"+response);
                try {
                    // The reply must be a JSON object with Response and Message keys. If either
                    // key is missing, the JSONException path skips both the dialog and the reset.
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("Response");
                    String msg = jsonObject.getString("Message");
                    // Success and Failed each get their own dialog. Any other status shows no
                    // dialog, but the form is still reset below.
                    if (status.equalsIgnoreCase("Success")){
                        new SweetAlertDialog(getActivity(),SweetAlertDialog.SUCCESS_TYPE).setContentText(msg).setTitleText("Success").show();
                    }else
                    if (status.equalsIgnoreCase("Failed")){
                        new SweetAlertDialog(getActivity(),SweetAlertDialog.WARNING_TYPE).setContentText(msg).setTitleText("Failed").show();
                    }
                    edt_balance.setText("");
                    edt_slipNumber.setText("");
                    edt_fromAccount.setText("");
                    edt_branchName.setText("");
                    edt_details.setText("");
                    edt_toAccount_dealer.setText("");
                    edt_bankName.setText("");

                    sp_purchaseOrderto.setSelection(0);
                    sp_paymentMode.setSelection(0);
                    sp_toAccountNumber.setSelection(0);

                    txt_toAccountNumber.setVisibility(View.GONE);
                    sp_toAccountNumber.setVisibility(View.GONE);
                    til_details.setVisibility(View.GONE);
                    til_utr_no.setVisibility(View.GONE);
                    til_fromAccount.setVisibility(View.GONE);
                    til_branchName.setVisibility(View.GONE);
                    til_bankName.setVisibility(View.GONE);
                    til_toAccountDealer.setVisibility(View.GONE);
                    if (til_balance.isErrorEnabled()){
                        til_balance.setErrorEnabled(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("sfes-"+"Error");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> data = new HashMap<>();
                data.put("Authorization",CommonUtils.type+" "+CommonUtils.access_token);
                return data;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Paymode", paymentMode);
                params.put("utrno", slipNumber);
                params.put("banknm", bankname);
                params.put("branchnm", branchname);
                params.put("cashthird", details);
                params.put("balance", balance);
                params.put("payto", purchaseOrderto);
                params.put("type", type);
                params.put("accountno", str_toAccountnumber);
                params.put("txttoaccount", toAccount_dealer);
                params.put("txtfromaccountno", fromaccount);
                return params;
            }
        };
        // Volley runs the request off the main thread and delivers onResponse or onErrorResponse
        // back on it, so the view updates in those callbacks happen on the UI thread.
        requestQueue.add(purchaseOredereRequest);
    }
}
