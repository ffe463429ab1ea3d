/*
 * Overrides only reportUrl and reportKeys, keeping the parent's date pickers, seven-day first load
 * and search checks.
 */
package com.quadatec.fragment;

import com.quadatec.utils.ServerUtils;

/**
 * Funds received in the master's network between two dates: by the master itself and by its
 * dealers. Same screen as MasterFundTransReportFrag with another report.
 */
public class MasterFundReceiveFrag extends MasterFundTransReportFrag {

    public MasterFundReceiveFrag() {
        // Required empty public constructor
    }

    @Override
    String reportUrl() {
        return ServerUtils.MasterBalanceReceiveReportUrl;
    }

    @Override
    String[] reportKeys() {
        // Unlike the parent's list, FromID is third here, so it sits among the first three and
        // Mode moves after them.
        return new String[]{"ToID", "Amount", "FromID", "ToName", "Mode", "TransferID", "Date"};
    }
}
