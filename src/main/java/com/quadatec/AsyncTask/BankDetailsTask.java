/*
 * Fetches the admin bank accounts with the stored authorization header and fills either a spinner
 * or a list view. The choice is made by the global CommonUtils.bank flag as it stands when the
 * reply arrives. The dialog is shown in onPreExecute and dismissed in onPostExecute when it is not
 * null. A null body stands for any failure and produces the check-internet toast. The bank array
 * and adapter given to the constructor are replaced by new objects, so the caller's array is never
 * filled; the result reaches the caller only through the widgets.
 */
package com.quadatec.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.quadatec.R;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the admin bank accounts. With CommonUtils.bank "true" (the purchase order screen) they
 * fill the account spinner as "account : bank" after the "Select Admin Account Number" entry;
 * otherwise each account is listed in full in listView.
 */
public class BankDetailsTask extends AsyncTask<String,Void,String> {

    Context context;
    ProgressDialog progressDialog;
    ListView listView;
    Spinner spinner;
    String[] bank;
    ArrayAdapter<String> adapter;

    public BankDetailsTask(Context context, ProgressDialog progressDialog, ListView listView, Spinner spinner,
                           String[] bank, ArrayAdapter<String> adapter) {
        this.context=context;
        this.progressDialog=progressDialog;
        this.listView=listView;
        this.spinner=spinner;
        this.bank=bank;
        this.adapter=adapter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressDialog!=null){
            progressDialog.setMessage("Please wait..");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try {
            // No query parameters; the urls argument is ignored.
            URL url = new URL(ServerUtils.AXY0012+ServerUtils.BankDetailsUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Authorization", CommonUtils.type+" "+CommonUtils.access_token);
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String inputLine;
            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine);
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String myResult) {
        if (progressDialog!=null){
            progressDialog.dismiss();
        }
        if (myResult != null) {
            try {
                JSONArray jsonArray = new JSONArray(myResult);
                // CommonUtils.bank must be set before the reply arrives. The comparison ignores
                // case, so "TRUE" also selects the spinner form.
                if (CommonUtils.bank.equalsIgnoreCase("true")) {
                    // PurchaseorderTask keeps only the text before the first ':', the account
                    // number.
                    bank = new String[jsonArray.length() + 1];
                    // Index 0 holds the prompt, so the array has one slot more than the reply and
                    // row i goes to slot i+1. For example, two accounts give [prompt, "A : X", "B
                    // : Y"].
                    bank[0] = "Select Admin Account Number";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        bank[i + 1] = jsonObject.getString("AccountNo") + " : " + jsonObject.getString("BankName");
                    }
                    // The custom layout styles the chosen item, and the next line sets the style
                    // of the open drop-down.
                    adapter = new ArrayAdapter<String>(context, R.layout.purchase_spinner_single_item, bank);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);
                } else {
                    // One entry per account, made of five labelled lines joined by newline
                    // characters.
                    bank = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        bank[i] = "Account Name : " + jsonObject.getString("AccountName")
                                + "\nAccount No : " + jsonObject.getString("AccountNo")
                                + "\nBank Name : " + jsonObject.getString("BankName")
                                + "\nBranch Name : " + jsonObject.getString("BranchName")
                                + "\nIFSC : " + jsonObject.getString("IFSC");
                    }
                    // simple_list_item_1 shows each multi-line string as a single row.
                    adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, bank);
                    listView.setAdapter(adapter);
                }
            } catch (JSONException e) {
                // A malformed body or a missing key leaves the spinner or list unchanged.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
