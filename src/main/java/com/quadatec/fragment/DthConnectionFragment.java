/*
 * Keeps the selected operator's code in opcode, and each spinner selection fetches that operator's
 * six box prices with an authorized GET and writes them into the price labels. The book button
 * checks the box, the name and the mobile in that order, then posts the booking form with the same
 * operator code to the same endpoint. Both requests go through the shared Volley queue and carry
 * the token from CommonUtils. A successful booking clears the customer fields and starts
 * BalanceTask to redraw the balance shown by the hosting activity.
 */
package com.quadatec.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quadatec.AsyncTask.BalanceTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.adapter.VolleySingleton;
import com.quadatec.helper.ValidationChecker;
import com.quadatec.model.DthConnectionViewModel;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * New DTH connections: the real and discounted prices of the SD, HD and HD+ boxes of the picked
 * operator, and a booking form that pays the discounted price from the balance.
 */
public class DthConnectionFragment extends Fragment {

    /**
     * The DTH operators of HardCodeOperator, names parallel to codes.
     */
    String[] dthString = {"Airtel Dth", "DishTv", "Big Tv", "SunTv", "TataSky", "Videocon Dth"};
    /**
     * Indexed by the spinner position, so it must keep the order and length of dthString; position
     * 4, TataSky, gives the code TD.
     */
    String[] dthcodeString = {"AD", "DD", "RD", "SD", "TD", "VD"};
    /**
     * Null until the spinner reports its first selection; after that it holds the code that both
     * the price query and the booking form read.
     */
    String opcode;
    Spinner sp_operator;
    TextView txt_sd_real, txt_sd_discount, txt_hd_real, txt_hd_discount, txt_hdplus_real, txt_hdplus_discount;
    RadioGroup rg_box;
    EditText edt_name, edt_mobile, edt_address;
    Button btn_book;
    /**
     * Created once per view and shown only by book; the balance refresh after a booking is handed
     * this same dialog.
     */
    ProgressDialog progressDialog;
    RequestQueue requestQueue;

