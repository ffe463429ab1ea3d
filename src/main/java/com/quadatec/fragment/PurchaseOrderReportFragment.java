/*
 * Lists purchase orders for a date range in an expandable list, loaded by PurchaseOrderReportTask.
 * That task receives the list view, adapter, progress dialog and error view to fill. Each new view
 * loads the last seven days, or the range searched before. The two calendar icons open date
 * pickers that write yyyy-MM-dd text into the date views, and the search button checks that text
 * and reloads. The shared calendar is moved back seven days only when a network is found, and both
 * pickers open on whatever date it holds.
 */
package com.quadatec.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quadatec.AsyncTask.PurchaseOrderReportTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.adapter.PurchaseOrderReportAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tr.xip.errorview.ErrorView;

public class PurchaseOrderReportFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    ExpandableListView listView;
    ErrorView historyError;
    ProgressDialog progressDialog;
    /**
     * date_From and date_to stay null until the first search. After that they survive view
     * recreation, and onCreateView reloads the searched range instead of the default; an empty
     * one (a search refused for it) keeps the default.
     */
    String op_status,date_From,date_to;

    /**
     * Copied from calendar each time a picker opens; the picked date is never written back, so a
     * picker reopens at the calendar date, not the last pick.
     */
    int year;
    int month;
    int day;
    /**
     * A new instance per view; onCreateView shifts it back seven days when a network is found, so
     * if today is the 10th, both pickers open on the 3rd.
     */
    Calendar calendar;
    /**
     * Kept across calls; if the lookup throws, isNetworkAvailable returns the previous result, or
     * false if none was ever stored.
     */
    NetworkInfo networkInfo;

    /**
     * The date views of this instance's current view.
     */
    public TextView txt_date_from;
    public TextView txt_date_to;

    ImageView img_date_from,img_date_to;
    Button btn_search;
    private String mParam1;
    private String mParam2;
    /**
     * Handed unchanged to every PurchaseOrderReportTask along with the list it feeds.
     */
    PurchaseOrderReportAdapter adapter;
    private OnFragmentInteractionListener mListener;

    public PurchaseOrderReportFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PurchaseOrderReportFragment.
     */
    public static PurchaseOrderReportFragment newInstance(String param1, String param2) {
        PurchaseOrderReportFragment fragment = new PurchaseOrderReportFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_purchase_order_report, container, false);

        calendar = Calendar.getInstance();
        listView=view.findViewById(R.id.purchaseOrder_report_list);
        historyError=view.findViewById(R.id.historyerror_view1);
        // One progress dialog per view, shared by every task this view starts.
        progressDialog = new ProgressDialog(getActivity());
        txt_date_from = view.findViewById(R.id.date_text);
        txt_date_to = view.findViewById(R.id.date_text1);
        img_date_from = view.findViewById(R.id.date) ;
        img_date_to = view.findViewById(R.id.date1);
        btn_search = view.findViewById(R.id.search_button);

        img_date_from.setOnClickListener(this);
        img_date_to.setOnClickListener(this);
        btn_search.setOnClickListener(this);


        if(isNetworkAvailable()){
            // Default range: the last seven days, unless a range was already searched
            calendar.add(Calendar.DAY_OF_YEAR, -7);
            // Taken from calendar after the shift, so it is the date seven days before now.
            Date DateBefore7Days = calendar.getTime();
            // Each bound falls back to its default on its own: an empty To with a stored From
            // loads from that From up to today.
            PurchaseOrderReportTask purchaseOrderReportTask=new PurchaseOrderReportTask(getActivity(),getActivity(),TextUtils.isEmpty(date_From) ? new SimpleDateFormat("yyyy-MM-dd").format(DateBefore7Days) : date_From,TextUtils.isEmpty(date_to) ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : date_to,adapter,listView,progressDialog,historyError);
            purchaseOrderReportTask.execute();

        }
        else {
            // Without a network the list is never loaded; ErrorActivity is opened in its place.
            Intent in=new Intent(getContext(), ErrorActivity.class);
            startActivity(in);
        }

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
    public void onClick(View view) {
        // One click handler serves both icons and the search button, told apart by view id.
        switch (view.getId()) {

            case R.id.date:

                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDay) {
                        // DatePicker months are zero-based, hence the +1. mMonth 8 gives "09",
                        // mMonth 9 gives "10". The day is padded too, so mMonth 2 with mDay 5 ends
                        // in "-03-05".
                        txt_date_from.setText(new StringBuilder().append(mYear)
                                .append("-").append((mMonth < 9) ? "0" + (mMonth + 1) : (mMonth + 1)).append("-").append((mDay < 10) ? "0" + mDay : mDay));


                    }
                }, year, month, day);
                datePickerDialog.show();
                break;

            case R.id.date1:
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog1 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDay) {
                        // Same zero-padded yyyy-MM-dd format as the From date, so both bounds
                        // reach the task in one format.
                        txt_date_to.setText(new StringBuilder().append(mYear)
                                .append("-").append((mMonth < 9) ? "0" + (mMonth + 1) : (mMonth + 1)).append("-").append((mDay < 10) ? "0" + mDay : mDay));


                    }
                }, year, month, day);
                datePickerDialog1.show();
                break;
            case R.id.search_button:
                // Stored before validation; a later view recreation puts the default in place of
                // an empty date. Only emptiness is checked, From first; the order of the two
                // dates is not checked.
                date_From=txt_date_from.getText().toString();
                date_to=txt_date_to.getText().toString();
                // Only a truly empty string is refused; text holding spaces passes and is sent as
                // is.
                if (date_From.equalsIgnoreCase("")) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    pDialog.setContentText("Select Date From").setTitleText("Select Date");
                    pDialog.show();

                } else if (date_to.equalsIgnoreCase("")) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    pDialog.setContentText("Select Date To").setTitleText("Select Date");
                    pDialog.show();

                } else {
                    if(isNetworkAvailable()){

                        // Unlike onCreateView, this uses the typed dates directly, since both are
                        // known to be non-empty here.
                        PurchaseOrderReportTask purchaseOrderReportTask=new PurchaseOrderReportTask(getActivity(),getActivity(),date_From,date_to,adapter,listView,progressDialog,historyError);
                        purchaseOrderReportTask.execute();

                    }
                    else {
                        Intent in=new Intent(getContext(),ErrorActivity.class);
                        startActivity(in);
                    }

                }
                break;
        }

    }

    /**
     * Exceptions are swallowed, for example when getActivity() returns null after detaching;
     * networkInfo then keeps its earlier value.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        catch(Exception e){

        }

        // Any non-null active network counts, whether or not it is connected.
        return networkInfo != null;
    }

    /**
     * Hosts implement this to receive the URI passed through onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
