/*
 * Builds a recharge-history screen: an expandable list filled by APIRechHistTask and filtered by
 * three spinners for operator, status and day range. onCreateView wires the views, loads operator
 * names from CommonUtils and starts one fetch with default codes. After that, each spinner
 * selection or swipe-to-refresh starts a new fetch with the current codes in the static opcode,
 * statuscode and daycode fields. When no active network is found, ErrorActivity opens instead of a
 * fetch. Chosen day and status labels are spoken through a TextToSpeech engine that is created
 * with each view and shut down in onDestroyView.
 */
package com.quadatec.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quadatec.AsyncTask.APIRechHistTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.adapter.ApiRechargeHistoryAdapter;
import com.quadatec.model.GroupReport;
import com.quadatec.utils.CommonUtils;

import java.util.Locale;

import tr.xip.errorview.ErrorView;

public class APIRechHistFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so the current filter codes are shared by every instance of this fragment and
     * outlive view recreation; each holds an entry from the matching code array, never a display
     * label.
     */
    static String opcode;
    static String statuscode;
    static String daycode;
    String[] retailer_id;
    ExpandableListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    Context context;
    ProgressDialog progressDialog;
    ApiRechargeHistoryAdapter adapter;
    ErrorView errorView;
    SparseArray<GroupReport> groups = new SparseArray<GroupReport>();
    Spinner sp_days, sp_status, spOperator;
    String[] all_spinnername = null;
    String[] all_spinnercode = null;
    String status,dayName;
    ArrayAdapter<String> retailerid;
    String Tag = "moreFragment";
    Button btnshow;
    TextView tvNewRemain, tvOldRemain, tvReceiveAmount, tvDate;
    /**
     * Labels for the status spinner; index i maps to status_spinnercode[i], so position 2, FAILED,
     * sends Failed.
     */
    final String[] status_spinnername = new String[]{
            "ALL STATUS", "PROCESS", "FAILED", "SUCCESS"
    };
    final String[] day_spinnername = new String[]{
           "TODAY","LAST DAY","LAST 3 DAYS","LAST 1 WEEK" ,"LAST 15 DAYS"
    };
    /**
     * Day codes parallel to day_spinnername: position 3, LAST 1 WEEK, sends 7, and TODAY sends 0.
     */
    final String[] day_spinnercode = new String[]{
            "0","1", "3", "7","15"
    };
    String[] status_spinnercode = new String[]{
            "All","Process", "Failed", "Success"
    };
    String retid = "All";
    private String mParam1;
    private String mParam2;

    TextToSpeech textToSpeech;

    private OnFragmentInteractionListener mListener;

    public APIRechHistFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment APIRechHistFragment.
     */
    public static APIRechHistFragment newInstance(String param1, String param2) {
        APIRechHistFragment fragment = new APIRechHistFragment();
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
        View view = inflater.inflate(R.layout.fragment_api_rech_hist, container, false);


        sp_days = view.findViewById(R.id.sp_days);
        spOperator = view.findViewById(R.id.sp_operator);
        sp_status = view.findViewById(R.id.sp_status);
        CommonUtils.back = "true";
        listView = view.findViewById(R.id.listviewnew);

        errorView = view.findViewById(R.id.apiHistory_error_view);

        swipeRefreshLayout = view.findViewById(R.id.refresh_api);
        swipeRefreshLayout.setOnRefreshListener(this);


        progressDialog = new ProgressDialog(getActivity());

        // These fields point at the same arrays as CommonUtils, so writing index 0 below also
        // changes what every other reader of CommonUtils sees; the operator spinner and the
        // default opcode both rely on index 0 being the all-operators entry.
        all_spinnername = CommonUtils.all_spinnername;
        all_spinnercode = CommonUtils.all_spinnercode;
        all_spinnername[0] = "ALL OPT";
        all_spinnercode[0] = "All";
        // The engine initialises asynchronously, and the UK locale is applied only after onInit
        // reports a status other than ERROR.
        textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR)
                {
                    textToSpeech.setLanguage(Locale.UK);
                }
            }
        });


        ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, day_spinnername);
        adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_days.setAdapter(adapter_state);

        ArrayAdapter<String> adapter_operator = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, all_spinnername);
        adapter_operator.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spOperator.setAdapter(adapter_operator);
        // The operators arrive with the commission reply; the filter then lists them.
        new APIOperatorCommission.OperatorCommTask(null, null, getActivity()) {
            @Override
            protected void onPostExecute(String myResult) {
                // Runs the superclass result handling first, then re-reads the CommonUtils arrays
                // into the fields; the operator listener reads all_spinnercode when a choice is
                // made, so it maps positions against whichever array the field holds at that
                // moment.
                super.onPostExecute(myResult);
                all_spinnername = CommonUtils.all_spinnername;
                all_spinnercode = CommonUtils.all_spinnercode;
                ArrayAdapter<String> operators = new ArrayAdapter<String>(spOperator.getContext(), android.R.layout.simple_spinner_item, all_spinnername);
                operators.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spOperator.setAdapter(operators);
            }
        }.execute();

        ArrayAdapter<String> adapter_status = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, status_spinnername);
        adapter_status.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Defaults are the first entry of each code array: All operators, All statuses and day
        // code 0, the same values the first fetch below passes as literals.
        opcode = all_spinnercode[0];
        daycode = day_spinnercode[0];
        statuscode = status_spinnercode[0];

        sp_status.setAdapter(adapter_status);
        // Android spinners usually report their initial selection once laid out, so these
        // listeners can also start a fetch when the screen first appears, in addition to the
        // explicit one below.
        spOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes all_spinnercode, which must keep the same length and order
                // as the names shown in the spinner.
                opcode = all_spinnercode[position];
                               if (isNetworkAvailable()) {
                    // Each selection starts a fresh task with all three current codes, so changing
                    // one filter keeps the other two as they were.
                    APIRechHistTask apiRechHistTask = new APIRechHistTask(getActivity(), progressDialog, statuscode, opcode, daycode, adapter, listView, getActivity(),errorView,swipeRefreshLayout);
                   apiRechHistTask.execute();
                  } else {
                      startActivity(new Intent(getContext(), ErrorActivity.class));
                   }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label, not the code, is spoken, so the user hears LAST 3 DAYS while daycode
                // becomes 3.
                dayName=sp_days.getItemAtPosition(position).toString();
                // Each newly picked label interrupts any speech still playing.
                textToSpeech.speak(dayName,TextToSpeech.QUEUE_FLUSH,null);

                daycode = day_spinnercode[position];
                if (isNetworkAvailable()) {
                    APIRechHistTask apiRechHistTask = new APIRechHistTask(getActivity(), progressDialog, statuscode, opcode, daycode, adapter, listView, getActivity(),errorView,swipeRefreshLayout);
                     apiRechHistTask.execute();
                 } else {
                     startActivity(new Intent(getContext(), ErrorActivity.class));
                  }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The code is stored before speaking, so the fetch below already uses the new
                // status together with the stored operator and day codes.
                statuscode = status_spinnercode[position];

                status=sp_status.getItemAtPosition(position).toString();
                textToSpeech.speak(status,TextToSpeech.QUEUE_FLUSH,null);

                if (isNetworkAvailable()) {
                    APIRechHistTask apiRechHistTask = new APIRechHistTask(getActivity(), progressDialog, statuscode, opcode, daycode, adapter, listView, getActivity(),errorView,swipeRefreshLayout);
                     apiRechHistTask.execute();
                 } else {
                     startActivity(new Intent(getContext(), ErrorActivity.class));
                  }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (isNetworkAvailable()) {
            // First fetch with literal default codes; it does not read the static fields, so
            // filters left by an earlier instance are not applied here.
            APIRechHistTask apiRechHistTask = new APIRechHistTask(getActivity(), progressDialog, "All", "All", "0", adapter, listView, getActivity(),errorView,swipeRefreshLayout);
            apiRechHistTask.execute();
        } else {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }


        return  view;
    }

    @Override
    public void onDestroyView() {
        // Releases the engine made in onCreateView before the view goes away; a recreated view
        // builds a new one.
        textToSpeech.shutdown();
        super.onDestroyView();
    }

    /**
     * Calls the host listener only when one is set; onDetach clears it, so calls after detaching
     * do nothing.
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
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Fetches with the fixed default codes, ignoring the current filter fields.
     */
    public void showApiHistory() {
        APIRechHistTask apiRechHistTask = new APIRechHistTask(getActivity(), progressDialog, "All", "All", "0", adapter, listView, getActivity(),errorView,swipeRefreshLayout);
        apiRechHistTask.execute();
    }


    @Override
    public void onRefresh() {
        // Swipe-to-refresh repeats the last filter combination; the refresh layout is handed to
        // the task along with the list and error view.
        if (isNetworkAvailable()) {
            APIRechHistTask apiRechHistTask = new APIRechHistTask(getActivity(), progressDialog, statuscode, opcode, daycode, adapter, listView, getActivity(),errorView,swipeRefreshLayout);
            apiRechHistTask.execute();
        } else {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }
    }


    /**
     * Counts any reported active network as available; a null NetworkInfo means none, which sends
     * every caller to ErrorActivity.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

}