    public DthConnectionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dth_connection, container, false);
        // Both requests on this page go onto the app-wide queue from VolleySingleton, which is
        // obtained with the application context rather than the activity.
        requestQueue = VolleySingleton.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        progressDialog = new ProgressDialog(getActivity());
        sp_operator = view.findViewById(R.id.sp_dth_operator);
        txt_sd_real = view.findViewById(R.id.txt_sd_real);
        txt_sd_discount = view.findViewById(R.id.txt_sd_discount);
        txt_hd_real = view.findViewById(R.id.txt_hd_real);
        txt_hd_discount = view.findViewById(R.id.txt_hd_discount);
        txt_hdplus_real = view.findViewById(R.id.txt_hdplus_real);
        txt_hdplus_discount = view.findViewById(R.id.txt_hdplus_discount);
        rg_box = view.findViewById(R.id.rg_box);
        edt_name = view.findViewById(R.id.edt_customer_name);
        edt_mobile = view.findViewById(R.id.edt_customer_mobile);
        edt_address = view.findViewById(R.id.edt_customer_address);
        btn_book = view.findViewById(R.id.btn_book);

        // The adapter shows dthString in order, so the position reported to the listener lines up
        // with dthcodeString.
        ArrayAdapter<String> adapter_operator = new ArrayAdapter<String>(getActivity(), R.layout.purchase_spinner_single_item, dthString);
        adapter_operator.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_operator.setAdapter(adapter_operator);
        // The initial selection, reported once laid out, loads the first operator's prices.
        sp_operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Recorded before the network check, so the code changes even when no request can
                // be sent.
                opcode = dthcodeString[i];
                if (isNetworkAvailable()) {
                    loadPrices();
                } else {
                    // Without a network the error screen opens and no price request is made.
                    startActivity(new Intent(getContext(), ErrorActivity.class));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btn_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the checked radio button to the box code sent to the server; with none
                // checked the id is -1, which matches none of the three, so box is empty.
                String box = rg_box.getCheckedRadioButtonId() == R.id.rb_sd ? "SD"
                        : rg_box.getCheckedRadioButtonId() == R.id.rb_hd ? "HD"
                        : rg_box.getCheckedRadioButtonId() == R.id.rb_hdplus ? "HD+" : "";
                // Checks run in order and stop at the first failure: box, then a non-blank name,
                // then the mobile; the address is never checked and may be empty.
                if (box.equalsIgnoreCase("")) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setContentText("Please select a box").setTitleText("DTH Connection").show();
                } else if (edt_name.getText().toString().trim().equalsIgnoreCase("")) {
                    edt_name.setError("Please Enter Customer Name");
                } else if (!new ValidationChecker().isValidNumber(edt_mobile.getText().toString())) {
                    edt_mobile.setError("Please Enter Valid Mobile Number");
                } else if (isNetworkAvailable()) {
                    book(box);
                } else {
                    startActivity(new Intent(getContext(), ErrorActivity.class));
                }
            }
        });
        return view;
    }

    private void loadPrices() {
        // The operator code is the only query parameter; with TataSky selected the URL ends in
        // operator=TD.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ServerUtils.AXY0012 + ServerUtils.DTHConnectionVIewUrl + "operator=" + opcode, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // All six prices are read before any label is set, so a reply missing any one
                    // key throws here and leaves every label as it was.
                    JSONObject jsonObject = new JSONObject(response);
                    DthConnectionViewModel model = new DthConnectionViewModel();
                    model.setRealPrice_sd(jsonObject.getString("realPrice_sd"));
                    model.setDiscountedPrice_sd(jsonObject.getString("DiscountedPrice_sd"));
                    model.setRealPrice_hd(jsonObject.getString("realPrice_hd"));
                    model.setDiscountedPrice_hd(jsonObject.getString("DiscountedPrice_hd"));
                    model.setRealPrice_hdplus(jsonObject.getString("realPrice_hdplus"));
                    model.setDiscountedPrice_hdplus(jsonObject.getString("DiscountedPrice_hdplus"));
                    txt_sd_real.setText(model.getRealPrice_sd());
                    txt_sd_discount.setText(model.getDiscountedPrice_sd());
                    txt_hd_real.setText(model.getRealPrice_hd());
                    txt_hd_discount.setText(model.getDiscountedPrice_hd());
                    txt_hdplus_real.setText(model.getRealPrice_hdplus());
                    txt_hdplus_discount.setText(model.getDiscountedPrice_hdplus());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is not retried; picking an operator again sends a new one.
                Toast.makeText(getActivity(), R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The header joins the token type and the access token with a space and is built
                // when Volley sends the request, so it uses the values current at that moment.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the booking as a form; on success the balance in the home toolbar is refreshed.
     */
    private void book(final String box) {
        // Shown before the post; both the reply listener and the error listener dismiss it.
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        // Posts to the price URL without a query string; the fields travel as a form body built by
        // getParams.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUtils.AXY0012 + ServerUtils.DTHConnectionVIewUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply must be a JSON object with Response and Message; Response is
                    // compared to Success ignoring case, and any other value shows Message as a
                    // failure.
                    String status = jsonObject.getString("Response");
                    String msg = jsonObject.getString("Message");
                    if (status.equalsIgnoreCase("Success")) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setContentText(msg).setTitleText("Success").show();
                        // Only the text fields are cleared; the operator and the checked box stay
                        // as they are for the next booking.
                        edt_name.setText("");
                        edt_mobile.setText("");
                        edt_address.setText("");
                        // tvBalance is looked up in the activity, not in this page's view, so the
                        // hosting activity's layout must contain it.
                        new BalanceTask(getActivity(), getActivity().findViewById(R.id.tvBalance), progressDialog).execute();
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setContentText(msg).setTitleText("Failed").show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks either key, is only logged; by this
                    // point the dialog has already been dismissed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Name, mobile and address are sent exactly as typed, untrimmed; opcode and box
                // are read when the body is built.
                Map<String, String> params = new HashMap<String, String>();
                params.put("operator", opcode);
                params.put("box", box);
                params.put("name", edt_name.getText().toString());
                params.put("mobile", edt_mobile.getText().toString());
                params.put("address", edt_address.getText().toString());
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only asks whether the system reports an active network; null means there is none, and
        // the callers then open ErrorActivity.
        return activeNetworkInfo != null;
    }
}
