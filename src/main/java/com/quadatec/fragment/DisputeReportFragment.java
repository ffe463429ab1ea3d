/*
 * Describes the dispute report for DateReportFragment: the three headings of each row and a load
 * that requests the disputes between two dates through ReportTask.
 */
package com.quadatec.fragment;

import com.quadatec.AsyncTask.ReportTask;
import com.quadatec.utils.ServerUtils;

/**
 * The disputes raised in the range.
 */
public class DisputeReportFragment extends DateReportFragment {

    public DisputeReportFragment() {
        // Required empty public constructor
    }

    @Override
    String[] columns() {
        return new String[]{"Dispute ID", "Amount", "Status"};
    }

    @Override
    void load(String from, String to) {
        // Keys and labels are parallel arrays: the first three keys match columns() and have blank
        // labels, and the last four are shown under their own labels.
        new ReportTask(getActivity(), getActivity(), ServerUtils.AXY0012 + ServerUtils.DisputeListUrl + "txt_frm_date=" + from + "&txt_to_date=" + to,
                new String[]{"DisputeId", "Amount", "Status", "RechargeId", "Number", "Reason", "Date"},
                new String[]{"", "", "", "Recharge ID", "Number", "Reason", "Date"},
                listView, progressDialog, historyError).execute();
    }
}
