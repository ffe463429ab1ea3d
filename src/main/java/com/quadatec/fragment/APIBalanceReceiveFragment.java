/*
 * Shows a received-balance report in an expandable list. The report is loaded by APIBalReceiveTask
 * for a day range and an operator code picked from two spinners. A load starts in onCreateView, on
 * every spinner selection and on every onResume. Each load passes the current static daycode and
 * opcode along with the list, progress dialog and error view. The operator names and codes come
 * from the shared CommonUtils arrays and are re-read when OperatorCommTask finishes. Choosing a
 * day also speaks its label; the speech engine is shut down in onDestroyView, and any load without
 * a network opens ErrorActivity instead.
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
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.quadatec.AsyncTask.APIBalReceiveTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.adapter.APIExpandableListAdapter;
import com.quadatec.model.GroupReport;
import com.quadatec.utils.CommonUtils;

import java.util.Locale;

import tr.xip.errorview.ErrorView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link APIBalanceReceiveFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class APIBalanceReceiveFragment extends Fragment {


    /**
     * Passed to every APIBalReceiveTask. The shown code never assigns it, so it stays null.
     */
    Context context;
    Spinner sp_status, sp_days, spOperator, spRetailerId;
    String  dayName;
    /**
     * Parallel arrays: the code at index i belongs to the name at index i.
     */
    String[] all_spinnercode,all_spinnername;
    String[] retailer_id;
    public static String[] retailer_name;
    /**
     * These labels line up with day_spinnercode by index. For example, "LAST 3 DAYS" at index 2
     * maps to "3".
     */
    String[] day_spinnername = {"TODAY", "LAST DAY", "LAST 3 DAYS", "LAST 1 WEEK", "LAST 15 DAYS"};
    String[] day_spinnercode = {"0", "1", "3", "7", "15"};
    String re;

    ArrayAdapter<String> retailername, retailerid;
    ProgressDialog progressDialog;

    APIExpandableListAdapter adapter;
    ExpandableListView listView;
    SparseArray<GroupReport> groups = new SparseArray<GroupReport>();
    ErrorView errorView;
    TextToSpeech textToSpeech;


    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    String retid = "ALL";
    /**
     * Static, so these are shared by every instance of the fragment and outlive any one of them.
     * onResume reloads with whatever values they hold.
     */
    static String opcode, daycode;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public APIBalanceReceiveFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment APIBalanceReceiveFragment.
     */
    public static APIBalanceReceiveFragment newInstance(String param1, String param2) {
        APIBalanceReceiveFragment fragment = new APIBalanceReceiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // The arguments travel in a Bundle rather than constructor parameters, because the
        // framework recreates fragments through the empty constructor.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parameters are read only when newInstance supplied arguments; otherwise they stay
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_api_balance_receive, container, false);


        sp_days = rootView.findViewById(R.id.spDays);
        spOperator = rootView.findViewById(R.id.sp_operator);
        errorView = rootView.findViewById(R.id.apibalacnceError_view);
        listView = rootView.findViewById(R.id.listFundReceive);

        // Array assignment copies the reference, so writing slot 0 relabels the CommonUtils arrays
        // as well. If those arrays are null or empty, the exception is swallowed and the fields
        // keep their previous values.
        try {
            progressDialog = new ProgressDialog(getActivity());
            all_spinnername = CommonUtils.all_spinnername;
            all_spinnercode = CommonUtils.all_spinnercode;
            all_spinnername[0] = "ALL OPT";
            all_spinnercode[0] = "ALL";
        }catch (Exception e){}

        // Sets the UK locale only when the engine reports a result other than ERROR. It reads the
        // textToSpeech field, which the next statement assigns.
        TextToSpeech.OnInitListener textToSpeechListener = new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if (i != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                }
            }
        };
        this.textToSpeech = new TextToSpeech(getContext(), textToSpeechListener);


        // The days spinner shows day_spinnername, so a selected index maps straight into
        // day_spinnercode.
        ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, day_spinnername);
        adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_days.setAdapter(adapter_state);
        ArrayAdapter<String> adapter_operator = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, all_spinnername);
        adapter_operator.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spOperator.setAdapter(adapter_operator);
        // The operators arrive with the commission reply; the filter then lists them.
        new APIOperatorCommission.OperatorCommTask(null, null, getActivity()) {
            @Override
            protected void onPostExecute(String myResult) {
                // After the task finishes, the shared arrays are re-read and the operator adapter
                // is rebuilt. Only code slot 0 is reset to "ALL"; name slot 0 keeps whatever
                // CommonUtils now holds.
                super.onPostExecute(myResult);
                all_spinnername = CommonUtils.all_spinnername;
                all_spinnercode = CommonUtils.all_spinnercode;
                all_spinnercode[0] = "ALL";
                ArrayAdapter<String> operators = new ArrayAdapter<String>(spOperator.getContext(), android.R.layout.simple_spinner_item, all_spinnername);
                operators.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spOperator.setAdapter(operators);
            }
        }.execute();


        // The defaults match the first spinner entries and the literal "0" and "ALL" used by the
        // direct load below.
        opcode=all_spinnercode[0];

        // Index 0 gives "0", meaning today.
        daycode=day_spinnercode[0];



        spOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The index maps through the parallel codes array. For example, index 0 gives
                // "ALL". The load then pairs this with the current static daycode.
                opcode = all_spinnercode[i];
                Log.d("OPERATOR",opcode);
                // Each selection starts a new task. Earlier tasks are not cancelled.
                if (isNetworkAvailable()) {
                    APIBalReceiveTask apiBalReceiveTask=new APIBalReceiveTask(context,getActivity(),daycode,opcode,adapter
                    ,listView,progressDialog,errorView);
                    apiBalReceiveTask.execute();
                } else {
                    startActivity(new Intent(getContext(), ErrorActivity.class));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, View view, int i, long l) {
                // The index maps to a day count. For example, "LAST 1 WEEK" at index 3 gives "7".
                daycode = day_spinnercode[i];
                dayName=sp_days.getItemAtPosition(i).toString();
                // QUEUE_FLUSH drops any label still being spoken, so quick changes speak only the
                // latest day.
                textToSpeech.speak(dayName, TextToSpeech.QUEUE_FLUSH, null);
                if (isNetworkAvailable()) {
                    APIBalReceiveTask apiBalReceiveTask=new APIBalReceiveTask(context,getActivity(),daycode,opcode,adapter
                            ,listView,progressDialog,errorView);
                    apiBalReceiveTask.execute();
                } else {
                    startActivity(new Intent(getContext(), ErrorActivity.class));
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The first load uses literal values rather than the static fields. On a recreated
        // fragment those fields may still hold an earlier choice.
        if (isNetworkAvailable()) {
            APIBalReceiveTask apiBalReceiveTask=new APIBalReceiveTask(context,getActivity(),"0","ALL",adapter
                    ,listView,progressDialog,errorView);
            apiBalReceiveTask.execute();
        } else {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("HISTORY RESUME", "onResume: ");
        // This runs on every resume, including right after onCreateView's own load, and reloads
        // the days and operator that the spinners show.
        if (isNetworkAvailable()) {
            APIBalReceiveTask apiBalReceiveTask=new APIBalReceiveTask(context,getActivity(),daycode,opcode,adapter
                    ,listView,progressDialog,errorView);
            apiBalReceiveTask.execute();
        } else {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the speech engine before the view goes away. onCreateView creates a new one, so
        // each view's lifetime gets its own engine.
        textToSpeech.shutdown();
        super.onDestroyView();
    }

    public void onButtonPressed(Uri uri) {
        // The listener is null unless something sets it, and onDetach clears it, so calls after
        // detach do nothing.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    private boolean isNetworkAvailable() {
        // Returns true whenever the system reports any active network, without checking whether it
        // is connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Callback for passing interaction events from this fragment to its host.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Hosts receive the Uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }

}
