/*
 * Lets the master pick a retailer and one of the master's retailer slabs, confirm, and POST the
 * assignment. onCreateView starts RetailerListTask to fill spRetailer and SlabTask to fill spSlab.
 * The retailer listener stores the chosen id in retailerId, and the Assign handler reads it
 * together with slabTask.selectedSlabCode. Both values are copied into finals before the confirm
 * dialog, and the server's reply is handed to showResult.
 */
package com.quadatec.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.quadatec.AsyncTask.MasterTask;
import com.quadatec.AsyncTask.RetailerListTask;
import com.quadatec.AsyncTask.SlabTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import org.json.JSONException;

/**
 * Assigns one of the master's retailer slabs to one of its retailers.
 */
public class MasterRetailerSlabAssignFrag extends Fragment {

    Spinner spRetailer, spSlab;
    Button btnAssign;
    ProgressDialog progressDialog;
    SlabTask slabTask;
    /**
     * Id part of the retailer picked, null while "ALL" is shown.
     */
    String retailerId;

    public MasterRetailerSlabAssignFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_master_retailer_slab_assign, container, false);
        spRetailer = view.findViewById(R.id.sp_retailer);
        spSlab = view.findViewById(R.id.sp_slab);
        btnAssign = view.findViewById(R.id.btnAssign);
        progressDialog = new ProgressDialog(getActivity());
        // Kept in a field because the Assign handler reads its selectedSlabCode.
        slabTask = new SlabTask(getActivity(), progressDialog, null, spSlab, ServerUtils.MasterRetaikerSlabListUrl);
        if (isNetworkAvailable()) {
            // The retailer list comes back through the static RetailerListTask.retailer_id array,
            // which the selection listener below indexes by spinner position.
            new RetailerListTask(getActivity(), progressDialog, null, null, "", spRetailer).execute();
            slabTask.execute();
        } else {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }
        spRetailer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the part before the first colon is kept, so an entry "R12:Name" yields
                // "R12". Position 0 maps to null, which makes Assign refuse.
                retailerId = i == 0 ? null : RetailerListTask.retailer_id[i].split(":")[0];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        btnAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retailer is checked before the slab, so with neither chosen only the
                // retailer message shows.
                if (retailerId == null) {
                    CommonUtils.showFaliedDialog(getActivity(), "Please select a Retailer");
                } else if (slabTask.selectedSlabCode.equalsIgnoreCase("")) {
                    CommonUtils.showFaliedDialog(getActivity(), "You don't have any slab.");
                } else {
                    // Captured as finals because the dialog listener runs later and anonymous
                    // classes need effectively final values; a selection changed while the dialog
                    // is open does not change the request.
                    final String retailer = retailerId;
                    final String slab = slabTask.selectedSlabCode;
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Please Confirm")
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage("Do you want to assign " + spSlab.getSelectedItem() + " to " + retailer + " ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Connectivity is checked again at confirm time, since it may
                                    // have dropped while the dialog was open.
                                    if (isNetworkAvailable()) {
                                        // The assign URL gets RetailerId and SlabCode appended as
                                        // query values, for example "RetailerId=R12&SlabCode=S1".
                                        new MasterTask(getActivity(), progressDialog, "POST", ServerUtils.MasterSlabAssignUrl
                                                + "RetailerId=" + retailer + "&SlabCode=" + slab) {
                                            @Override
                                            protected void onReply(String result) throws JSONException {
                                                showResult(result);
                                            }
                                        }.execute();
                                    } else {
                                        startActivity(new Intent(getContext(), ErrorActivity.class));
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                // No just closes the dialog; nothing is sent.
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .create().show();
                }
            }
        });
        return view;
    }

    /**
     * Tells only whether a network is active; getActiveNetworkInfo returns null when none is, and
     * a true result says nothing about reaching the server.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
