/*
 * Shows a progress dialog and lets LoadListTask fill reinitializeDataList, the list view, the OK
 * button and the error view. OK takes the selected row from the ReinitiateListAdapter and passes
 * its account number, amount, transaction id and date to the ImpsTransferFragment tagged "PAY"
 * through setValue. It then pops back to that fragment. The fragment must therefore be opened from
 * that screen through the back stack, with the tag in place.
 */
package com.quadatec.fragment;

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
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quadatec.AsyncTask.LoadListTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.adapter.ReinitiateListAdapter;
import com.quadatec.model.ReinitializeDataHolder;
import com.quadatec.utils.CommonUtils;

import java.util.ArrayList;

import tr.xip.errorview.ErrorView;

/**
 * Lists the sender's failed transfers. OK hands the chosen one to the transfer screen ("PAY"),
 * which then offers to reinitiate it.
 */
public class ReinitiateFragment extends Fragment {

    ListView listView;
    Button btn_ok;
    ErrorView mErrorView;
    SweetAlertDialog sweetprogressDialog;
    /**
     * Cleared on each onCreateView before LoadListTask fills it, so returning to the fragment does
     * not duplicate rows.
     */
    ArrayList<ReinitializeDataHolder> reinitializeDataList = new ArrayList<>();

    public ReinitiateFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reinitiate, container, false);
        listView = rootView.findViewById(R.id.list_reinitiate);
        btn_ok = rootView.findViewById(R.id.btn_ok);
        mErrorView = rootView.findViewById(R.id.error_view);
        sweetprogressDialog = CommonUtils.getProgressDialog(getActivity(), "Loading failed transfers...");
        // Shown before the connectivity check. LoadListTask is handed the dialog, and the offline
        // branch dismisses it itself.
        sweetprogressDialog.show();

        reinitializeDataList.clear();
        if (isNetworkAvailable()) {
            LoadListTask loadListTask = new LoadListTask(getActivity(), reinitializeDataList, null, btn_ok,
                    sweetprogressDialog, listView, mErrorView);
            loadListTask.execute();
        } else {
            sweetprogressDialog.dismiss();
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list's adapter must be a ReinitiateListAdapter or the cast fails; its
                // getSelected decides which row is passed on.
                ReinitializeDataHolder row = ((ReinitiateListAdapter) listView.getAdapter()).getSelected();
                // Found by tag, so the transfer screen must still be in this FragmentManager under
                // "PAY".
                ImpsTransferFragment impsTransferFragment = (ImpsTransferFragment) getFragmentManager().findFragmentByTag("PAY");
                impsTransferFragment.setValue(row.reinitiateAccountNo, row.reinitiateAmount, row.transactionid, row.date);
                // Popping returns to the transfer screen, which already holds the values from
                // setValue.
                getFragmentManager().popBackStack();
            }
        });

        return rootView;
    }

    /**
     * Tells only whether a network is active; getActiveNetworkInfo returns null when none is.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
