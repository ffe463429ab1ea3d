/*
 * Fetches a bill amount from the server for a consumer number and operator, then fills and locks
 * the amount field so the user can go on to pay. doInBackground builds a GET query from the
 * constructor arguments, sends the token from CommonUtils as the Authorization header, and returns
 * the whole body as one string, or null if the request fails. onPostExecute runs on the UI thread,
 * parses that string as JSON and branches on RESULT, dismissing the caller's progress dialog in
 * each path. The dialog and views passed in must still belong to a live screen when the response
 * arrives.
 */
package com.quadatec.AsyncTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quadatec.R;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request values come from the constructor fields, not from the arguments passed to execute.
 */
public class ViewBillTask extends AsyncTask<String, Void, String> {
    Context context;
    SweetAlertDialog myProgressDialog;
    public String firmName;
    public String state;
    public String district;
    public String address;
    public String Pin;
    public String Email;
    public String mobile;
    public String pan;
    public String aadhar;
    public String gst;
    public String name;
    Activity activity;
    String consumerNo;
    String OperatorCode;
    String processingCycleUnit;
    String billparams;
    TextInputLayout amountLay;
    EditText edtAmount;
    Button btnRecharge;
    TextView another_TransactionTv;
    /**
     * Set to the ADDINFO text only when RESULT is "0", so a caller can read the amount after the
     * task finishes; it stays null otherwise.
     */
    public String billAmount;
    /**
     * onPreExecute does not show the progress dialog, so it is expected to be showing already; the
     * views are only touched later in onPostExecute on the UI thread.
     */
    public ViewBillTask(Context context, SweetAlertDialog myProgressDialog, String consumerNo,
                        String OperatorCode, String processingCycleUnit, String billparams,
                        EditText edtAmount, Button btnRecharge, TextView another_TransactionTv, TextInputLayout amountLay){
        this.context = context;
        this.myProgressDialog = myProgressDialog;
        this.consumerNo = consumerNo;
        this.OperatorCode = OperatorCode;
        this.processingCycleUnit = processingCycleUnit;
        this.billparams = billparams;
        this.amountLay = amountLay;
        this.edtAmount = edtAmount;
        this.btnRecharge = btnRecharge;
        this.another_TransactionTv = another_TransactionTv;

    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... args) {

        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try {

            // The first appended parameter starts with &, so ServerUtils.ViewBillURL must already
            // carry a query string.
            URL url = new URL(ServerUtils.ViewBillURL + "&billnumber=" + consumerNo
                    + "&Operator=" + OperatorCode + "&ProcessingCycle=" + processingCycleUnit
                    + "&billunit=" + billparams);
                    urlConnection = (HttpURLConnection) url.openConnection();
            // The header value is CommonUtils.type, a space, then CommonUtils.access_token; both
            // must be set before execute, or the text "null" is sent in their place.
            urlConnection.setRequestProperty("Authorization", CommonUtils.type + " "+ CommonUtils.access_token);
            InputStream is = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String inputLine = "";
            // readLine drops line breaks, so a multi-line body is joined into one line; JSON
            // parsing is not affected.
            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine);
            }
            result = sb.toString();
            // Reads the stream once more; the characters are discarded
            InputStream in = urlConnection.getInputStream();
            InputStreamReader isw = new InputStreamReader(in);
            int data = isw.read();
            while (data != -1) {
                char current = (char) data;
                data = isw.read();
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Runs whether or not reading succeeded, so the connection is released on every path.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }
        return result;

    }
    @Override
    protected void onPostExecute(String result) {
        // A body that is not valid JSON or has no RESULT lands in the JSONException branch, which
        // only closes the dialog and shows no message.
        if(result != null) {
            try {
                JSONObject resultObj = new JSONObject(result);
                String res = resultObj.getString("RESULT");
                // RESULT "0" marks success and any other value is an error whose text is in
                // ADDINFO; for example RESULT "0" with ADDINFO "450.00" puts 450.00 into the
                // amount field.
                if(res.equalsIgnoreCase("0")){
                    billAmount = resultObj.getString("ADDINFO");
                    if (myProgressDialog.isShowing()) {
                        myProgressDialog.dismiss();
                    }
                    if (amountLay.getVisibility() == View.GONE){
                        amountLay.setVisibility(View.VISIBLE);
                    }

                    edtAmount.setText(billAmount);
                    // Disabling the field stops the user from changing the fetched amount, and the
                    // new button label moves the screen to the payment step.
                    edtAmount.setEnabled(false);
                    btnRecharge.setText("Proceed to pay bill");
                    if (another_TransactionTv.getVisibility() == View.GONE){
                        another_TransactionTv.setVisibility(View.VISIBLE);
                    }
                } else{
                    if (myProgressDialog.isShowing()) {
                        myProgressDialog.dismiss();
                    }
                    String errorMsg = resultObj.getString("ADDINFO");
                    CommonUtils.showFaliedDialog(context, errorMsg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (myProgressDialog.isShowing()) {
                    myProgressDialog.dismiss();
                }
            }

        } else {
            if (myProgressDialog.isShowing()) {
                myProgressDialog.dismiss();
            }
            Toast.makeText(context, R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
        }

    }

}
