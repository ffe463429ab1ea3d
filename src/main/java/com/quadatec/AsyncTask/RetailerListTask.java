/*
 * Requests the retailer list through MasterTask with GET and the dealer filter in the query.
 * onReply then rebuilds retailer_id and binds a new adapter to the spinner. retailer_id is static,
 * so after a reply any screen can read the latest list from it.
 */
package com.quadatec.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.quadatec.utils.ServerUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills a spinner with the signed-in user's retailers: "ALL" first, then "id:name" entries.
 * retailer_id holds the same entries in the same order, so a spinner position indexes it.
 */
public class RetailerListTask extends MasterTask {

    /**
     * Static and shared by all instances. It is null until the first reply and replaced by each
     * later one.
     */
    public static String[] retailer_id;
    ArrayAdapter<String> adapter;
    Spinner spinner;

    /**
     * retailerId and adapter may be null; the task makes its own. dealerId narrows the list to one
     * dealer's retailers, "" for all.
     */
    public RetailerListTask(Context context, ProgressDialog progressDialog, String[] retailerId,
                            ArrayAdapter<String> adapter, String dealerId, Spinner spinner) {
        super(context, progressDialog, "GET", ServerUtils.RetailerListUrl + "dlmid=" + dealerId);
        this.adapter = adapter;
        this.spinner = spinner;
    }

    @Override
    protected void onReply(String result) throws JSONException {
        JSONArray jsonArray = new JSONArray(result);
        // One extra slot for "ALL". For example, two retailers give length 3, and spinner position
        // 2 is the second retailer.
        retailer_id = new String[jsonArray.length() + 1];
        // Shorter than four characters, so picking it selects no retailer.
        retailer_id[0] = "ALL";
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // For example, RetailerID "R7" and Name "Shop" give "R7:Shop".
            retailer_id[i + 1] = jsonObject.getString("RetailerID") + ":" + jsonObject.getString("Name");
        }
        // Replaces any adapter passed to the constructor.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, retailer_id);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }
}
