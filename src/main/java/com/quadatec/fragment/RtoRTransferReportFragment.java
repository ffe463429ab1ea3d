/*
 * Supplies DateReportFragment with three column titles and a load that starts ReportTask for the
 * chosen range, reusing the list, progress dialog and error view the base class holds.
 */
package com.quadatec.fragment;

import com.quadatec.AsyncTask.ReportTask;
import com.quadatec.utils.ServerUtils;

/**
 * The retailer-to-retailer transfers sent in the range.
 */
public class RtoRTransferReportFragment extends DateReportFragment {

    public RtoRTransferReportFragment() {
        // Required empty public constructor
    }

    @Override
    String[] columns() {
        return new String[]{"Transfer ID", "Amount", "To Retailer"};
    }

    @Override
    void load(String from, String to) {
        // The dates go into the query unencoded, exactly as the base class passes them.
        new ReportTask(getActivity(), getActivity(), ServerUtils.AXY0012 + ServerUtils.RtoRreportListUrl + "txt_frm_date=" + from + "&txt_to_date=" + to,
                new String[]{"TransferId", "Amount", "To", "FundType", "Date"},
                new String[]{"", "", "", "Fund Type", "Date"},
                listView, progressDialog, historyError).execute();
    }
}
