/*
 * Shows the user's profile in read-only text views and lets the user edit name, firm name, email
 * and address in a full-screen dialog. onCreateView starts ProfileTask to fill the views, or opens
 * ErrorActivity when no network is found. The update dialog starts StateListTask to fill the state
 * and district spinners. Its button copies the four fields into member fields, picks an endpoint
 * from CommonUtils.role and calls Update. Update posts those fields plus the codes held statically
 * by StateListTask and DistListTask. On a "Success" reply, pressing OK reloads the profile into
 * the same views.
 */
package com.quadatec.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quadatec.AsyncTask.DistListTask;
import com.quadatec.AsyncTask.ProfileTask;
import com.quadatec.AsyncTask.StateListTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.activity.IMPSActivity;
import com.quadatec.adapter.VolleySingleton;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Static arrays handed to StateListTask each time the dialog opens, so every instance of this
     * fragment shares them.
     */
    public static String[] state_id;
    public static String[] state_name;
    RequestQueue requestQueue;
    /**
     * Set by the update click and read later by getParams when Volley builds the request body, so
     * they must be assigned before Update is called.
     */
    String name,firmName,email,address;
    Context context;
    /**
     * Replaced by each Update call; ProfileTask gets whatever this field holds when that task is
     * constructed.
     */
    ACProgressFlower progressFlower;
    /**
     * Kept as a field so the update button's listener can dismiss the dialog it belongs to.
     */
    Dialog dialog;
    VolleySingleton volleySingleton;
    TextView tvName,tvFirmaName,tvmobile,tvpin,tvemail,tvaddress,tvdistrict,tvstate,tvdate,tvpan,tvaadhar,tvgst,txt_update;
        /**
         * District arrays and both adapters are passed to StateListTask together with the district
         * spinner, so that task fills the spinners.
         */
        String[] dist_id;
    String[] dist_name;
    ArrayAdapter<String> distAdapter;
    ArrayAdapter<String> stateAdapter;
    Activity activity;
    String state;
    String district;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ProfileFragment.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        // The two strings travel in the argument bundle, so they survive the system recreating the
        // fragment; onCreate reads them back.
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null when the fragment is built with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_profile, container, false);

        // The queue comes from a singleton built on the application context, so every request here
        // goes through one shared queue.
        volleySingleton = VolleySingleton.getInstance(getActivity().getApplicationContext());
        requestQueue = volleySingleton.getRequestQueue();
        tvName = view.findViewById(R.id.profile_name);
        tvFirmaName = view.findViewById(R.id.profile_firm_name);
        tvmobile = view.findViewById(R.id.profile_mobile_number);
        tvpin = view.findViewById(R.id.profile_pin_code);
        tvemail = view.findViewById(R.id.profile_email);
        tvaddress = view.findViewById(R.id.profile_address);
        tvdistrict = view.findViewById(R.id.profile_district);
        tvstate = view.findViewById(R.id.profile_state);
        tvdate = view.findViewById(R.id.profile_join_date);
        tvpan=view.findViewById(R.id.profile_panCard_code);
        tvaadhar=view.findViewById(R.id.profile_aadharNumber_code);
        tvgst=view.findViewById(R.id.profile_gst_code);
        txt_update = view.findViewById(R.id.txt_update);
        // Final local so the nested listeners can use it; it hides the field of the same name.
        final Activity activity=getActivity();

        // Tab 0 is renamed only when the host is IMPSActivity; other hosts are left alone.
        if(activity instanceof IMPSActivity){
            TabLayout.Tab  tab=((IMPSActivity)activity).impsTabLayout.getTabAt(0);
            tab.setText("Profile");
        }
        if(isNetworkAvailable()){
            // The same twelve views are handed over again after a successful update, so the reload
            // refreshes what is on screen.
            ProfileTask profileTask=new ProfileTask(activity,getActivity(),progressFlower,tvName,tvFirmaName,tvmobile,tvpin,tvemail,tvaddress,tvdistrict,tvstate,tvdate,tvpan,tvaadhar,tvgst,0);
            profileTask.execute();
        }
        else {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }
        txt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every click and replaces the field, so the update
                // button always dismisses the current one.
                dialog=new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.profile_update);
                Window window = dialog.getWindow();
                // Stretches the dialog to full screen; this must follow setContentView, when the
                // window has its content.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                TextInputLayout til_name = dialog.findViewById(R.id.retailer_name_Wraper);
                TextInputLayout til_address = dialog.findViewById(R.id.retailer_address_Wraper);
                TextInputLayout til_email = dialog.findViewById(R.id.retailer_email_Wraper);
                TextInputLayout til_firmName = dialog.findViewById(R.id.retailer_firmName_Wraper);
                til_name.setHint("Retailer Name");
                til_address.setHint("Address");
                til_email.setHint("Email Id");
                til_firmName.setHint("Firm Name");
                final EditText edt_name = dialog.findViewById(R.id.edtRetailerName);
                final EditText edt_address = dialog.findViewById(R.id.edtRetailer_address);
                final EditText edt_email = dialog.findViewById(R.id.edtmail);
                final EditText edt_firmName = dialog.findViewById(R.id.edtFirmName);
                final Button update = dialog.findViewById(R.id.btn_update_profile);
                Spinner sp_state  = dialog.findViewById(R.id.spState);
                Spinner sp_district = dialog.findViewById(R.id.spDistrict);
                if (isNetworkAvailable()) {
                    // The task receives both spinners, so state and district choices are wired
                    // there, not in this fragment.
                    StateListTask stateListTask = new StateListTask(getActivity(), null, state_id, state_name, stateAdapter, sp_state,dist_id, dist_name,distAdapter ,sp_district);
                    stateListTask.execute();
                }
                else {
                    startActivity(new Intent(getContext(), ErrorActivity.class));
                }
                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Read at click time, so whatever is typed when update is pressed is what
                        // gets sent.
                        name = edt_name.getText().toString();
                        firmName = edt_firmName.getText().toString();
                        address = edt_address.getText().toString();
                        email = edt_email.getText().toString();

                        if(isNetworkAvailable()) {
                            // The role is compared case-insensitively; a role matching none of the
                            // four sends no request, yet the dialog still closes below.
                            if (CommonUtils.role.equalsIgnoreCase("Retailer")) {
                                Update(ServerUtils.ProfileUpdateUrl);
                            } else if (CommonUtils.role.equalsIgnoreCase("Dealer")) {
                                Update(ServerUtils.ProfileUpdateDealerUrl);
                            } else if (CommonUtils.role.equalsIgnoreCase("API")) {
                                Update(ServerUtils.ProfileUpdateAPIUrl);
                            } else if (CommonUtils.role.equalsIgnoreCase("master")) {
                                Update(ServerUtils.ProfileUpdateMasterUrl);
                            }
                            // Dismissed as soon as the request is queued, before any reply
                            // arrives; the outcome is shown by Update's listeners.
                            dialog.dismiss();

                        } else
                        {

                            // Uses the final local from onCreateView, since this anonymous class
                            // cannot use the hidden field.
                            Intent in=new Intent(activity, ErrorActivity.class);
                            startActivity(in);


                        }

                    }
                });
                dialog.show();

            }
        });


        return view;
    }

    /**
     * Forwards only while a listener is set; onDetach clears it.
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
     * Counts any non-null active network as available; needs an attached activity, because
     * getActivity() is dereferenced.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
    /**
     * Shows a spinner, then queues a form POST to ServerUtils.AXY0012 joined with the given path.
     * The body comes from getParams, which reads the member fields set by the update click.
     */
    private void Update(String url){

        progressFlower = new ACProgressFlower.Builder(getActivity())
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .text("Please wait...")
                .build();
        progressFlower.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUtils.AXY0012 + url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("sesdfsde-"+response);


                try {
                    // Dismissed first so the spinner closes whatever the reply holds, including a
                    // reply that fails to parse.
                    progressFlower.dismiss();
                    // The user may have left the screen while the request was pending; there is
                    // then no activity to show the outcome on.
                    if (getActivity() == null) {
                        return;
                    }
                    JSONObject jsonObject=new JSONObject(response);
                    // getString throws JSONException when the "Response" key is missing; that case
                    // lands in the catch below.
                    String st=   jsonObject.getString("Response");

                    // Only "Success" and "Failed" get a message; any other value closes the
                    // spinner and shows nothing.
                    if(st.equalsIgnoreCase("Success")){
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setMessage("Profile Update Successfully.");
                        alertDialog.setIcon(R.mipmap.ic_launcher);

                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Pressing OK reloads the profile, so the views show the values
                                // the server now holds.
                                ProfileTask profileTask;
                                profileTask=new ProfileTask(getActivity(),getActivity(),progressFlower,tvName,tvFirmaName,tvmobile,tvpin,tvemail,tvaddress,tvdistrict,tvstate,tvdate,tvpan,tvaadhar,tvgst,0);
                                profileTask.execute();

                            }
                        });
                        alertDialog.show();
                    }
                    else if(st.equalsIgnoreCase("Failed")){
                        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText("Profile Failed")
                                .setContentText("Profile Update Failed.")

                                .show();
                    }



                } catch (JSONException e) {
                    // A malformed reply is only printed; the user sees the spinner close and
                    // nothing else.
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including an HTTP error status, closes the spinner and shows
                // the same check-internet toast.
                progressFlower.dismiss();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),R.string.checkInternetMessage,Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Joins token type and token with a space; type "Bearer" and token "abc" give
                // "Bearer abc".
                headers.put("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
                return headers;
            }
            @Override
            public String getBodyContentType() {
                // Matches how Volley encodes getParams into the body by default, as url-encoded
                // key=value pairs.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();

                params.put("Name",name);
                params.put("firmName",firmName);
                params.put("Email",email);
                params.put("Address",address);
                // District and state codes come from static fields of the two list tasks, not from
                // the spinners in this dialog.
                params.put("District", DistListTask.distCode);
                params.put("State",StateListTask.stateCode);
                return params;
            }
        };
        // The request runs off the main thread; both listeners above are called back on the main
        // thread.
        requestQueue.add(stringRequest);

    }

    /**
     * Hosts implement this to receive the URI passed through onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
