/*
 * Shows a master report bounded by two dates. Each date sits in a text view set by a picker opened
 * from its icon, and the search button sends both dates with the ID to MasterReportTask.
 * onCreateView fills "to" with today and "from" with the day seven days earlier, then runs a
 * search at once. Subclasses change only reportUrl and reportKeys. The shared calendar, left on
 * the from date, sets where both pickers open.
 */
package com.quadatec.fragment;

import android.app.DatePickerDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quadatec.AsyncTask.MasterReportTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import tr.xip.errorview.ErrorView;

/**
 * The master's fund transfers to its dealers between two dates (dd/MM/yyyy). The first load
 * covers the last seven days.
 */
public class MasterFundTransReportFrag extends Fragment implements View.OnClickListener {

    ExpandableListView listView;
    ErrorView errorView;
    ProgressDialog progressDialog;
    TextView txt_date_from, txt_date_to;
    ImageView img_date_from, img_date_to;
    Button btn_search;
    /**
     * Moved back seven days in onCreateView and never updated by a pick, so both pickers always
     * open on that day whatever their text shows.
     */
    Calendar calendar;

    public MasterFundTransReportFrag() {
        // Required empty public constructor
    }

    /**
     * The report's URL, ending in "?".
     */
    String reportUrl() {
        return ServerUtils.MasterFundTransreportUrl;
    }

    /**
     * The reply keys: three for the row, the rest as details.
     */
    String[] reportKeys() {
        return new String[]{"ToID", "Amount", "Mode", "ToName", "TransferID", "Date"};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_master_dated_report, container, false);
        listView = view.findViewById(R.id.master_list);
        errorView = view.findViewById(R.id.master_list_error);
        progressDialog = new ProgressDialog(getActivity());
        txt_date_from = view.findViewById(R.id.date_text);
        txt_date_to = view.findViewById(R.id.date_text1);
        img_date_from = view.findViewById(R.id.date);
        img_date_to = view.findViewById(R.id.date1);
        btn_search = view.findViewById(R.id.search_button);
        img_date_from.setOnClickListener(this);
        img_date_to.setOnClickListener(this);
        btn_search.setOnClickListener(this);

        // Uses the same shape that pickDate writes, so the query gets one date format either way.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        calendar = Calendar.getInstance();
        txt_date_to.setText(format.format(calendar.getTime()));
        // Adding to DAY_OF_YEAR rolls over month and year ends: on the 3rd of a month, the from
        // date falls in the previous month.
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        txt_date_from.setText(format.format(calendar.getTime()));
        // Runs the search branch directly so the list loads without a tap; both dates are already
        // filled, so the empty checks pass.
        onClick(btn_search);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date:
                pickDate(txt_date_from);
                break;
            case R.id.date1:
                pickDate(txt_date_to);
                break;
            case R.id.search_button:
                String date_from = txt_date_from.getText().toString();
                String date_to = txt_date_to.getText().toString();
                // From is checked before To. Each missing date shows its own warning, and nothing
                // is sent.
                if (date_from.equalsIgnoreCase("")) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setContentText("Select Date From").setTitleText("Select Date").show();
                } else if (date_to.equalsIgnoreCase("")) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setContentText("Select Date To").setTitleText("Select Date").show();
                } else if (isNetworkAvailable()) {
                    // Dates are appended as shown, slashes included, after the ID. null is passed
                    // for the refresh layout.
                    new MasterReportTask(getActivity(), progressDialog, reportUrl() + "ID=" + CommonUtils.POUND3047A2
                            + "&txt_frm_date=" + date_from + "&txt_to_date=" + date_to,
                            reportKeys(), listView, errorView, null).execute();
                } else {
                    startActivity(new Intent(getContext(), ErrorActivity.class));
                }
                break;
        }
    }

    void pickDate(final TextView target) {
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDay) {
                // The picker's month is zero-based, hence the +1. Padding matches the dd/MM/yyyy
                // start values: day 5 with month index 0 gives "05/01/" followed by the year.
                target.setText(String.format(Locale.US, "%02d/%02d/%d", mDay, mMonth + 1, mYear));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Any active network counts; null means none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
