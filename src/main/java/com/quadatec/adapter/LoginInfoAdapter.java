/*
 * Fills PurchaseOrderReportAdapter's three columns with id, retailer id and IP address. Its
 * details text is the last and current login on two labelled lines, so that line always shows.
 */
package com.quadatec.adapter;

import android.app.Activity;
import android.util.SparseArray;

import com.quadatec.model.GroupReport;

/**
 * Login information rows: id, user and IP address, then the last and the current login.
 */
public class LoginInfoAdapter extends PurchaseOrderReportAdapter {

    public LoginInfoAdapter(Activity act, SparseArray<GroupReport> groups) {
        super(act, groups);
    }

    @Override
    protected String[] columns(GroupReport group) {
        return new String[]{group.getId(), group.getRetailerId(), group.getIpAddress()};
    }

    @Override
    protected String details(GroupReport group) {
        return "Last Login : " + group.getLastLogin() + "\nCurrent Login : " + group.getCurrentLogin();
    }
}
