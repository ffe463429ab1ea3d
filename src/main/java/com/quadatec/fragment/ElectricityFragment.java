/*
 * Collects an electricity consumer number and any operator-specific fields, fetches the bill
 * amount, then confirms and submits the payment. onCreateView reads the operator from the fragment
 * arguments, and updateUI shows or hides the processing-cycle, bill-unit and city fields for it;
 * those visibility states then decide what onClick validates and sends. The recharge button's text
 * acts as the mode switch: "VIEW BILL" starts a bill lookup through ViewBillTask, and any other
 * text runs validation, a confirmation dialog and a RechargeTask. Fields such as consumerNo,
 * billUnit and processingCycleUnit carry values between onClick and the request code, and
 * resetPage returns the form to lookup mode.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ElectricityFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    TextView spinnerHeadTv;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    ImageView operatorImageView;
    TextView tvBalance;
    /**
     * Working values shared by onClick and the request code; billConsumerNo holds the number whose
     * bill lookup was last started, so onClick can tell when the typed number has changed since
     * then.
     */
    String OperatorCode, OperatorName, cityName, billUnit, processingCycleUnit, consumerNo, opcode, billAmount, billConsumerNo;
    TextInputLayout amountlayout, operatorlayout, consumerNoLayout, processingCycleLayout, billunitLayout;
    Context context;
    TextView another_TransactionTv;
    public EditText edtMobile, edtAmount, edtBillUnit, edtProcessingCycle, tv_operator;
    public Button btnRecharge, btnBack;
    public TextView tvMobileTitle;
    Bundle opdetails;
    Spinner citySelectionSpinner;
    VolleySingleton volleySingleton;
    RequestQueue myrequestQueue;
    int operatorImageId;
    private int PICK_CONTACT_REQUEST = 1;
    /**
     * Results of the last unit checks; they start true so operators whose unit fields are hidden
     * pass, and resetPage sets both back to true.
     */
    boolean validProcessingUnit = true, validBillUnit = true;
    ProgressDialog progressDialog;
    SweetAlertDialog myProgressDialog;

    public ElectricityFragment() {
        // Required empty public constructor
    }

    /**
     * Stores only param1 and param2, but onCreateView also reads the Name, Opcode and Image
     * argument keys, which this factory does not put into the bundle.
     */
    public static ElectricityFragment newInstance(String param1, String param2) {
        ElectricityFragment fragment = new ElectricityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_electricity, container, false);

        // The activity is kept in context because the confirmation dialog's listener passes it to
        // RechargeTask later; the request queue comes from the application-wide singleton.
        context = getActivity();
        progressDialog = new ProgressDialog(getActivity());
        volleySingleton = VolleySingleton.getInstance(getActivity().getApplicationContext());
        myrequestQueue = volleySingleton.getRequestQueue();

        amountlayout = view.findViewById(R.id.amountlayout);
        operatorlayout = view.findViewById(R.id.operatorlayout);
        consumerNoLayout = view.findViewById(R.id.moblayout);
        billunitLayout = view.findViewById(R.id.billunitlayout);
        processingCycleLayout = view.findViewById(R.id.processingcyclelayout);

        amountlayout.setHint("Amount");
        consumerNoLayout.setHint("Consumer Number");

        another_TransactionTv = view.findViewById(R.id.another_consumerTv);
        citySelectionSpinner = view.findViewById(R.id.elec_spinner);
        edtMobile = view.findViewById(R.id.edtMobile);
        edtAmount = view.findViewById(R.id.edtAmount);
        edtBillUnit = view.findViewById(R.id.edt_bill_unit);
        edtProcessingCycle = view.findViewById(R.id.edt_processing_cycle);
        btnRecharge = view.findViewById(R.id.btnRecharge);
        tv_operator = view.findViewById(R.id.operator);
        // Looked up in the host activity's layout, not this fragment's view, so the activity must
        // contain R.id.tvBalance; it is handed to RechargeTask.
        tvBalance = getActivity().findViewById(R.id.tvBalance);


        operatorImageView = view.findViewById(R.id.operatorimg);
        spinnerHeadTv = view.findViewById(R.id.spinnerHead);
        // Opcode drives updateUI and every validation rule below; Image is a drawable resource id
        // shown next to the operator name.
        OperatorName = getArguments().getString("Name");
        OperatorCode = getArguments().getString("Opcode");
        operatorImageId = getArguments().getInt("Image");

        operatorImageView.setImageResource(operatorImageId);

        tv_operator.setText(OperatorName);

        // Must run after the layout views above are found, since it toggles their visibility.
        updateUI(OperatorCode);

        //init progres dialog
        myProgressDialog = CommonUtils.getProgressDialog(getActivity(), "Fetching your bill..");


        // Offered only when updateUI shows the spinner; the chosen name is sent in place of the
        // bill unit.
        String[] cityList = {"Agra",
                "Ahmedabad",
                "Bhiwandi",
                "Surat"};

        ArrayAdapter<String> adapter_operator = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item,
                cityList);

        adapter_operator
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySelectionSpinner.setAdapter(adapter_operator);



        btnRecharge.setOnClickListener(this);
        citySelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its initial selection once laid out, so cityName
                // normally holds the first city before the user picks one.
                cityName = cityList[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Shown after a bill is fetched, this link lets the user clear the form and look up
        // another consumer.
        another_TransactionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPage();
            }
        });

        return view;
    }

    /**
     * Clears the visible inputs, hides the amount field and the reset link, and puts the button
     * back to "VIEW BILL", so the next click starts a fresh lookup. Hidden fields are left
     * untouched.
     */
    private void resetPage() {

        if (processingCycleLayout.getVisibility() == View.VISIBLE) {
            edtProcessingCycle.setText("");
        }
        if (billunitLayout.getVisibility() == View.VISIBLE) {
            edtBillUnit.setText("");
        }
        edtMobile.setText("");


        if (amountlayout.getVisibility() == View.VISIBLE) {
            amountlayout.setVisibility(View.GONE);
        }

        btnRecharge.setText("VIEW BILL");

        // Resetting both flags stops an earlier failed check from blocking the next lookup for
        // fields that are now empty.
        validBillUnit = true;
        validProcessingUnit = true;

        if (another_TransactionTv.getVisibility() == View.VISIBLE) {
            another_TransactionTv.setVisibility(View.GONE);
        }

    }


    /**
     * Forwards the uri to the host's listener only while one is set; onDetach clears it.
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

    @Override
    public void onClick(View v) {
        // Before any lookup billConsumerNo is null, so equals returns false and the button text is
        // forced to "VIEW BILL".
        consumerNo = edtMobile.getText().toString().trim();
        // A number edited after its bill was fetched goes back to fetching that number's bill.
        if (!consumerNo.equals(billConsumerNo)) {
            btnRecharge.setText("VIEW BILL");
        }
        switch (v.getId()) {
            case R.id.btnRecharge:

                // Case is ignored, so the "VIEW BILL" text set elsewhere matches; any other text,
                // such as "Proceed to pay bill", selects the payment branch.
                if (btnRecharge.getText().toString().equalsIgnoreCase("View Bill")) {

                    // The processing cycle must be exactly two characters: "07" passes and "7"
                    // fails. When the field is hidden it is sent as an empty string.
                    if (processingCycleLayout.getVisibility() == View.VISIBLE) {

                        processingCycleUnit = edtProcessingCycle.getText().toString().trim();

                        if (processingCycleUnit.length() != 2) {
                            processingCycleLayout.setError("Please enter valid unit");
                            validProcessingUnit = false;
                        } else {
                            validProcessingUnit = true;
                        }
                    } else {
                        processingCycleUnit = "";
                    }
                    // Checked against the operator's rule in isValidBillUnit only when the field
                    // is visible; otherwise an empty bill unit is sent.
                    if (billunitLayout.getVisibility() == View.VISIBLE) {

                        billUnit = edtBillUnit.getText().toString().trim();

                        validBillUnit = isValidBillUnit(OperatorCode, billUnit);

                    } else {
                        billUnit = "";
                    }
                    // Because && stops early, the consumer-number check and its error message run
                    // only after both unit checks have passed.
                    if (validBillUnit && validProcessingUnit && isValidConsumerNo(consumerNo, OperatorCode)) {

                        myProgressDialog.show();

                        //set bill info
                        String billparams;
                        // For operators showing the city spinner the city name goes in the
                        // bill-unit slot; for example, ETP sends "Surat", while EMM sends its
                        // four-character bill unit.
                        if (citySelectionSpinner.getVisibility() == View.VISIBLE) {
                            billparams = cityName;
                        } else {
                            billparams = billUnit;
                        }

                        if (isNetworkAvailable()) {
                            // Recorded only when the lookup actually starts; offline, the dialog
                            // is dismissed and ErrorActivity opens with nothing recorded.
                            billConsumerNo = consumerNo;
                            ViewBillTask viewBillTask = new ViewBillTask(getActivity(), myProgressDialog, consumerNo, OperatorCode, processingCycleUnit, billparams, edtAmount, btnRecharge, another_TransactionTv, amountlayout);
                            viewBillTask.execute();
                        } else {
                            myProgressDialog.dismiss();
                            startActivity(new Intent(getContext(), ErrorActivity.class));
                        }
                    }


                } else {


                    // The payment branch re-runs the unit checks because the user may have edited
                    // those fields after the bill was fetched.
                    if (processingCycleLayout.getVisibility() == View.VISIBLE) {

                        processingCycleUnit = edtProcessingCycle.getText().toString().trim();

                        if (processingCycleUnit.length() != 2) {
                            processingCycleLayout.setError("Please enter valid unit");
                            validProcessingUnit = false;
                        } else {
                            validProcessingUnit = true;
                        }
                    } else {
                        processingCycleUnit = "";
                    }
                    if (billunitLayout.getVisibility() == View.VISIBLE) {

                        billUnit = edtBillUnit.getText().toString().trim();

                        validBillUnit = isValidBillUnit(OperatorCode, billUnit);

                    } else {
                        billUnit = "";
                    }


                    try {

                        // An empty number gets its own message, and any amount error is cleared so
                        // only the consumer-number error shows.
                        if (consumerNo.length() == 0) {
                            if (amountlayout.isErrorEnabled()) {
                                amountlayout.setErrorEnabled(false);
                            }
                            consumerNoLayout.setError("Please Enter Consumer Number");
                            edtMobile.requestFocus();

                        } else {

                            if (validProcessingUnit && validBillUnit && isValidConsumerNo(consumerNo, OperatorCode)) {

                                // The amount is taken from edtAmount, which a successful lookup
                                // fills and disables.
                                final String amount = edtAmount.getText().toString().trim();
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                                alertDialogBuilder.setTitle("Please Confirm");
                                alertDialogBuilder.setIcon(R.mipmap.ic_launcher);

                                alertDialogBuilder
                                        .setMessage("MOB NO: " + consumerNo + "\n" +
                                                "OPERATOR: " + OperatorName + "\n" +
                                                "AMOUNT: " + amount + "")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {


                                                // The network is checked again at confirmation time,
                                                // since the dialog can stay open for any length of
                                                // time.
                                                if (isNetworkAvailable()) {

                                                    // Only the whole part before the first dot is sent:
                                                    // "450.75" becomes "450", "450" stays "450", and an
                                                    // empty amount yields an empty string.
                                                    String[] amnt = amount.split("\\.");
                                                    String finalamnt = amnt[0];

                                                    RechargeTask rechargeTask =
                                                            new RechargeTask(context, CommonUtils.POUND3047A2, tvBalance, consumerNo, finalamnt, OperatorCode, progressDialog, processingCycleUnit, billUnit, "");
                                                    rechargeTask.execute();

                                                    // The form is reset as soon as the task is started,
                                                    // without waiting for its result.
                                                    resetPage();

                                                    edtMobile.requestFocus();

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
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
        }
    }

    /**
     * Sends the bill lookup as a Volley POST, choosing the bill-unit value by the same
     * spinner-visibility rule as onClick.
     */
    private void viewMyBill() {

        //set bill info
        String billparams;
        if (citySelectionSpinner.getVisibility() == View.VISIBLE) {
            billparams = cityName;
        } else {
            billparams = billUnit;
        }

        // The chosen bill-unit value is fixed here, while getParams reads the other values from
        // fields.
        final String s = billparams;
        //Request Made
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUtils.ViewBillURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {
                            JSONObject resultObj = new JSONObject(response);
                            // The server replies with a JSON object: RESULT "0" means ADDINFO
                            // holds the bill amount, and any other RESULT means ADDINFO holds an
                            // error message to show.
                            String result = resultObj.getString("RESULT");

                            if (result.equalsIgnoreCase("0")) {
                                //bill fetched successfully
                                billAmount = resultObj.getString("ADDINFO");

                                if (myProgressDialog.isShowing()) {
                                    myProgressDialog.dismiss();
                                }

                                // Switching to pay mode: the amount becomes read-only and the new
                                // button text no longer matches "View Bill", so the next click
                                // takes the payment branch.
                                if (amountlayout.getVisibility() == View.GONE) {
                                    amountlayout.setVisibility(View.VISIBLE);
                                }
                                edtAmount.setText(billAmount);
                                edtAmount.setEnabled(false);

                                btnRecharge.setText("Proceed to pay bill");

                                if (another_TransactionTv.getVisibility() == View.GONE) {
                                    another_TransactionTv.setVisibility(View.VISIBLE);
                                }


                            } else {
                                //failed to get bill info
                                if (myProgressDialog.isShowing()) {
                                    myProgressDialog.dismiss();
                                }
                                String errorMsg = resultObj.getString("ADDINFO");
                                CommonUtils.showFaliedDialog(getActivity(), errorMsg);

                            }

                        } catch (JSONException e) {
                            // A malformed reply only closes the progress dialog; no message is
                            // shown to the user.
                            e.printStackTrace();
                            if (myProgressDialog.isShowing()) {
                                myProgressDialog.dismiss();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout or an HTTP error, closes the dialog and
                // shows one generic message.
                if (myProgressDialog.isShowing()) {
                    myProgressDialog.dismiss();
                }
                CommonUtils.showFaliedDialog(getActivity(), "Something went wrong.Please check your network connection or try again later..");

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> data = new HashMap<String, String>();
                // The Authorization header value is the token type and access token from
                // CommonUtils, joined by a single space.
                data.put("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
                return data;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                HashMap<String, String> params = new HashMap<>();

                // Volley calls getParams when it builds the request body, so these fields are read
                // at send time, not when the request is created.
                params.put("billnumber", consumerNo);
                params.put("Operator", OperatorCode);
                params.put("ProcessingCycle", processingCycleUnit);
                params.put("billunit", s);

                Log.d("VOLLEY PARAMS", consumerNo + " " + OperatorCode + " " + processingCycleUnit + " " + s);

                return params;
            }


        };

        // Sets the timeout to 100 seconds (100000 ms), keeping Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(100), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        myrequestQueue.add(stringRequest);
    }


    /**
     * Matches the operator code ignoring case: EMM shows the processing-cycle and bill-unit
     * fields, ERE shows only the bill unit, ETP shows the city spinner and its heading, and any
     * other code hides the cycle, bill-unit and spinner fields.
     */
    private void updateUI(String operatorCode) {

        if (operatorCode.equalsIgnoreCase("EMM")) {

            if (processingCycleLayout.getVisibility() == View.GONE) {
                processingCycleLayout.setVisibility(View.VISIBLE);
            }
            if (billunitLayout.getVisibility() == View.GONE) {
                billunitLayout.setVisibility(View.VISIBLE);
            }


        } else if (operatorCode.equalsIgnoreCase("ERE")) {

            if (processingCycleLayout.getVisibility() == View.VISIBLE) {
                processingCycleLayout.setVisibility(View.GONE);
            }
            if (billunitLayout.getVisibility() == View.GONE) {
                billunitLayout.setVisibility(View.VISIBLE);
            }


        } else if (operatorCode.equalsIgnoreCase("ETP")) {


            // The heading is shown only when the spinner itself is switched from gone to visible
            // here.
            if (citySelectionSpinner.getVisibility() == View.GONE) {
                citySelectionSpinner.setVisibility(View.VISIBLE);
                if (spinnerHeadTv.getVisibility() == View.GONE) {
                    spinnerHeadTv.setVisibility(View.VISIBLE);
                }

            }

        } else {
            if (processingCycleLayout.getVisibility() == View.VISIBLE) {
                processingCycleLayout.setVisibility(View.GONE);
            }
            if (billunitLayout.getVisibility() == View.VISIBLE) {
                billunitLayout.setVisibility(View.GONE);
            }
            if (citySelectionSpinner.getVisibility() == View.VISIBLE) {
                citySelectionSpinner.setVisibility(View.GONE);
                if (spinnerHeadTv.getVisibility() == View.GONE) {
                    spinnerHeadTv.setVisibility(View.VISIBLE);
                }
            }


        }


    }

    /**
     * Clears the old error first, then checks the length required for the operator: EMM, EAV, EJV
     * and EJO need 12, ERE needs 9, EBR and LBS need 9 or 10, ETPD needs 11 or 12, ECW needs 11,
     * ETP takes 1 to 15, and any other code needs 10. For example, a 10-digit number fails for EMM
     * but passes for an unlisted code. Only length is checked, not the characters.
     */
    boolean isValidConsumerNo(String consumerNo, String operatorCode) {
        boolean validConsumerNo = true;

        String errorMsg = "Please enter valid consumer number.";
        consumerNoLayout.setError(null);

        if (operatorCode.equalsIgnoreCase("EMM")) {

            if (consumerNo.length() == 12) {
                validConsumerNo = true;
            } else {
                setError(consumerNoLayout, errorMsg);
                validConsumerNo = false;
            }

        } else if (operatorCode.equalsIgnoreCase("ERE")) {

            if (consumerNo.length() == 9) {
                validConsumerNo = true;
            } else {
                setError(consumerNoLayout, errorMsg);
                validConsumerNo = false;
            }

        } else if (operatorCode.equalsIgnoreCase("EAV")) {

            if (consumerNo.length() == 12) {
                validConsumerNo = true;
            } else {
                setError(consumerNoLayout, errorMsg);
                validConsumerNo = false;
            }


        } else if (operatorCode.equalsIgnoreCase("ETP")) {

            // ETP accepts anything from 1 to 15 characters, so "A1" passes and an empty string
            // fails.
            if (consumerNo.length() != 0 && consumerNo.length() <= 15) {
                validConsumerNo = true;
            } else {
                setError(consumerNoLayout, errorMsg);
                validConsumerNo = false;
            }

        } else if (operatorCode.equalsIgnoreCase("EBR")) {

            if (consumerNo.length() == 9 || consumerNo.length() == 10) {
                validConsumerNo = true;
            } else {
                setError(consumerNoLayout, errorMsg);
                validConsumerNo = false;
            }

        } else if (operatorCode.equalsIgnoreCase("LBS")) {

            if (consumerNo.length() == 9 || consumerNo.length() == 10) {
                validConsumerNo = true;
            } else {
                setError(consumerNoLayout, errorMsg);
                validConsumerNo = false;
            }


        } else if (operatorCode.equalsIgnoreCase("ETPD")) {

            if (consumerNo.length() == 11 || consumerNo.length() == 12) {
                validConsumerNo = true;
            } else {
                setError(consumerNoLayout, errorMsg);
                validConsumerNo = false;
            }

        } else if (operatorCode.equalsIgnoreCase("ECW")) {

            if (consumerNo.length() == 11) {
                validConsumerNo = true;
            } else {
                setError(consumerNoLayout, errorMsg);
                validConsumerNo = false;
            }

        } else if (operatorCode.equalsIgnoreCase("EJV")) {

            if (consumerNo.length() == 12) {
                validConsumerNo = true;
            } else {
                setError(consumerNoLayout, errorMsg);
                validConsumerNo = false;
            }

        } else if (operatorCode.equalsIgnoreCase("EJO")) {

            if (consumerNo.length() == 12) {
                validConsumerNo = true;
            } else {
                setError(consumerNoLayout, errorMsg);
                validConsumerNo = false;
            }

        } else {

            if (consumerNo.length() == 10) {
                validConsumerNo = true;
            } else {
                setError(consumerNoLayout, errorMsg);
                validConsumerNo = false;
            }

        }

        return validConsumerNo;
    }

    /**
     * Shows the message under the given input layout.
     */
    private void setError(TextInputLayout textInputLayout, String message) {
        textInputLayout.setError(message);
    }


    /**
     * Returns true or false by length for the operator: EMM and ETP need 4 characters and ERE
     * needs 2. Any other code passes, even with an empty value. A failure sets an error on
     * billunitLayout.
     */
    private boolean isValidBillUnit(String operatorCode, String billUnit) {
        boolean validBillUnit = true;

        String errorMsg = "Please enter valid bill unit";

        if (operatorCode.equalsIgnoreCase("EMM")) {

            if (billUnit.length() == 4) {
                validBillUnit = true;
            } else {
                setError(billunitLayout, errorMsg);
                validBillUnit = false;
            }
        } else if (operatorCode.equalsIgnoreCase("ETP")) {

            if (billUnit.length() == 4) {
                validBillUnit = true;
            } else {
                setError(billunitLayout, errorMsg);
                validBillUnit = false;
            }
        } else if (operatorCode.equalsIgnoreCase("ERE")) {

            if (billUnit.length() == 2) {
                validBillUnit = true;
            } else {
                setError(billunitLayout, errorMsg);
                validBillUnit = false;
            }
        } else {
            validBillUnit = true;
        }


        return validBillUnit;
    }


    /**
     * Returns true when the system reports any active network record; it does not check whether
     * that network can reach the server.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the uri it receives.
         */
        void onFragmentInteraction(Uri uri);
    }

}
