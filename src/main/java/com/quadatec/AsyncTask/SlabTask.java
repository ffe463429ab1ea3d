/*
 * Uses MasterTask's GET with the user id CommonUtils.POUND3047A2 in the query. onReply fills the
 * parallel slabCode and slabName arrays, binds a new adapter showing the names, and keeps
 * selectedSlabCode in step with the spinner selection.
 */
package com.quadatec.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fills a spinner with the master's slabs (the dealer slabs unless another list URL is given) and
 * keeps the code of the selected one in selectedSlabCode, "" while there is none.
 */
public class SlabTask extends MasterTask {

    /**
     * Meant to be read by the caller after the reply; an empty list leaves it "".
     */
    public String selectedSlabCode = "";
    /**
     * These are indexed together: spinner position i shows slabName[i] and maps to slabCode[i].
     */
    String[] slabCode, slabName;
    ArrayAdapter<String> slabAdapter;
    Spinner spinner;

    public SlabTask(Context context, ProgressDialog progressDialog, ArrayAdapter<String> slabAdapter, Spinner spinner) {
        // Without a list URL, the dealer slab list is used.
        this(context, progressDialog, slabAdapter, spinner, ServerUtils.MasterDealerSlabListUrl);
    }

    public SlabTask(Context context, ProgressDialog progressDialog, ArrayAdapter<String> slabAdapter, Spinner spinner, String listUrl) {
        // listUrl is joined directly to "ID=", so it must end where a query parameter can start.
        super(context, progressDialog, "GET", listUrl + "ID=" + CommonUtils.POUND3047A2);
        this.slabAdapter = slabAdapter;
        this.spinner = spinner;
    }

    @Override
    protected void onReply(String result) throws JSONException {
        JSONArray jsonArray = new JSONArray(result);
        slabCode = new String[jsonArray.length()];
        slabName = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            slabCode[i] = jsonArray.getJSONObject(i).getString("SlabCode");
            slabName[i] = jsonArray.getJSONObject(i).getString("SlabName");
        }
        if (slabCode.length > 0) {
            // This sets a default to the first slab as soon as the reply arrives, without waiting
            // for a selection event.
            selectedSlabCode = slabCode[0];
        }
        // Replaces any adapter passed to the constructor.
        slabAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, slabName);
        slabAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(slabAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the spinner position, which indexes slabCode because both arrays come from
                // the same row order.
                selectedSlabCode = slabCode[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
}
