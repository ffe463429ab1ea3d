/*
 * Collects a new IMPS beneficiary's account number, IFSC code, name and mobile number, validates
 * them, and starts ImpsAddRecipientTask to register the beneficiary. The OTP link handed to that
 * task opens a dialog whose submit starts sendOTP with the entered OTP and this fragment. goToFrag
 * rebuilds IMPSActivity's static beneficiaryList and beneficiaryCodeList from a JSON reply and
 * pops the back stack, while sendto swaps the root container to a list fragment. The add button
 * must run before the OTP submit, because only the add button creates the sweetProgress dialog
 * that the submit reuses. OTP and impsReqId are static, so every instance shares them.
 */
package com.quadatec.fragment;

import android.app.Dialog;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.quadatec.AsyncTask.ImpsAddRecipientTask;
import com.quadatec.AsyncTask.sendOTP;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.activity.IMPSActivity;
import com.quadatec.adapter.IfscAdapter;
import com.quadatec.adapter.VolleySingleton;
import com.quadatec.helper.ValidationChecker;
import com.quadatec.model.BeneficiaryHolder;
import com.quadatec.utils.CommonUtils;

import net.steamcrafted.loadtoast.LoadToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose fields keep the latest form values between the add click and the OTP submit.
 */
public class ImpsAddRecipientFragment extends Fragment
{
    private OnFragmentInteractionListener mListener;
    EditText account_edt, ifsc_edt, recipientName_edt, recipientMob_edt;
    Button addBtn,btnmasterifsc;
    /**
     * Trimmed form values captured on each add click. The OTP submit passes ifscCode as it stands
     * then, and goToFrag overwrites it with the IFSC of the last beneficiary it parses.
     */
    String accNo, ifscCode, recipientName, recipientMob;
    TextView enterOTPTv, addAnotherTv;
    ValidationChecker validationChecker;
    Dialog dialog;
    /**
     * Static, so the last OTP entered is shared by every instance of this fragment.
     */
    private static String OTP;
    TextInputLayout accountNumberLayout,ifscCodeLayout,nameRecipientLayout,mobileNumberLayout,otplayout;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    ImpsListFragment impsListFragment;
    private ImpsLoginFragment impsLoginFragment;
    private VolleySingleton volleySingleton;
    /**
     * Static request id, set from CommonUtils.impsReqId on each OTP submit. ImpsAddRecipientTask
     * receives it as it stands at add time, which is null before any submit in the process.
     */
    private static String impsReqId;
    SweetAlertDialog updatedialog;
    IfscAdapter ifscAdapter;
    /**
     * Created anew by each valid add click and reused by the OTP submit, which only retitles and
     * reshows it.
     */
    SweetAlertDialog sweetProgress;
    LoadToast loadToast;
    private RequestQueue myrequestqueue;

    StringRequest stringRequest;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    public ImpsAddRecipientFragment() {

    }


