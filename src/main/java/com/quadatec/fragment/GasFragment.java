/*
 * Lets the user fetch and pay a gas bill for the operator named in its arguments, using the
 * recharge button as a two-step control keyed on its own text. While it reads VIEW BILL, a click
 * checks the consumer number's length for the operator and runs ViewBillTask, which receives the
 * amount field, button, link and amount layout to update. Any other text means the pay step, which
 * confirms in a dialog and starts RechargeTask with the whole-number part of the amount. The
 * another-consumer link, also triggered after a confirmed payment, resets the screen to the
 * view-bill step. billConsumerNo records which number the fetched bill belongs to, so an edited
 * number falls back to fetching.
 */
package com.quadatec.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quadatec.AsyncTask.RechargeTask;
import com.quadatec.AsyncTask.ViewBillTask;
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
 * Fragment for viewing and paying gas bills.
 * Use the {@link GasFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GasFragment extends Fragment implements View.OnClickListener {
    public Button btnRecharge;
    public TextView tvMobileTitle;
    TextInputLayout amountlayout, operatorlayout, consumerlayout;
    private TextView another_TransactionTv;
    public EditText tv_operator;
    public Button btnBack;
    /**
     * processingUnit stays empty and is sent as is to RechargeTask; OperatorName and OperatorCode
     * are read from the arguments.
     */
    String OperatorName, processingUnit = "", OperatorCode;
    Bundle opdetails;
    VolleySingleton volleySingleton;
    SweetAlertDialog myProgressDialog;
    RequestQueue myrequestQueue;
    String opcode;
    int operatorImageId;
    ImageView operatorImageView;
    public EditText edtMobile, edtAmount;
    private int PICK_CONTACT_REQUEST = 1;
    Spinner citySelectionSpinner;
    /**
     * billparams is the bill unit: "1" for GMN, "" for the others.
     */
    String consumerNo, billparams, billConsumerNo;
    /**
     * Read from the amount field when the pay step builds its dialog, or set from the server reply
     * in viewBill; the Yes handler reads it when pressed, not when the dialog is built.
     */
    private String billAmount;
    TextView tvBalance;
    /**
     * Plain progress dialog handed to RechargeTask; the bill fetch uses myProgressDialog instead.
     */
    ProgressDialog progressDialog;
    /**
     * Set to the host activity in onCreateView and given to RechargeTask from inside the dialog
     * callback, where the fragment's own methods are out of reach as a Context.
     */
    Context context;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public GasFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GasFragment.
     */
    public static GasFragment newInstance(String param1, String param2) {
        // Puts only param1 and param2, but onCreateView also reads Name, Opcode and Image from the
        // arguments, so a caller must add those keys to the bundle.
        GasFragment fragment = new GasFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null for a fragment built with the no-argument constructor, leaving both
        // params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_gas, container, false);
        context=getActivity();
        progressDialog = new ProgressDialog(getActivity());

        // Requests from viewBill go through the queue held by VolleySingleton, which is obtained
        // with the application context rather than the activity.
        volleySingleton = VolleySingleton.getInstance(getActivity().getApplicationContext());
        myrequestQueue = volleySingleton.getRequestQueue();

        amountlayout = view.findViewById(R.id.amountlayout);
        operatorlayout = view.findViewById(R.id.operatorlayout);
        consumerlayout = view.findViewById(R.id.moblayout);

        amountlayout.setHint("Amount");
        consumerlayout.setHint("Consumer Number");

        another_TransactionTv=view.findViewById(R.id.anthrGas_consumerTv);
        operatorImageView = view.findViewById(R.id.operatorimg);
        edtMobile = view.findViewById(R.id.edtMobile);
        edtAmount = view.findViewById(R.id.edtAmount);
        tv_operator = view.findViewById(R.id.operator);
        btnRecharge = view.findViewById(R.id.btnRecharge);
        // Looked up in the host activity's layout, not this fragment's, so the host must contain
        // it; RechargeTask gets it to update.
        tvBalance = getActivity().findViewById(R.id.tvBalance);

        myProgressDialog = CommonUtils.getProgressDialog(getActivity(), "Fetching your bill..");

        // Arguments must hold Opcode, since a null code fails at the next equalsIgnoreCase; Image
        // is a drawable id, and a missing key yields 0.
        OperatorName = getArguments().getString("Name");
        OperatorCode = getArguments().getString("Opcode");
        operatorImageId = getArguments().getInt("Image");

        operatorImageView.setImageResource(operatorImageId);
        // GMN gets bill unit "1" and every other code an empty one; viewBill recomputes the same
        // value.
        billparams = OperatorCode.equalsIgnoreCase("GMN") ? "1" : "";

        tv_operator.setText(OperatorName);

        // Both views route to onClick, which tells them apart by id.
        btnRecharge.setOnClickListener(this);
        another_TransactionTv.setOnClickListener(this);

        return view;
    }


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


    @Override
    public void onClick(View v) {
        // Refreshed from the field on every click, including the one the Yes handler makes on the
        // link.
        consumerNo = edtMobile.getText().toString();
        // A number edited after its bill was fetched goes back to fetching that number's bill.
        if (!consumerNo.equals(billConsumerNo)) {
            // billConsumerNo is null until the first fetch, so the first click always lands here.
            // Example: after a bill was fetched for a 10-character number, changing one character
            // makes the texts differ and the button reverts.
            btnRecharge.setText("VIEW BILL");
        }

        switch (v.getId()) {
            case R.id.btnRecharge:
                // The button text is the step marker; any text other than VIEW BILL, such as the
                // one set after a fetch, means the pay step.
                if (btnRecharge.getText().toString().equalsIgnoreCase("VIEW BILL")) {
                    // The two errors exclude each other, and an empty number also fails the length
                    // check below, so nothing is fetched for it.
                    if (consumerNo.equalsIgnoreCase("")) {
                        consumerlayout.setError("Please enter your consumer number");
                    } else if (!isValidConsumerNo(consumerNo, OperatorCode)) {
                        consumerlayout.setError("Please enter valid consumer number.");
                    }

                    // Re-checked here so that a valid number fetches whether or not an error was
                    // shown above.
                    if (isValidConsumerNo(consumerNo, OperatorCode)) {
                        // The dialog is shown before the network check, so the offline branch has
                        // to dismiss it.
                        myProgressDialog.show();
                        if (isNetworkAvailable()) {
                            // Recorded before the task runs, marking which number the coming bill
                            // belongs to.
                            billConsumerNo = consumerNo;
                            // ProcessingCycle goes as an empty string; the task gets the views it
                            // updates once the bill arrives.
                            ViewBillTask viewBillTask = new ViewBillTask(getActivity(), myProgressDialog, consumerNo, OperatorCode, "", billparams, edtAmount,
                                    btnRecharge, another_TransactionTv, amountlayout);
                            viewBillTask.execute();
                        } else {
                            myProgressDialog.dismiss();
                            startActivity(new Intent(getContext(), ErrorActivity.class));
                        }
                    }
                } else {
                    try {
                        // Trimmed only for this emptiness test; validation and payment use the
                        // untrimmed consumerNo.
                        String mobNo = edtMobile.getText().toString().trim();
                        if (mobNo.length() == 0) {
                            consumerlayout.setError("Please Enter Consumer Number");
                            edtMobile.requestFocus();

                        } else {
                            // If the length check fails, this branch does nothing further.
                            if (isValidConsumerNo(consumerNo, OperatorCode)) {
                                // The fetched bill amount is shown in the amount field
                                billAmount = edtAmount.getText().toString();

                                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                // Not cancelable, so only Yes or No closes the dialog.
                                alertDialogBuilder
                                        .setTitle("Please Confirm")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setMessage("MOB NO: " + consumerNo + "\nOPERATOR: " + OperatorName + "\nAMOUNT: " + billAmount)
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Connectivity is checked again at confirmation, as
                                                // time may pass while the dialog is open.
                                                if (isNetworkAvailable()) {
                                                    // Only the part before the first dot is sent:
                                                    // "450.75" gives "450", "450" stays "450", and an
                                                    // empty amount gives an empty string.
                                                    String amnt[] = billAmount.split("\\.");
                                                    String finalamnt = amnt[0];
                                                    // CommonUtils.POUND3047A2 and the trailing empty
                                                    // string are passed as they stand, with billparams
                                                    // as the bill unit.
                                                    new RechargeTask(context, CommonUtils.POUND3047A2, tvBalance, consumerNo, finalamnt, OperatorCode, progressDialog, processingUnit, billparams,"").execute();
                                                    // RechargeTask already holds the strings, so
                                                    // clearing the fields does not change what it sends.
                                                    // Back to the view-bill step, as the
                                                    // another-consumer link does.
                                                    GasFragment.this.onClick(another_TransactionTv);
                                                    edtMobile.requestFocus();
                                                } else {
                                                    startActivity(new Intent(getContext(), ErrorActivity.class));
                                                }
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            // No only closes the dialog; the fetched bill stays,
                                            // so the user can confirm again.
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();

                            }
                        }
                    } catch (Exception e) {
                        // Any exception while building or showing the dialog is printed and the
                        // click ends there.
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.anthrGas_consumerTv:
                // Hides and empties the amount field only when it is showing.
                if(amountlayout.getVisibility()==View.VISIBLE){
                    amountlayout.setVisibility(View.GONE);
                    edtAmount.setText("");
                }

                // billConsumerNo is kept, but the emptied number differs from it, so the next
                // click stays on the view-bill step as well.
                btnRecharge.setText("VIEW BILL");
                edtMobile.setText("");
                another_TransactionTv.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Fetches the bill with a Volley POST on the shared queue and fills the amount field, button
     * and link from the reply.
     */
    private void viewBill() {
        if (OperatorCode.equalsIgnoreCase("GMN")) {
            billparams = "1";
        } else {
            billparams = "";
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUtils.ViewBillURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("VOLLEY RESPONSE", response);
                try {
                    JSONObject resultObj = new JSONObject(response);
                    // RESULT "0" means success, with the amount in ADDINFO; any other RESULT
                    // carries the error text in ADDINFO.
                    if (resultObj.getString("RESULT").equalsIgnoreCase("0")) {
                        billAmount = resultObj.getString("ADDINFO");
                        if (myProgressDialog.isShowing()) {
                            myProgressDialog.dismiss();
                        }

                        if (amountlayout.getVisibility() == View.GONE) {
                            amountlayout.setVisibility(View.VISIBLE);
                        }
                        edtAmount.setText(billAmount);
                        // Disabled so the amount stays the fetched one, which the pay step reads
                        // back from this field.
                        edtAmount.setEnabled(false);
                        // Any text other than VIEW BILL moves the next onClick to the pay step.
                        btnRecharge.setText("Proceed to pay bill");
                        if(another_TransactionTv.getVisibility()==View.GONE){
                            another_TransactionTv.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (myProgressDialog.isShowing()) {
                            myProgressDialog.dismiss();
                        }
                        String errorMsg = resultObj.getString("ADDINFO");
                        CommonUtils.showFaliedDialog(getActivity(), errorMsg);
                    }
                } catch (JSONException e) {
                    // A malformed reply only closes the progress dialog; no message is shown.
                    e.printStackTrace();
                    if (myProgressDialog.isShowing()) {
                        myProgressDialog.dismiss();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures close the progress dialog and show a generic failure
                // message.
                if (myProgressDialog.isShowing()) {
                    myProgressDialog.dismiss();
                }
                CommonUtils.showFaliedDialog(getActivity(), "Something went wrong.Please check your network connection or try again later..");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> data = new HashMap<String, String>();
                // Sends the token type and access token held in CommonUtils as the Authorization
                // header.
                data.put("Authorization", CommonUtils.type + " " + CommonUtils.access_token);

                return data;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body, so consumerNo and billparams are
                // read at send time, not when the request object was created.
                Map<String, String> params = new HashMap<String, String>();
                params.put("billnumber", consumerNo);
                params.put("Operator", OperatorCode);
                params.put("ProcessingCycle", "");
                params.put("billunit", billparams);

                Log.d("VOLLEY PARAMS", consumerNo + " " + OperatorCode + " " + billparams);
                return params;
            }
        };

        myrequestQueue.add(stringRequest);
    }

    /**
     * Checks length only, not that the characters are digits: GMN needs exactly 12, GI and GA 10,
     * GG 1 to 15, and any other operator code always fails. Example: a 10-character number passes
     * for GI but fails for GMN.
     */
    private boolean isValidConsumerNo(String consumerNumber, String operatorCode) {
        boolean status = false;

        if (operatorCode.equalsIgnoreCase("GMN")) {
            if ((consumerNumber.length() == 12)) {
                status = true;
            } else {
                status = false;
            }

        } else if (operatorCode.equalsIgnoreCase("GI")) {
            if ((consumerNumber.length() == 10)) {
                status = true;
            } else {
                status = false;
            }

        } else if (operatorCode.equalsIgnoreCase("GG")) {
            if (consumerNumber.length() >= 1 && consumerNumber.length() <= 15) {
                status = true;
            } else {
                status = false;
            }

        } else if (operatorCode.equalsIgnoreCase("GA")) {
            if ((consumerNumber.length() == 10)) {
                status = true;
            } else {
                status = false;
            }

        }
        return status;
    }

    /**
     * True whenever the system reports an active network, since a null NetworkInfo means none. It
     * calls getActivity(), so the fragment must be attached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }


    /**
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
