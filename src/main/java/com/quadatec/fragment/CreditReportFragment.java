/*
 * Fills the shared date-range report with credit purchase orders by pointing the generic
 * ReportTask at the credit report URL.
 */
package com.quadatec.fragment;

import com.quadatec.AsyncTask.ReportTask;
import com.quadatec.utils.ServerUtils;

/**
 * The credit purchase orders (credit taken and credit paid) of the range.
 */
public class CreditReportFragment extends DateReportFragment {

    public CreditReportFragment() {
        // Required empty public constructor
    }

    @Override
    String[] columns() {
        return new String[]{"Order No", "Amount", "Status"};
    }

    @Override
    void load(String from, String to) {
        // The range goes in as the txt_frm_date and txt_to_date query values. The two arrays are
        // paired by index, JSON key to label: the first three keys line up with columns() and
        // carry empty labels, and the rest carry names.
        new ReportTask(getActivity(), getActivity(), ServerUtils.AXY0012 + ServerUtils.CreditReportUrl + "txt_frm_date=" + from + "&txt_to_date=" + to,
                new String[]{"OrderNo", "Amount", "Status", "Type", "PayTo", "RequestDate"},
                new String[]{"", "", "", "Type", "Pay To", "Request Date"},
                listView, progressDialog, historyError).execute();
    }
}