    /**
     * Stores both strings in the argument bundle so they survive re-creation; onCreate reads them
     * back.
     */
    public static ImpsAddRecipientFragment newInstance(String param1, String param2) {
        ImpsAddRecipientFragment fragment = new ImpsAddRecipientFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // ADJUST_PAN shifts the window instead of resizing it, so the focused field stays visible
        // above the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_imps_add_recipient, container, false);
        volleySingleton=VolleySingleton.getInstance(getActivity().getApplicationContext());
        myrequestqueue=volleySingleton.getRequestQueue();
        accountNumberLayout=view.findViewById(R.id.accounNumbertWraper);
        account_edt = view.findViewById(R.id.account_number_recipient);
        ifscCodeLayout=view.findViewById(R.id.ifscCodeWraper);
        ifsc_edt = view.findViewById(R.id.ifsc_code_recipient);
        nameRecipientLayout=view.findViewById(R.id.nameWraper);
        recipientName_edt = view.findViewById(R.id.name_recipient);
        mobileNumberLayout=view.findViewById(R.id.mobileNumberWraper);
        recipientMob_edt = view.findViewById(R.id.mobile_number_recipient);
        addBtn = view.findViewById(R.id.add_btn);
        btnmasterifsc=view.findViewById(R.id.master_ifsc);

        // Hints are set on the wrapping layouts so they float above the fields once text is
        // entered.
        accountNumberLayout.setHint("Account Number");
        ifscCodeLayout.setHint("IFSC Code");
        nameRecipientLayout.setHint("Name Of Recipient");
        mobileNumberLayout.setHint("Number Of Recipient");

        validationChecker = new ValidationChecker();
        enterOTPTv = view.findViewById(R.id.add_rec_enterOTP);
        addAnotherTv = view.findViewById(R.id.addAnother_tv);
        loadToast = CommonUtils.getLoadToast(getActivity(), "Updating your list");

        // Hidden at start; the add task is handed this view, and tapping it opens the OTP dialog.
        enterOTPTv.setVisibility(View.INVISIBLE);
        fragmentManager = getFragmentManager();
        // One list fragment instance is created per view. sendto replaces the root container
        // with this instance.
        impsListFragment = new ImpsListFragment();
        impsLoginFragment = new ImpsLoginFragment();
        updatedialog = CommonUtils.getProgressDialog(getActivity(), "Updating your beneficiary list");

        btnmasterifsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child fragment manager ties the IFSC picker dialog's lifetime to this
                // fragment.
                FragmentManager fm=getChildFragmentManager();
                IFSCDialogFragment ifscDialog = new IFSCDialogFragment();
                ifscDialog.show(fm, "dialog");
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Values are re-read and trimmed on every click, so input made only of spaces
                // counts as empty.
                accNo = account_edt.getText().toString().trim();
                ifscCode = ifsc_edt.getText().toString().trim();
                recipientName = recipientName_edt.getText().toString().trim();
                recipientMob = recipientMob_edt.getText().toString().trim();

                System.out.println("sefrse-1Hello");
                System.out.println("sefrse-2-"+accNo+"-"+ifscCode+"-"+recipientName+"-"+recipientMob);
                // Fields are checked in form order and only the first empty one gets an error. In
                // each branch the else-if chain clears at most one other layout, the first found
                // with its error enabled. Example: account and IFSC both previously in error and
                // account now empty, so IFSC is cleared while name and mobile are left as they
                // were.
                if (accNo.equalsIgnoreCase(""))
                {
                    setError(accountNumberLayout,"Please enter account number");
                    if(ifscCodeLayout.isErrorEnabled())
                    {
                        ifscCodeLayout.setErrorEnabled(false);
                    }
                    else if(nameRecipientLayout.isErrorEnabled())
                    {
                        nameRecipientLayout.setErrorEnabled(false);
                    }
                    else if(mobileNumberLayout.isErrorEnabled())
                    {
                        mobileNumberLayout.setErrorEnabled(false);
                    }
                }
                else if (ifscCode.equalsIgnoreCase("")) {
                    setError(ifscCodeLayout,"Please Enter IFSC Code");
                    if(accountNumberLayout.isErrorEnabled())
                    {
                        accountNumberLayout.setErrorEnabled(false);
                    }
                    else if(nameRecipientLayout.isErrorEnabled())
                    {
                        nameRecipientLayout.setErrorEnabled(false);
                    }
                    else if(mobileNumberLayout.isErrorEnabled())
                    {
                        mobileNumberLayout.setErrorEnabled(false);
                    }
                }
                else if (recipientName.equalsIgnoreCase("")) {
                    setError(nameRecipientLayout,"Please Enter the name of recipient");
                    if(accountNumberLayout.isErrorEnabled())
                    {
                        accountNumberLayout.setErrorEnabled(false);
                    }
                    else if(ifscCodeLayout.isErrorEnabled())
                    {
                        ifscCodeLayout.setErrorEnabled(false);
                    }
                    else if(mobileNumberLayout.isErrorEnabled())
                    {
                        mobileNumberLayout.setErrorEnabled(false);
                    }
                } else if (recipientMob.equalsIgnoreCase("")) {
                    recipientMob="";
                    setError(mobileNumberLayout,"Please Enter mobile number of recipient");

                    if(accountNumberLayout.isErrorEnabled())
                    {
                        accountNumberLayout.setErrorEnabled(false);
                    }
                    else if(nameRecipientLayout.isErrorEnabled())
                    {
                        nameRecipientLayout.setErrorEnabled(false);
                    }
                    else if(ifscCodeLayout.isErrorEnabled())
                    {
                        ifscCodeLayout.setErrorEnabled(false);
                    }
                } else if (!validationChecker.isValidNumber(recipientMob)) {
                    setError(mobileNumberLayout,"Please enter valid mobile number");
                } else {
                    // Every field is valid here, so errors set by earlier clicks are cleared.
                    accountNumberLayout.setErrorEnabled(false);
                    ifscCodeLayout.setErrorEnabled(false);
                    nameRecipientLayout.setErrorEnabled(false);
                    if(mobileNumberLayout.isErrorEnabled())
                    {
                        mobileNumberLayout.setErrorEnabled(false);
                    }
                    // The user cannot cancel it; the offline branch dismisses it, and the task
                    // receives it.
                    sweetProgress = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                    sweetProgress.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    sweetProgress.setTitleText("Adding Beneficiary...");
                    sweetProgress.setCancelable(false);
                    sweetProgress.show();
                    System.out.println("sefrse-3-"+accNo+"-"+ifscCode+"-"+recipientName+"-"+recipientMob+"-"+IMPSActivity.userMob);
                    if(isNetworkAvailable()) {
                        // dialog is assigned later in onCreateView, but this listener reads the
                        // field only when clicked. The task therefore gets the built OTP dialog
                        // along with the OTP link and the trimmed values.
                        ImpsAddRecipientTask impsAddRecipientTask = new ImpsAddRecipientTask(getContext(), sweetProgress, impsReqId, dialog, enterOTPTv, recipientName, accNo, ifscCode, recipientMob, IMPSActivity.userMob);
                        impsAddRecipientTask.execute();
                    }
                    else
                    {
                        // Offline case: the progress dialog is closed before switching to the
                        // error screen so it is not left showing.
                        sweetProgress.dismiss();
                        startActivity(new Intent(getContext(), ErrorActivity.class));

                    }
                }
            }
        });

        //OTP Dialog Start
        dialog = new Dialog(getActivity());
        // Built once per view and reused for every OTP entry; it is cancelable, so the user can
        // back out of it.
        dialog.setContentView(R.layout.fragment_custom_dialog);
        dialog.setTitle("Verify OTP");
        dialog.setCancelable(true);

        // These views are looked up in the dialog's own content view, not in the fragment layout.
        final EditText edtotp = dialog.findViewById(R.id.edt_otp);
        Button dialogButton = dialog.findViewById(R.id.btn_submit);
        otplayout=dialog.findViewById(R.id.otpWraper);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // An empty OTP only sets an error on otplayout and leaves the dialog open.
                OTP = edtotp.getText().toString().trim();
                if (!OTP.equalsIgnoreCase(""))
                {
                    if(otplayout.isErrorEnabled())
                    {
                        otplayout.setErrorEnabled(false);
                    }
                    // Relies on sweetProgress from an earlier valid add click, the only place it
                    // is created.
                    sweetProgress.setTitleText("VERIFYING...");
                    sweetProgress.show();
                  if(isNetworkAvailable()) {
                      // Read from CommonUtils at submit time and kept in the static field, so a
                      // later add click passes this value too.
                      impsReqId = CommonUtils.impsReqId;
                      // Hands the task this fragment along with IMPSActivity's shared lists and
                      // updatedialog, the same objects goToFrag works on.
                      sendOTP sendOTP = new sendOTP(getContext(), sweetProgress, impsReqId, enterOTPTv, IMPSActivity.userMob, OTP, IMPSActivity.beneficiaryList, IMPSActivity.beneficiaryCodeList, ifscCode, updatedialog, ImpsAddRecipientFragment.this);
                      sendOTP.execute();
                  }
                  else
                  {
                      sweetProgress.dismiss();
                      startActivity(new Intent(getContext(), ErrorActivity.class));
                  }
                    // The OTP dialog closes after a non-empty submit whether the device is online
                    // or not.
                    if (dialog.isShowing())
                        dialog.dismiss();
                } else {
                    otplayout.setError("Please Enter Your OTP");
                }
            }
        });
        //OTP dialog end


        enterOTPTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps repeated taps from showing the dialog twice.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });

        addAnotherTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the form and hides the OTP link so the next beneficiary starts a fresh
                // add.
                account_edt.setText("");
                ifsc_edt.setText("");
                recipientName_edt.setText("");
                recipientMob_edt.setText("");
                if (enterOTPTv.getVisibility() == View.VISIBLE) {
                    enterOTPTv.setVisibility(View.INVISIBLE);
                }
            }
        });

        return view;
    }

    /**
     * Forwards the uri only when a listener is set; onDetach sets it back to null.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Setting non-null error text turns the layout's error state on, which is what the
     * isErrorEnabled checks in the add click test.
     */
    void setError(TextInputLayout textInputLayout,String error)
    {
        textInputLayout.setError(error);
    }


    /**
     * Expects a JSON object whose ADDINFO value is itself a JSON string containing a Beneficiary
     * array, each element holding objects keyed TAG0, TAG1 and so on. Both shared lists are
     * emptied first and then refilled in step, so index i of beneficiaryCodeList is the code for
     * beneficiary i of beneficiaryList.
     */
    public void goToFrag(String response)
        {
            if (!IMPSActivity.beneficiaryList.isEmpty()) {
                IMPSActivity.beneficiaryList.clear();
            }

            if (!IMPSActivity.beneficiaryCodeList.isEmpty()) {
                IMPSActivity.beneficiaryCodeList.clear();
            }
            JSONObject resultobj = null;
            try {
                resultobj = new JSONObject(response);

                String result = resultobj.getString("ADDINFO");
                JSONObject addInfoObj = new JSONObject(result);
                JSONArray beneficiaryArray = addInfoObj.getJSONArray("Beneficiary");

                // An empty array leaves both lists empty and still ends in the success dialog.
                if (beneficiaryArray.length() != 0) {
                    Log.d("ARRAY LENGTH", String.valueOf(beneficiaryArray.length()));
                    for (int i = 0; i < beneficiaryArray.length(); i++) {
                        JSONObject finalobj = beneficiaryArray.getJSONObject(i);
                        Log.d("OBJ", String.valueOf(finalobj.length()));
                        StringBuffer tag = new StringBuffer("TAG*");
                        // builds the keys TAG0, TAG1, ... for the entries of this object
                        for (int j = 0; j < finalobj.length(); j++) {
                            // The new key comes from inserting j at index 3 of the previous key
                            // and then cutting the length. With TAG* and j=0 this gives TAG0*, cut
                            // to TAG0; with the key at TAG9 and j=10 it gives TAG109, cut to five
                            // characters as TAG10.
                            tag.replace(3, 3, String.valueOf(j));

                            if (j < 10) {
                                tag.setLength(4);
                            } else {
                                tag.setLength(5);
                            }
                            Log.d("TAGG ADD RECEPIENT", tag.toString());
                            // getJSONObject throws if the key is absent, which sends control to
                            // the failure branch with the lists partly filled.
                            JSONObject tagObj = finalobj.getJSONObject(tag.toString());

                            String beneficiaryCode = tagObj.getString("BeneficiaryCode");
                            String beneficiaryName = tagObj.getString("BeneficiaryName");
                            String accountNo = tagObj.getString("AccountNumber");
                            // Writes the field rather than a local, so after the loop ifscCode
                            // holds the IFSC of the last parsed beneficiary.
                            ifscCode = tagObj.getString("IFSC");

                            Log.d("BENEFICIARY ADD NAME", beneficiaryName);
                            BeneficiaryHolder beneficiaryHolder = new BeneficiaryHolder(beneficiaryName, accountNo, ifscCode);
                            IMPSActivity.beneficiaryList.add(beneficiaryHolder);
                            IMPSActivity.beneficiaryCodeList.add(beneficiaryCode);
                        }
                    }

                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                // The list could not be read from the reply, so the user is told so instead of
                // being shown success; the list screen still opens.
                updatedialog.dismiss();
                CommonUtils.showFaliedDialog(getActivity(), "Your Beneficiary List could not be updated");
                fragmentManager.popBackStack();
                return;
            }
            updatedialog.dismiss();
            CommonUtils.showSuccessDialog(getActivity(), "Your Beneficiary List is Updated");
            // popBackStack is asynchronous; it queues the return to the entry below this fragment.
            fragmentManager.popBackStack();

    }

    /**
     * Reports the network as available whenever the system returns an active network, whatever its
     * connected state.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }


    /**
     * Replaces the root container with the list fragment built in onCreateView without adding to
     * the back stack, so Back does not return here; the commit runs asynchronously.
     */
    public void sendto()
    {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.root_frag, impsListFragment);
        fragmentTransaction.commit();
    }

}
