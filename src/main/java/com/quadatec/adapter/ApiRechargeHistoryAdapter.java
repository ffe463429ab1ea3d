/*
 * Reuses APIExpandableListAdapter unchanged except for the group row layout,
 * api_rech_hist_single_item, which must hold the same four ids the parent fills.
 */
package com.quadatec.adapter;

import android.app.Activity;
import android.util.SparseArray;

import com.quadatec.R;
import com.quadatec.model.GroupReport;

/**
 * Expandable list of the API user's recharges: each group row shows recharge id, number, amount
 * and status, and its children are plain strings shown one per row.
 */
public class ApiRechargeHistoryAdapter extends APIExpandableListAdapter {

    public ApiRechargeHistoryAdapter(Activity act, SparseArray<GroupReport> groups) {
        super(act, groups, R.layout.api_rech_hist_single_item);
    }
}
