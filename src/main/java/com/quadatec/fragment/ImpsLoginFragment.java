/*
 * Drives a sender login flow through one "Go" button whose action depends on the static flags
 * isRegistered and isBalChecked. The first press validates the mobile number and hands it to
 * SendMobileNoTask. A press with isRegistered true and isBalChecked true opens ImpsListFragment. A
 * press with isRegistered false and isBalChecked true asks for a name and posts it with the number
 * in receiveOTP; the reply goes to OTPTask. Tapping the enter-OTP text opens a dialog whose submit
 * posts the code through sendOTP. Both requests read activity.userMob and the static otpReqId when
 * Volley builds their bodies, and onDestroy cancels them by their fragment tag.
 */
package com.quadatec.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.quadatec.AsyncTask.OTPTask;
import com.quadatec.AsyncTask.SendMobileNoTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.activity.IMPSActivity;
import com.quadatec.activity.MainActivity;
import com.quadatec.adapter.VolleySingleton;
import com.quadatec.helper.ValidationChecker;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.steamcrafted.loadtoast.LoadToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be attached to an IMPSActivity. It also uses views from that activity's layout (balance
 * text views and the balance layout), so the host layout has to contain them.
 */
public class ImpsLoginFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Sent as the RequestId parameter of the verify request. It is only read in this class, so
     * sendOTP sends whatever value it holds at that moment, null included.
     */
    public static String otpReqId;
    private LoadToast loadToast;
    /**
     * Together with isBalChecked this selects what the Go button does. Both are static, so every
     * instance and any other class sees the same values.
     */
    public static boolean isRegistered;
    public static boolean isBalChecked;
    boolean isLocal;
    Dialog dialog;
    TextInputLayout edtnumber, edtname, otplayout;
    Button gobtn;
    IMPSActivity activity;
    VolleySingleton volleySingleton;
    private RequestQueue myrequestqueue;
    LinearLayout namelayout;
    TextView balanceTv;
    TextView enterOTPTv;
    TextView remBalanceTv;
    TextView changeNoTv;
    EditText senderMob;
    EditText senderName;
    String OTP;
    LinearLayout balanceLayout;
    String userName;

    ValidationChecker validationChecker;
    ProgressDialog progressDialog;

    SweetAlertDialog sweetAlertDialog;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public ImpsLoginFragment() {
    }

    public static ImpsLoginFragment newInstance(String param1, String param2) {
        ImpsLoginFragment fragment = new ImpsLoginFragment();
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (IMPSActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_imps_login, container, false);
        // Both flags are reset each time the view is built. Returning from ImpsListFragment
        // through the back stack rebuilds this view, so the flow starts again at the number check.
        isRegistered = false;
        volleySingleton = VolleySingleton.getInstance(getActivity().getApplicationContext());
        myrequestqueue = volleySingleton.getRequestQueue();
        edtnumber = view.findViewById(R.id.numberWarper);
        isLocal = true;
        // Looked up in the activity's view tree rather than the fragment's, because these views
        // belong to the host layout.
        balanceTv = getActivity().findViewById(R.id.txt_balance);

        enterOTPTv = view.findViewById(R.id.enterotp);
        enterOTPTv.setVisibility(View.INVISIBLE);
        remBalanceTv = getActivity().findViewById(R.id.txt_Remain_balance);
        changeNoTv = view.findViewById(R.id.change_tv);
        changeNoTv.setVisibility(View.GONE);
        edtname = view.findViewById(R.id.nameWraper);
        namelayout = view.findViewById(R.id.name_linear);
        isBalChecked = false;
        namelayout.setVisibility(View.GONE);
        edtnumber.setHint("Sender Number");
        edtname.setHint("Sender Name");
        // Reuses MainActivity's static dialog instead of creating one, so its message and
        // cancelable settings are changed for every user of that dialog.
        progressDialog = MainActivity.progressDialog;
        senderMob = view.findViewById(R.id.sender_mobile);
        senderName = view.findViewById(R.id.sender_name);
        gobtn = view.findViewById(R.id.go_btn);


        balanceLayout = activity.getBalanceLayout();

        validationChecker = new ValidationChecker();

        loadToast = new LoadToast(getActivity());
        loadToast.setText("Sending OTP...");
        loadToast.setTextColor(Color.BLACK).setBackgroundColor(Color.parseColor("#C5CAE9"))
                .setProgressColor(Color.parseColor("#03A9F4"));
        loadToast.setTranslationY(500);


        // Built once and reused for each OTP verification. The verify callbacks dismiss it, and it
        // cannot be cancelled by the user.
        sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetAlertDialog.setTitleText("Verifying...");
        sweetAlertDialog.setCancelable(false);

        gobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored on the activity because both requests' getParams read activity.userMob
                // later, when Volley builds the body, not when the request is queued.
                activity.userMob = senderMob.getText().toString().trim();
                validationChecker.HideKeyboard(getActivity());
                if (!isRegistered && !isBalChecked) {
                    // A press while the name field shows an error only clears that error and
                    // returns. The number is checked on the next press.
                    if (edtname.isErrorEnabled()) {
                        edtname.setErrorEnabled(false);
                    } else
                    if (activity.userMob.equalsIgnoreCase(""))
                        edtnumber.setError("Please enter your mobile no.");
                    else if (!validationChecker.isValidNumber(activity.userMob))
                        edtnumber.setError("Please enter valid mobile number!!");
                    else {
                        if (edtnumber.isErrorEnabled()) {
                            edtnumber.setErrorEnabled(false);
                        }
                        progressDialog.setMessage("Please wait..");
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        // The progress dialog is already showing at this point. Without a network
                        // it is dismissed here. Otherwise it and the views are handed to the task,
                        // and nothing later in this class dismisses it.
                        if (isNetworkAvailable()) {
                            SendMobileNoTask sendMobileNo = new SendMobileNoTask(getContext(), activity.userMob, progressDialog, namelayout, balanceTv, remBalanceTv, gobtn, changeNoTv, balanceLayout);
                            sendMobileNo.execute();
                        } else {
                            progressDialog.dismiss();
                            startActivity(new Intent(getContext(), ErrorActivity.class));
                        }
                    }
                } else if (isRegistered && isBalChecked) {
                    // Added to the back stack, so Back returns to this fragment and onCreateView
                    // resets both flags.
                    Fragment fragment = new ImpsListFragment();
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.root_frag, fragment,"List").addToBackStack("ListFrag");
                    fragmentTransaction.commit();
                } else if (!isRegistered) {
                    userName = senderName.getText().toString().trim();
                    if (!userName.equalsIgnoreCase("")) {
                        if (isNetworkAvailable()) {
                            // The request is only queued here. Its callbacks run on the main
                            // thread after this click returns, so the toast is already showing
                            // when OTPTask or the error listener gets it.
                            receiveOTP();
                            loadToast.show();
                            gobtn.setText("Send OTP");
                        } else startActivity(new Intent(getContext(), ErrorActivity.class));

                    } else {
                        if (edtnumber.isErrorEnabled()) {
                            edtnumber.setErrorEnabled(false);
                        }
                        // The number error is cleared first so that only the name error is
                        // visible.
                        edtname.setError("Please enter your name");
                    }
                }
            }
        });

        changeNoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first matching condition in this chain is undone. For example, if the
                // name layout and the balance layout are both visible, only the name layout (and
                // the OTP prompt) is hidden. The flag, label and number reset below happen on
                // every tap.
                if (namelayout.getVisibility() == View.VISIBLE) {
                    namelayout.setVisibility(View.GONE);
                    if (enterOTPTv .getVisibility() == View.VISIBLE)
                        enterOTPTv.setVisibility(View.INVISIBLE);
                } else if (edtnumber.isErrorEnabled()) {
                    edtnumber.setErrorEnabled(false);
                } else if (balanceLayout.getVisibility() == View.VISIBLE) {
                    balanceLayout.setVisibility(View.GONE);
                } else if (enterOTPTv.getVisibility() == View.VISIBLE)
                    enterOTPTv.setVisibility(View.INVISIBLE);

                isRegistered = false;
                isBalChecked = false;
                gobtn.setText("Go");
                senderMob.setText("");
            }
        });

        // Created once per view. The OTP field keeps its text between openings because nothing
        // here clears it.
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.fragment_custom_dialog);
        dialog.setTitle("Verify OTP");
        dialog.setCancelable(true);
        final EditText edtotp = dialog.findViewById(R.id.edt_otp);
        Button dialogButton = dialog.findViewById(R.id.btn_submit);
        otplayout = dialog.findViewById(R.id.otpWraper);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OTP = edtotp.getText().toString().trim();
                // An empty code keeps the dialog open so the error on the OTP field can be seen.
                // Any non-empty code closes it, whether or not a request was sent.
                if (!OTP.equalsIgnoreCase("")) {
                    if (otplayout.isErrorEnabled()) {
                        otplayout.setErrorEnabled(false);
                    }
                    if (isNetworkAvailable()) {
                        // The same ordering holds here: the verify callbacks cannot run until this
                        // click returns, so the progress alert shown next is already visible when
                        // they dismiss it. It is shown only when a request is sent.
                        sendOTP(OTP);
                        sweetAlertDialog.show();
                    } else startActivity(new Intent(getContext(), ErrorActivity.class));

                    if (dialog.isShowing())
                        dialog.dismiss();
                } else {
                    otplayout.setError("Please Enter Your OTP");
                }
            }
        });

        enterOTPTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check avoids calling show again on a dialog that is already visible.
                if (!dialog.isShowing())
                    dialog.show();
            }
        });

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests still pending are cancelled, so that no reply reaches a fragment without its
        // activity.
        if (myrequestqueue != null)
            myrequestqueue.cancelAll(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener so that onButtonPressed does nothing once the fragment is detached.
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Posts the number and name to the registration URL with an Authorization header built as
     * type, a space, then the access token from CommonUtils. The raw reply string is passed to
     * OTPTask along with the button, the OTP dialog, the prompt text and the toast.
     */
    void receiveOTP() {
        Log.d("RECEIVING", "OTP");

        StringRequest recieveStringRequest = new StringRequest(Request.Method.POST, ServerUtils.IMPSRegistrationURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("VOLLEY OTP RESPONSE", response);
                        OTPTask otpTask = new OTPTask(getActivity(), gobtn, dialog, enterOTPTv, loadToast);
                        otpTask.execute(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Turns the "Sending OTP..." toast into its error state before the network
                        // message is shown.
                        if (loadToast != null)
                            loadToast.error();
                        Toast.makeText(getActivity(), "Something went wrong: Please check your network connection", Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> data = new HashMap<>();
                data.put("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
                return data;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> otpparams = new HashMap<String, String>();
                otpparams.put("Mobile", activity.userMob);
                otpparams.put("Name", userName);

                Log.d("VOLLEY PARAMS", senderMob.getText().toString().trim());
                Log.d("VOLLEY PARAMS", userName);
                return otpparams;

            }

        };

        // The fragment is used as the tag so that cancelAll(this) in onDestroy matches this
        // request.
        recieveStringRequest.setTag(this);
        // Zero retries, so a failed attempt goes straight to the error listener.
        recieveStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(99999999),
                0,
                0));
        myrequestqueue.add(recieveStringRequest);

    }

    /**
     * Posts the number, the entered code and otpReqId. A reply whose ADDINFO.Response equals
     * SUCCESS, in any letter case, counts as verified.
     */
    void sendOTP(final String OTP) {

        // The OTP itself is kept out of the log
        Log.d("RECEIVING", "RequestId " + otpReqId);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUtils.IMPSSendOTPURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("VOLLEY SENDOTP RESPONSE", response);

                        try {
                            // Expects a reply shaped like {"ADDINFO": {"Response": ..., "Message":
                            // ...}}. Any missing key lands in the catch, which dismisses the
                            // progress alert and tells the user.
                            JSONObject addInfoObj = new JSONObject(response).getJSONObject("ADDINFO");

                            String sendOTPResponse = addInfoObj.getString("Response");
                            String sendOTPMessage = addInfoObj.getString("Message");

                            if (sendOTPResponse.equalsIgnoreCase("SUCCESS")) {
                                Log.d("VOLLEY OTP VERIFIED", sendOTPResponse);

                                sweetAlertDialog.dismiss();

                                CommonUtils.showSuccessDialog(getActivity(), "OTP Successfully Verified");
                                // Only isBalChecked is cleared; isRegistered is left as it was. If
                                // isRegistered is still false, the next Go press matches the first
                                // branch and repeats the number lookup.
                                isBalChecked = false;
                                gobtn.setText("Go");

                                if (enterOTPTv.getVisibility() == View.VISIBLE)
                                    enterOTPTv.setVisibility(View.INVISIBLE);

                                if (namelayout.getVisibility() == View.VISIBLE)
                                    namelayout.setVisibility(View.GONE);

                            } else {
                                // Any other Response value, such as a failure word, is shown to
                                // the user as an OTP mismatch.
                                sweetAlertDialog.dismiss();
                                CommonUtils.showFaliedDialog(getActivity(), "OTP Mismatch");
                            }

                            Log.d("VOLLEY SENDOTP RESPONSE", sendOTPResponse + sendOTPMessage);
                        } catch (JSONException e) {
                            if (sweetAlertDialog != null)
                                sweetAlertDialog.dismiss();
                            CommonUtils.showFaliedDialog(getActivity(), "Could not verify the OTP. Please try again.");
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Checked before dismissing, since the alert may already be gone.
                        if (sweetAlertDialog.isShowing())
                        sweetAlertDialog.dismiss();
                        Toast.makeText(getActivity(), "Something went wrong: Please check your network connection", Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Built on Volley's side when the body is written, so the mobile value is whatever
                // activity.userMob holds then.
                Map<String, String> sendOtpParams = new HashMap<String, String>();
                sendOtpParams.put("Mobile", activity.userMob);
                sendOtpParams.put("OTP", OTP);
                sendOtpParams.put("RequestId", otpReqId);

                Log.d("VOLLEY PARAMS", senderMob.getText().toString().trim() + otpReqId);
                Log.d("VOLLEY PARAMS", userName);
                return sendOtpParams;

            }
        };

        stringRequest.setTag(this);
        // Volley's DefaultRetryPolicy adds timeout times multiplier on each retry. With a 100 s
        // timeout, 1 retry and a multiplier of 1, the first attempt waits 100 s and the retry
        // waits 200 s, so a silent server reaches the error listener after about 300 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(100),
                1,
                1f));
        myrequestqueue.add(stringRequest);

    }

    /**
     * Needs the fragment to be attached, since getActivity supplies the system service.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True whenever the system reports an active network. The ErrorActivity branches above are
        // taken only when it reports none.
        return activeNetworkInfo != null;
    }
}
