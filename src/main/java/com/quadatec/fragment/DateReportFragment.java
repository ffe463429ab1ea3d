/*
 * Base for the date-range reports. It builds one shared layout, titles its three columns from
 * columns(), and calls load with a range whenever the view is built or a search is made. The first
 * build uses the last seven days; later builds reuse the last searched range, because date_From
 * and date_to live in the fragment, not the view. Subclasses only name their columns and start
 * their task, using the listView, historyError and progressDialog set here.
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
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tr.xip.errorview.ErrorView;

/**
 * The date-range reports of the drawer, as PurchaseOrderReportFragment: two date pickers and a
 * search, the last seven days at first. Each report names its columns and starts its task in load.
 */
public abstract class DateReportFragment extends Fragment implements View.OnClickListener {

    ExpandableListView listView;
    ErrorView historyError;
    ProgressDialog progressDialog;
    /**
     * Null until the first search. Once set, they replace the default range on every rebuild of
     * the view.
     */
    String date_From, date_to;
    Calendar calendar;
    TextView txt_date_from, txt_date_to;

    /**
     * The three column titles of the report's rows.
     */
    abstract String[] columns();

    /**
     * Starts the report's task for the range (dates as yyyy-MM-dd).
     */
    abstract void load(String from, String to);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_order_report, container, false);
        // A fresh calendar on each build. The seven-day step below moves it too, so the date
        // pickers open on that day.
        calendar = Calendar.getInstance();
        listView = view.findViewById(R.id.purchaseOrder_report_list);
        historyError = view.findViewById(R.id.historyerror_view1);
        progressDialog = new ProgressDialog(getActivity());
        txt_date_from = view.findViewById(R.id.date_text);
        txt_date_to = view.findViewById(R.id.date_text1);
        ((TextView) view.findViewById(R.id.report_col1)).setText(columns()[0]);
        ((TextView) view.findViewById(R.id.report_col2)).setText(columns()[1]);
        ((TextView) view.findViewById(R.id.report_col3)).setText(columns()[2]);
        view.findViewById(R.id.date).setOnClickListener(this);
        view.findViewById(R.id.date1).setOnClickListener(this);
        view.findViewById(R.id.search_button).setOnClickListener(this);

        if (isNetworkAvailable()) {
            // Taken only when a network is reported, so without one the pickers open on today.
            calendar.add(Calendar.DAY_OF_YEAR, -7);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Each end falls back on its own. Before any search both are null, so the range runs
            // from seven days ago to today, both in yyyy-MM-dd.
            load(date_From == null ? sdf.format(calendar.getTime()) : date_From, date_to == null ? sdf.format(new Date()) : date_to);
        } else {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date:
            case R.id.date1:
                // Both picker buttons share this branch; the button pressed decides which text
                // view receives the date.
                final TextView target = view.getId() == R.id.date ? txt_date_from : txt_date_to;
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDay) {
                        // DatePicker months count from zero, so one is added, and months below ten
                        // get a leading zero: mMonth 0 writes 01 and mMonth 9 writes 10. The day
                        // is appended exactly as given.
                        target.setText(new StringBuilder().append(mYear)
                                .append("-").append((mMonth < 9) ? "0" + (mMonth + 1) : (mMonth + 1)).append("-").append(mDay));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.search_button:
                // Read from the text views and stored in the fields, so this range also becomes
                // the one loaded when the view is rebuilt.
                date_From = txt_date_from.getText().toString();
                date_to = txt_date_to.getText().toString();
                // Only emptiness is checked. A missing start or end shows a warning and nothing is
                // loaded.
                if (date_From.equalsIgnoreCase("")) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setContentText("Select Date From").setTitleText("Select Date").show();
                } else if (date_to.equalsIgnoreCase("")) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setContentText("Select Date To").setTitleText("Select Date").show();
                } else if (isNetworkAvailable()) {
                    load(date_From, date_to);
                } else {
                    startActivity(new Intent(getContext(), ErrorActivity.class));
                }
                break;
        }
    }

    /**
     * True whenever the system reports an active network, whatever its connection state. Both the
     * first load and each search check it.
     */
    boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
