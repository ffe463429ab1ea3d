/*
 * Runs a money-transfer screen. It collects an amount and a PIN, asks for confirmation naming the
 * beneficiary, and then either hands a new transfer to SendMoneyTask or posts a reinitiate request
 * through Volley. Beneficiary details arrive in the fragment arguments and go into static fields
 * that both paths read. Reinitiate details arrive through setValue, and reinitiate mode only takes
 * effect if setValue ran before onResume. After a successful reinitiate, updateBalance fetches
 * fresh card figures, writes them into the host activity's views, shows a success dialog and
 * resets the back stack to a login fragment.
 */
package com.quadatec.fragment;

import android.app.AlertDialog;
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quadatec.AsyncTask.BalanceTask;
import com.quadatec.AsyncTask.SendMoneyTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.activity.IMPSActivity;
import com.quadatec.activity.MainActivity;
import com.quadatec.adapter.VolleySingleton;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpsTransferFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Button btn_reinitiate;
    Button btn_send;
    EditText edt_Amount;
    EditText edt_Pin;
    RadioButton radio_imps, radio_neft;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private VolleySingleton volleySingleton;
    private RequestQueue myrequestqueue;
    private String usermob;
    private String userId;
    /**
     * Copied from the text fields when a button is clicked, so the dialog callback and the request
     * send the values as they were at that click.
     */
    private String transferAmount;
    private String userPin;
    /**
     * Set only through setValue. All four are sent by reinitiateAmount, and a non-null reAccount
     * is what switches onResume into reinitiate mode.
     */
    private String reAccount, reAmount, reTransactionid, redate;
    /**
     * Set false when the view is built and true when onResume enters reinitiate mode.
     */
    private boolean isReinitiated;
    TextInputLayout amount, pin;
    TextView tvBalance, balancetv, remBalancetv,anotherTransactionTv;
    Context context;
    /**
     * Either "IMPS" or "NEFT", taken from the radio buttons at click time and passed to both the
     * send path and the reinitiate path.
     */
    String transType;
    /**
     * One dialog shared by the send and reinitiate paths. Each response branch dismisses it only
     * if it is still showing.
     */
    SweetAlertDialog myProgressdialog;


    public ImpsTransferFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings under the param keys. onCreateView reads other keys ("BenefName" and
     * the rest) from the same bundle, so those must be added separately.
     */
    public static ImpsTransferFragment newInstance(String param1, String param2) {
        ImpsTransferFragment fragment = new ImpsTransferFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Static, so they are shared by every instance and outlive this fragment. They are overwritten
     * whenever an instance's onCreateView sees a non-empty argument bundle, and they are read by
     * the confirm dialog, SendMoneyTask and the reinitiate request.
     */
    static String benefName ;
    static String benefAccount ;
    static String benefIfsc;
    static String benefCode ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_imps_transfer, container, false);
        // These three views are looked up in the host activity's layout, not the fragment's, so
        // they are non-null only when that activity's layout has these ids.
        balancetv = getActivity().findViewById(R.id.txt_balance);
        remBalancetv= getActivity().findViewById(R.id.txt_Remain_balance);
        volleySingleton = VolleySingleton.getInstance(getActivity().getApplicationContext());
        myrequestqueue = volleySingleton.getRequestQueue();//getting myrequestqueue
        amount = view.findViewById(R.id.amountWraper);
        anotherTransactionTv= view.findViewById(R.id.tv_anotherTransaction);
        pin = view.findViewById(R.id.pinWraper);
        isReinitiated=false;
        // Read once when the view is built. updateBalance sends this copy, while the reinitiate
        // request reads IMPSActivity.userMob directly at send time.
        usermob = IMPSActivity.userMob;
        userId = CommonUtils.POUND3047A2;
        amount.setHint("Enter Amount");
        pin.setHint("Enter PIN");
        edt_Amount = view.findViewById(R.id.edt_amount);
        edt_Pin = view.findViewById(R.id.edt_pin);
        btn_send = view.findViewById(R.id.btn_sendimps);
        btn_reinitiate = view.findViewById(R.id.btn_reinitiate);
        radio_imps = view.findViewById(R.id.radio_imps);
        // IMPS is preselected, so the send button chooses NEFT only when the user switches the
        // radio.
        radio_imps.setChecked(true);
        radio_neft = view.findViewById(R.id.radio_neft);
        tvBalance = getActivity().findViewById(R.id.impstvBalance);

        myProgressdialog= CommonUtils.getProgressDialog(getActivity(),"Transferring your amount");
        Bundle bundle =getArguments();
        // Bundle.getString returns null for an absent key, so a non-empty bundle without
        // beneficiary keys sets the static fields to null.
        if(bundle != null && !bundle.isEmpty())
        {
            String ac= bundle.getString("ReAccountNo");
             benefName=bundle.getString("BenefName");
             benefAccount= bundle.getString("BenefAccount");
             benefIfsc=bundle.getString("BenefIfsc");
             benefCode=bundle.getString("BenefCode");
            if (ac!=null)
                Log.d("CHECKTHIS",ac);
        }
        else
        {
            Log.d("NOT RECIEVED", "onCreateView: ");
        }

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferAmount = edt_Amount.getText().toString();
                userPin = edt_Pin.getText().toString();
                // Checks the amount first and shows one error at a time, turning off the other
                // field's error. Example: with both fields empty, only the amount error shows;
                // once an amount is entered and the PIN is still empty, the amount error is turned
                // off and the PIN error appears.
                if (transferAmount.equalsIgnoreCase("")) {
                    if (pin.isErrorEnabled())
                        pin.setErrorEnabled(false);
                    amount.setError("Please enter the amount");
                } else if (userPin.equalsIgnoreCase("")) {
                    if (amount.isErrorEnabled())
                        amount.setErrorEnabled(false);
                    pin.setError("Please enter your PIN");
                } else {
                    // Any state other than IMPS checked maps to NEFT.
                    if (radio_imps.isChecked()) {
                        transType = "IMPS";
                    } else {
                        transType = "NEFT";
                    }
                    showConfirmDialog(false);
                }
            }
        });

        btn_reinitiate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the send button, this has no fallback: if neither radio is checked,
                // transType keeps its previous value.
                if (radio_imps.isChecked()) {
                    transType = "IMPS";
                }
                if (radio_neft.isChecked()) {
                    transType = "NEFT";
                }
                userPin = edt_Pin.getText().toString();
                // The button label acts as the mode flag. onResume sets it to "Reinitiate", which
                // submits. The label "Request to Reinitiate" instead opens ReinitiateFragment.
                if (btn_reinitiate.getText().toString().equalsIgnoreCase("Reinitiate")) {
                    // In reinitiate mode only the PIN is checked, because the amount comes from
                    // reAmount and the field is locked.
                    if (userPin.equalsIgnoreCase("")) {
                        if (amount.isErrorEnabled())
                            amount.setErrorEnabled(false);
                        pin.setError("Please enter your PIN");
                    } else {
                        showConfirmDialog(true);
                    }

                } else {
                    ReinitiateFragment reinitiateFragment = new ReinitiateFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // Added to the back stack under "Transfer", so going back resumes this
                    // fragment and runs the reAccount check in onResume. updateBalance later pops
                    // from the first back-stack entry.
                    transaction.replace(R.id.root_frag,reinitiateFragment, "Transfer").addToBackStack("Transfer");
                    transaction.commit();
                }
            }
        });
        // Leaves reinitiate mode on screen only. It unlocks the amount, clears both fields,
        // restores the label so the button navigates again, and shows the send button. reAccount
        // is not cleared, so a later onResume enters reinitiate mode again.
        anotherTransactionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_Amount.setEnabled(true);
                edt_Amount.setText("");
                edt_Pin.setText("");
                if(amount.isErrorEnabled())
                    amount.setErrorEnabled(false);
                if (pin.isErrorEnabled())
                    pin.setErrorEnabled(false);
                btn_reinitiate.setText("Request to Reinitiate");
                if(btn_send.getVisibility()==View.GONE)
                    btn_send.setVisibility(View.VISIBLE);
                anotherTransactionTv.setVisibility(View.GONE);
            }
        });
        edt_Amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // String.matches must match the whole text, so only an amount of exactly "0" is
                // cleared. For example, "0" becomes "", while "05" is left alone. The setText call
                // fires this watcher again with "", which does not match, so there is no loop.
                if(edt_Amount.getText().toString().matches("^0")){
                    edt_Amount.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    /**
     * Forwards to the listener only when one is set; onDetach sets it back to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reinitiate mode: the amount is locked to reAmount, the send button is hidden, and the
        // "another transaction" link is shown so the user can leave this mode.
        if (reAccount != null) {
            btn_reinitiate.setText("Reinitiate");
            amount.animate();
            edt_Amount.setEnabled(false);
            edt_Amount.setText(reAmount);
            edt_Amount.setTextColor(Color.BLACK);
            isReinitiated = true;
            btn_send.setVisibility(View.GONE);
            anotherTransactionTv.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener so the detached host is not called back.
        mListener = null;
    }

    //Other helper Methods

    void showConfirmDialog(final boolean reinitiate) {
        // benefName is static and can be null, in which case string concatenation puts the text
        // "null" into the message.
        String Message="Do you want to transfer this amount to "+benefName+" ?";
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
// set title
        alertDialogBuilder.setTitle("Please Confirm");
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        alertDialogBuilder
                .setMessage(Message)
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Both branches check for a network first. With none, ErrorActivity is
                        // started and no request is made.
                        if(!reinitiate){
                            if(isNetworkAvailable()){
                                myProgressdialog.show();
                                // Passes the fragment, the shared progress dialog and the views,
                                // together with the values captured at the last click.
                                SendMoneyTask sendMoneyTask = new SendMoneyTask(getContext(),ImpsTransferFragment.this,
                                        myProgressdialog,userId, usermob, benefIfsc, benefCode,transferAmount,userPin, benefAccount, transType,
                                        edt_Pin, edt_Amount,anotherTransactionTv, tvBalance,balancetv, remBalancetv);
                                sendMoneyTask.execute();

                            }
                            else{
                                startActivity(new Intent(getContext(), ErrorActivity.class));

                            }

                        }
                        else{
                            if(isNetworkAvailable()){
                                // Shown before the request is queued. Every response branch of
                                // reinitiateAmount or updateBalance dismisses it.
                                myProgressdialog.show();
                                reinitiateAmount();
                            }
                            else{
                                startActivity(new Intent(getContext(), ErrorActivity.class));
                            }
                        }

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    // Does nothing itself; the AlertDialog closes on any button press.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * Posts only sender_number to ServerUtils.IMPSLoginURL. On RESULT "0" it reads Balance and
     * RemitLimitAvailable from ADDINFO.CardDetail, updates the activity's text views, starts
     * BalanceTask and shows the given remarks. Any other outcome dismisses the progress dialog and
     * hides the "another transaction" link.
     */
    public void updateBalance(final String remarks)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUtils.IMPSLoginURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                Log.d("VOLLEY RESPONSE",response);
                try {
                    JSONObject resultobj = new JSONObject(response);
                    final String userResult = resultobj.getString("RESULT");
                    Log.d("IMPS RESULT BG",userResult);
                    if (userResult.equals("0"))
                    {
                        // On Android, getString returns text for a nested object too, and that
                        // text is then parsed again. So this works whether ADDINFO is a JSON
                        // object or a JSON-encoded string.
                        JSONObject cardDetails = new JSONObject(resultobj.getString("ADDINFO")).getJSONObject("CardDetail");
                        final String balance = cardDetails.getString("Balance");
                        final String remainingBal = cardDetails.getString("RemitLimitAvailable");
                        if (myProgressdialog.isShowing())
                            myProgressdialog.dismiss();
                        if (anotherTransactionTv.getVisibility() ==View.VISIBLE){
                            anotherTransactionTv.setVisibility(View.GONE);
                        }
                        balancetv.setText(balance);
                        remBalancetv.setText(remainingBal);
                        if(isNetworkAvailable()){
                            // Refreshes tvBalance separately, using MainActivity's progress dialog
                            // rather than this fragment's.
                            BalanceTask balanceTask = new BalanceTask(context,tvBalance,MainActivity.progressDialog);
                            balanceTask.execute();
                        }
                        else{
                            startActivity(new Intent(getContext(), ErrorActivity.class));
                        }

                        // On confirm, the back stack is popped up to and including its first
                        // entry, so at least one entry must exist; the reinitiate navigation adds
                        // one. executePendingTransactions applies the pop immediately, before
                        // root_frag is replaced with ImpsLoginFragment.
                        final SweetAlertDialog successsPdiag = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                        successsPdiag.setTitleText("Success!!")
                                .setContentText(remarks)
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                                FragmentManager.BackStackEntry firstEntry =fm.getBackStackEntryAt(0);
                                                fm.popBackStack(firstEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                fm.executePendingTransactions();
                                                ImpsLoginFragment impsLoginFragment = new ImpsLoginFragment();
                                                fm.beginTransaction().replace(R.id.root_frag, impsLoginFragment).commit();
                                                sweetAlertDialog.dismiss();
                                            }
                                        })
                                        .show();

                    } else {
                        // A RESULT other than "0" here means the refresh failed, not the transfer,
                        // hence the success-but-no-balance message.
                        if (myProgressdialog.isShowing())
                            myProgressdialog.dismiss();
                        if (anotherTransactionTv.getVisibility() ==View.VISIBLE){
                            anotherTransactionTv.setVisibility(View.GONE);;
                        }
                        CommonUtils.showFaliedDialog(getActivity(),"Money transferred successfully but can't update your balance at this moment.");
                    }


                } catch (JSONException e)
                {
                    e.printStackTrace();
                    if (myProgressdialog.isShowing())
                        myProgressdialog.dismiss();
                    if (anotherTransactionTv.getVisibility() ==View.VISIBLE){
                        anotherTransactionTv.setVisibility(View.GONE);;
                    }
                    // As with a RESULT other than "0", only the balance refresh failed here.
                    CommonUtils.showFaliedDialog(getActivity(),"Money transferred successfully but can't update your balance at this moment.");
                    Log.d("BALANCE", e.toString());
                }
            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Transport failures also end here, with a toast instead of the failure dialog.
                if (myProgressdialog.isShowing())
                    myProgressdialog.dismiss();
                if (anotherTransactionTv.getVisibility() ==View.VISIBLE){
                    anotherTransactionTv.setVisibility(View.GONE);;
                }
                Toast.makeText(getActivity(),"Something went wrong: Please check your network connection",Toast.LENGTH_SHORT).show();

                Log.d("BALANCE OnERROR", error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                HashMap<String, String> data = new HashMap<String, String>();
                // Built from CommonUtils statics each time Volley asks for headers, so the current
                // token is used.
                data.put("Authorization", CommonUtils.type +" "+ CommonUtils.access_token);
                return data;
            }
            @Override
            public String getBodyContentType()
            {
                // Matches the form-encoded map returned by getParams.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sender_number", usermob);
                Log.d("VOLLEY PARAMS", usermob);
                return params;
            }
        };
        myrequestqueue.add(stringRequest);
    }

    /**
     * Must run before onResume for reinitiate mode to show. The four values are sent unchanged as
     * rd, at, refacc and refdate.
     */
    void setValue(String account, String amount, String transactionid, String date) {
        this.reAccount = account;
        this.reAmount = amount;
        this.reTransactionid = transactionid;
        this.redate = date;
    }

    /**
     * On success the progress dialog stays open with a new title, and updateBalance dismisses it
     * later. A failure clears only the PIN and shows the server's Remarks. A parse error reports
     * the status as unknown, because the request may already have been processed.
     */
    void reinitiateAmount() {
        //Sends the reinitiate request, then refreshes the balance on success.
        StringRequest reinitiateStringRequest = new StringRequest(Request.Method.POST, ServerUtils.ATNIVYAPOUND2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("VOLLEY REINI", response);
                try {
                    JSONObject resultobj = new JSONObject(response);
                    String result = resultobj.getString("RESULT");
                    if (result.equalsIgnoreCase("0")) {
                        // Here ADDINFO must be a real JSON object; a string value makes
                        // getJSONObject throw and leads to the catch branch.
                        JSONObject addinfo = resultobj.getJSONObject("ADDINFO");
                        String remarks = addinfo.getString("Remarks");
                        if(myProgressdialog.isShowing())
                            myProgressdialog.setTitleText("Updating your balance!!");
                        edt_Amount.setText("");
                        edt_Pin.setText("");
                        updateBalance(remarks);
                    } else {
                        JSONObject addinfo = resultobj.getJSONObject("ADDINFO");
                        String addinfomsg = addinfo.getString("Remarks");
                        if (myProgressdialog.isShowing())
                            myProgressdialog.dismiss();

                        edt_Pin.setText("");
                        //Dialog for failure
                        CommonUtils.showFaliedDialog(getActivity(), addinfomsg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("VOLLEY REINI", e.toString());
                    if (myProgressdialog.isShowing())
                        myProgressdialog.dismiss();
                    CommonUtils.showFaliedDialog(getActivity(), "Reinitiate status unknown. Please check your report before trying again.");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (myProgressdialog.isShowing())
                    myProgressdialog.dismiss();
                Log.d("VOLLEY REINIERROR", error.toString());

                Toast.makeText(getActivity(), "Something went wrong: Please check your network connection",
                        Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("Authorization", CommonUtils.type +" "+ CommonUtils.access_token);
                return data;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the body, so the fields and static values are
                // read at send time, not when reinitiateAmount was called.
                Map<String, String> params = new HashMap<String, String>();
                params.put("ud", (CommonUtils.POUND3047A2));
                params.put("rd", reTransactionid);
                params.put("nr", IMPSActivity.userMob);
                params.put("bc", benefIfsc);
                params.put("be", benefCode);
                params.put("key", userPin);
                params.put("at", reAmount);
                params.put("acc", benefAccount);
                params.put("ttype", transType);
                params.put("refacc", reAccount);
                params.put("refdate", redate);
                params.put("devid", CommonUtils.IMEI);
                params.put("kn", CommonUtils.AI);
                params.put("sess", CommonUtils.ckeck);

                return params;
            }
        };
        // The retry count is zero, so Volley sends this request once and never resends it by
        // itself after a timeout; the backoff multiplier has no effect without retries.
        reinitiateStringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(99999999), 0, 0.0f));
        myrequestqueue.add(reinitiateStringRequest);
    }
    /**
     * Returns true whenever the system reports any active network; it does not ask whether that
     * network is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Callback for the host. In this class it is invoked only from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
