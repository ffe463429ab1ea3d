/*
 * Describes the DTH booking report for DateReportFragment: three row headings and a load that asks
 * ReportTask for the bookings between two dates.
 */
package com.quadatec.fragment;

import com.quadatec.AsyncTask.ReportTask;
import com.quadatec.utils.ServerUtils;

/**
 * The DTH connections booked in the range (DthConnectionFragment books them).
 */
public class DthBookinReportFragment extends DateReportFragment {

    public DthBookinReportFragment() {
        // Required empty public constructor
    }

    @Override
    String[] columns() {
        return new String[]{"Booking ID", "Amount", "Status"};
    }

    @Override
    void load(String from, String to) {
        // DthConnectionFragment uses this same URL for prices and bookings; here it takes date
        // parameters. The first three keys match columns() and have blank labels.
        new ReportTask(getActivity(), getActivity(), ServerUtils.AXY0012 + ServerUtils.DTHConnectionVIewUrl + "txt_frm_date=" + from + "&txt_to_date=" + to,
                new String[]{"BookingId", "Amount", "Status", "Operator", "Box", "Customer", "Mobile", "Address", "Date"},
                new String[]{"", "", "", "Operator", "Box", "Customer", "Mobile", "Address", "Date"},
                listView, progressDialog, historyError).execute();
    }
}
