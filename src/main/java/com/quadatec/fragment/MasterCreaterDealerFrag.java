/*
 * Builds a form for creating a dealer, fills its state, district and slab spinners through
 * background tasks, and checks the entered fields one at a time when the create button is pressed.
 * The checks stop at the first failure and show either a field error or a dialog. Once every check
 * passes, a confirm dialog starts a creation task. That task receives the entered text, state and
 * district codes read from static fields of StateListTask and DistListTask, and the slab code held
 * by slabTask. The state, slab and creation tasks all share one ProgressDialog. The click handler
 * depends on onCreateView having set up the views and, when online, slabTask.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.quadatec.AsyncTask.DistListTask;
import com.quadatec.AsyncTask.MasterDealerCreateTask;
import com.quadatec.AsyncTask.SlabTask;
import com.quadatec.AsyncTask.StateListTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.helper.ValidationChecker;
import com.quadatec.utils.CommonUtils;

public class MasterCreaterDealerFrag extends Fragment {
    /**
     * Bundle keys that pair the values written in newInstance with those read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    Context context;
    Spinner spState,spDistrict,spSlab;
    EditText edtRetailerName,edtFirmName,edtMobile,edtPinCode,edtEmail,edtAddress;
    private OnFragmentInteractionListener mListener;
    ArrayAdapter<String> stateAdapter,distAdapter,slabAdapter;
    /**
     * Handed to StateListTask together with the district spinner and its adapter; this class never
     * assigns them.
     */
    String[] dist_id,dist_name;
    TextInputLayout tilretailerName, tilfirmName, tilmobileNumber, tilpinCode, tilemail, tiladdress;
    /**
     * Static, so they belong to the class rather than to any one fragment instance.
     */
    public static String[] state_id,state_name;
    /**
     * Kept as fields rather than locals because the confirm dialog's Yes listener, which runs
     * later, reads them when it builds the creation task.
     */
    String strRetailerName,strFirmName,strMobile,strPinCode,strEmail,strAddress;
    Button btnCreateNew;
    /**
     * One dialog instance shared by the state list, slab list and creation tasks.
     */
    ProgressDialog progressDialog;
    /**
     * Its public selectedSlabCode is read both during validation and when Yes is pressed, so the
     * code sent is whatever is selected at that moment.
     */
    SlabTask slabTask;
    ValidationChecker validationChecker;
    public MasterCreaterDealerFrag() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MasterCreaterDealerFrag.
     */
    public static MasterCreaterDealerFrag newInstance(String param1, String param2) {
        MasterCreaterDealerFrag fragment = new MasterCreaterDealerFrag();
        // Arguments set through a Bundle are kept by the framework when it recreates the fragment,
        // unlike values passed to a constructor.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was built with the plain constructor; mParam1 and mParam2 then
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_master_creater_dealer, container, false);
        // Each id must exist in fragment_master_creater_dealer, or the field stays null and the
        // first call on it throws.
        spState=view.findViewById(R.id.spState);
        spDistrict=view.findViewById(R.id.spDistrict);
        spSlab=view.findViewById(R.id.spRetailer_slab);
        edtRetailerName=view.findViewById(R.id.edtRetailerName);
        edtFirmName=view.findViewById(R.id.edtFirmName);
        edtMobile=view.findViewById(R.id.edtMobileNo);
        edtPinCode=view.findViewById(R.id.edtPinCode);
        edtEmail=view.findViewById(R.id.edtEmail);
        edtAddress=view.findViewById(R.id.edtAddress);
        tilretailerName=view.findViewById(R.id.retailer_name_Wraper);
        tilfirmName =view.findViewById(R.id.firm_name_Wraper);
        tilmobileNumber=view.findViewById(R.id.mobile_number_Wraper);
        tilpinCode=view.findViewById(R.id.pin_Wraper);
        tilemail=view.findViewById(R.id.email_Wraper);
        tiladdress=view.findViewById(R.id.address_Wraper);
        // Hints are set here in code and replace any hint given in the layout.
        tilretailerName.setHint("Dealer Name");
        tilfirmName.setHint("Firm Name");
        tilmobileNumber.setHint("Mobile Number");
        tilpinCode.setHint("PIN Code");
        tilemail.setHint("Email - ID");
        tiladdress.setHint("Address");
        validationChecker=new ValidationChecker();
        btnCreateNew=view.findViewById(R.id.btnCreateRetailer);
        // Built on the host activity, so it can be shown from the tasks while the fragment is
        // attached.
        progressDialog=new ProgressDialog(getActivity());
        // The state list and the slab list load in parallel and share one progressDialog. slabTask
        // is assigned only in this branch; the click handler treats it unset as no slab.
        if(isNetworkAvailable())
        {
            // Starts loading the state list into spState; the district spinner, arrays and adapter
            // are passed along with it.
            StateListTask stateListTask=new StateListTask(getActivity(),progressDialog,state_id,state_name,stateAdapter,spState,dist_id,dist_name,distAdapter,spDistrict);
            stateListTask.execute();
            slabTask=new SlabTask(getActivity(),progressDialog,slabAdapter,spSlab);
            slabTask.execute();
        }else
        {
            // Offline when opened: ErrorActivity is launched and slabTask stays null, so any later
            // create press stops at the slab dialog.
            startActivity(new Intent(getContext(),ErrorActivity.class));
        }

        // Checks run in a fixed order: name, slab, firm, mobile, PIN, email, address, then mobile
        // format. The first failure decides the outcome, so each press reports at most one
        // problem.
        btnCreateNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is read at click time, so edits made after a failed check are picked up on
                // the next press.
                strRetailerName=edtRetailerName.getText().toString();
                 strFirmName=edtFirmName.getText().toString();
                 strMobile=edtMobile.getText().toString();
                strPinCode=edtPinCode.getText().toString();
                 strEmail=edtEmail.getText().toString();
                strAddress=edtAddress.getText().toString();
                // Comparing with "" (case plays no part) is true only for zero-length text; a
                // single space, for example, passes this check.
                if(strRetailerName.equalsIgnoreCase(""))
                {
                    setError(tilretailerName,"Please Enter Dealer Name");
                    // The else-if chain clears the error of only the first other field, in this
                    // order, that has its error enabled. If both firm and PIN show errors, for
                    // example, only the firm error is cleared.
                    if(tilfirmName.isErrorEnabled())
                    {
                        tilfirmName.setErrorEnabled(false);
                    }else if(tilmobileNumber.isErrorEnabled())
                    {
                        tilmobileNumber.setErrorEnabled(false);
                    }else if(tilpinCode.isErrorEnabled())
                    {
                        tilpinCode.setErrorEnabled(false);
                    }else if(tilemail.isErrorEnabled())
                    {
                        tilemail.setErrorEnabled(false);
                    }else if(tiladdress.isErrorEnabled())
                    {
                        tiladdress.setErrorEnabled(false);
                    }

                }else if(slabTask == null || slabTask.selectedSlabCode.equalsIgnoreCase(""))
                {
                    // The slab check runs only after the name is non-empty. A missing slab code,
                    // or no slab list asked for (offline when opened), blocks creation and shows
                    // a dialog, not a field error.
                    CommonUtils.showFaliedDialog(getActivity(),"Cant't create Dealer!! You don't have any slab.");
                }
                else if(strFirmName.equalsIgnoreCase(""))
                {
                    // Reached only when the name is non-empty and a slab code is present.
                    setError(tilfirmName,"Please Enter Firm Name");
                    if(tilretailerName.isErrorEnabled())
                    {
                        tilretailerName.setErrorEnabled(false);
                    }else if(tilmobileNumber.isErrorEnabled())
                    {
                        tilmobileNumber.setErrorEnabled(false);
                    }else if(tilpinCode.isErrorEnabled())
                    {
                        tilpinCode.setErrorEnabled(false);
                    }else if(tilemail.isErrorEnabled())
                    {
                        tilemail.setErrorEnabled(false);
                    }else if(tiladdress.isErrorEnabled())
                    {
                        tiladdress.setErrorEnabled(false);
                    }
                }else if(strMobile.equalsIgnoreCase(""))
                {
                    // An empty number is caught here; its format is checked only later, after
                    // every field is non-empty.
                    setError(tilmobileNumber,"Please Enter Valid Mobile Number");
                    if(tilretailerName.isErrorEnabled())
                    {
                        tilretailerName.setErrorEnabled(false);
                    }else if(tilfirmName.isErrorEnabled())
                    {
                        tilfirmName.setErrorEnabled(false);
                    }else if(tilpinCode.isErrorEnabled())
                    {
                        tilpinCode.setErrorEnabled(false);
                    }else if(tilemail.isErrorEnabled())
                    {
                        tilemail.setErrorEnabled(false);
                    }else if(tiladdress.isErrorEnabled())
                    {
                        tiladdress.setErrorEnabled(false);
                    }
                }
                else if(strPinCode.equalsIgnoreCase(""))
                {
                    // Reached only when name, slab, firm and mobile all pass.
                    setError(tilpinCode,"Please Enter Pin Code");
                    if(tilretailerName.isErrorEnabled())
                    {
                        tilretailerName.setErrorEnabled(false);
                    }else if(tilfirmName.isErrorEnabled())
                    {
                        tilfirmName.setErrorEnabled(false);
                    }else if(tilmobileNumber.isErrorEnabled())
                    {
                        tilmobileNumber.setErrorEnabled(false);
                    }else if(tilemail.isErrorEnabled())
                    {
                        tilemail.setErrorEnabled(false);
                    }else if(tiladdress.isErrorEnabled())
                    {
                        tiladdress.setErrorEnabled(false);
                    }
                }
                else if(strEmail.equalsIgnoreCase(""))
                {
                    // The email is checked only for being empty here; its format is never tested
                    // in this handler.
                    setError(tilemail,"Please Enter Your Email Id");
                    if(tilretailerName.isErrorEnabled())
                    {
                        tilretailerName.setErrorEnabled(false);
                    }else if(tilfirmName.isErrorEnabled())
                    {
                        tilfirmName.setErrorEnabled(false);
                    }else if(tilmobileNumber.isErrorEnabled())
                    {
                        tilmobileNumber.setErrorEnabled(false);
                    }else if(tilpinCode.isErrorEnabled())
                    {
                        tilpinCode.setErrorEnabled(false);
                    }else if(tiladdress.isErrorEnabled())
                    {
                        tiladdress.setErrorEnabled(false);
                    }

                }
                else if(strAddress.equalsIgnoreCase(""))
                {
                    // Address is the last emptiness check; the chain clears PIN last.
                    setError(tiladdress,"Please Enter Your Address");
                    if(tilretailerName.isErrorEnabled())
                    {
                        tilretailerName.setErrorEnabled(false);
                    }else if(tilfirmName.isErrorEnabled())
                    {
                        tilfirmName.setErrorEnabled(false);
                    }else if(tilmobileNumber.isErrorEnabled())
                    {
                        tilmobileNumber.setErrorEnabled(false);
                    }else if(tilemail.isErrorEnabled())
                    {
                        tilemail.setErrorEnabled(false);
                    }else if(tilpinCode.isErrorEnabled())
                    {
                        tilpinCode.setErrorEnabled(false);
                    }
                }
                else if(!validationChecker.isValidNumber(strMobile))
                {
                    // Format is decided by ValidationChecker.isValidNumber. This branch sets the
                    // mobile error without clearing any other field's error.
                    setError(tilmobileNumber,"Please enter your valid mobile number");
                }
                else {
                    if(tilmobileNumber.isErrorEnabled())
                    {
                        tilmobileNumber.setErrorEnabled(false);
                    }
                    // Clearing every field's error removes any message left by earlier presses,
                    // including the mobile format error, before the confirm dialog opens.
                    tilretailerName.setErrorEnabled(false);
                    tilfirmName.setErrorEnabled(false);
                    tilmobileNumber.setErrorEnabled(false);
                    tilpinCode.setErrorEnabled(false);
                    tilemail.setErrorEnabled(false);
                    tiladdress.setErrorEnabled(false);
                    // Built on the host activity, because a dialog needs an activity context.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            getActivity());

                    // set title
                    alertDialogBuilder.setTitle("Please Confirm");
                    alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
                    // slabTask is non-null here, since the slab branch above would otherwise have
                    // been taken.
                    Log.d("MYSLAB",slabTask.selectedSlabCode);
                    // With setCancelable(false), back and outside taps don't close the dialog.
                    // "Yes" sits in the negative-button slot and "No" in the positive one, so
                    // on-screen placement follows the slot, not the label.
                    alertDialogBuilder
                            .setMessage("Do you want to create?")
                            .setCancelable(false)
                            .setNegativeButton("Yes",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    // Network is checked again because the connection may drop
                                    // while the dialog is open.
                                    if(isNetworkAvailable())
                                    {
                                        // The state and district codes are read from static fields
                                        // of the task classes at this moment, not from the
                                        // spinners directly. The task shares progressDialog with
                                        // the list tasks.
                                        MasterDealerCreateTask masterDealerCreateTask=new MasterDealerCreateTask(getActivity(),strRetailerName,strFirmName,strMobile,strPinCode,strEmail,strAddress,StateListTask.stateCode,DistListTask.distCode,slabTask.selectedSlabCode,progressDialog);
                                        masterDealerCreateTask.execute();
                                        // Clearing the fields right after execute does not alter
                                        // what is sent, because the task already holds the String
                                        // values, and Strings cannot change.
                                        edtRetailerName.setText("");
                                        edtFirmName.setText("");
                                        edtMobile.setText("");
                                        edtPinCode.setText("");
                                        edtAddress.setText("");
                                        edtEmail.setText("");
                                        // Focus goes back to the first field so the next dealer
                                        // can be entered at once.
                                        edtRetailerName.requestFocus();
                                    }else
                                    {
                                        // Offline at confirmation: nothing is sent and the entered
                                        // text is kept.
                                        startActivity(new Intent(getContext(),ErrorActivity.class));
                                    }

                                }
                            })
                            .setPositiveButton("No",new DialogInterface.OnClickListener() {
                                // Does nothing; an AlertDialog button closes the dialog on its own
                                // after its listener runs.
                                public void onClick(DialogInterface dialog,int id) {

                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                }
            }
        });
        return view;
    }

    /**
     * Forwards the uri to the host listener when one is set; otherwise it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment no longer holds the activity after detaching.
        mListener = null;
    }

    /**
     * Setting an error message on a TextInputLayout also turns on its error display; the handler
     * turns it off elsewhere with setErrorEnabled(false).
     */
    void setError(TextInputLayout til, String msg) {
        til.setError(msg);
    }
    /**
     * Returns true whenever the system reports an active network; its connection state is not
     * examined. getActivity must be non-null, so this is only called while the fragment is
     * attached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
    /**
     * Callback for passing interaction in this fragment on to its host.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
