/*
 * Supplies DateReportFragment with three column titles and a load step that starts
 * LedgerReportTask for the given date range.
 */
package com.quadatec.fragment;

import com.quadatec.AsyncTask.LedgerReportTask;
import com.quadatec.utils.ServerUtils;

/**
 * The ledger of the range: every credit and debit of the balance, oldest first.
 */
public class LedgerReportFragment extends DateReportFragment {

    public LedgerReportFragment() {
        // Required empty public constructor
    }

    @Override
    String[] columns() {
        return new String[]{"Request ID", "Particular", "Date"};
    }

    @Override
    void load(String from, String to) {
        // The dates are appended as passed. listView, progressDialog and historyError are the base
        // class's fields.
        new LedgerReportTask(getActivity(), getActivity(), ServerUtils.AXY0012 + ServerUtils.LedgerReportUrl + "txt_frm_date=" + from + "&txt_to_date=" + to,
                listView, progressDialog, historyError).execute();
    }
}
