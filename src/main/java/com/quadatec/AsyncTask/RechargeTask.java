/*
 * Runs one payment request. onPreExecute shows the blocking progress dialog. doInBackground posts
 * the seven values as query parameters with the session header. onPostExecute starts a BalanceTask
 * on any reply, then shows a success or error SweetAlertDialog built from Status and Message. A
 * null reply shows only the connectivity toast and skips the balance refresh. The same
 * progressDialog is passed on to BalanceTask.
 */
package com.quadatec.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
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
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits one recharge or bill payment for the user, then refreshes the shown balance and reports
 * the server's message in a dialog.
 */
public class RechargeTask extends AsyncTask<String, Void, String> {

    /**
     * These hold the raw values as given; they are encoded only when the URL is built.
     */
    String userId, number, amount, operatorCode, processingCycle, billUnit, extra;
    Context context;
    ProgressDialog progressDialog;
    TextView tvBalance;

    public RechargeTask(Context context, String userId, TextView tvBalance, String number, String amount, String operatorCode,
                        ProgressDialog progressDialog, String processingCycle, String billUnit, String extra) {
        this.context = context;
        this.userId = userId;
        this.tvBalance = tvBalance;
        this.number = number;
        this.amount = amount;
        this.operatorCode = operatorCode;
        this.progressDialog = progressDialog;
        this.processingCycle = processingCycle;
        this.billUnit = billUnit;
        this.extra = extra;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // Encodes a query value so spaces or '&' in user input cannot break the request
    private static String encode(String value) throws UnsupportedEncodingException {
        // String.valueOf turns null into the text "null", so a null field is sent rather than
        // failing. For example, a null extra becomes "&extra=null".
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try {
            // Every value is sent in the query string, and no request body is written.
            URL url = new URL(ServerUtils.AXY0012 + ServerUtils.RechargeUrl + "remid=" + encode(userId)
                    + "&mobile=" + encode(number) + "&amount=" + encode(amount) + "&operator=" + encode(operatorCode)
                    + "&cycle=" + encode(processingCycle) + "&billunit=" + encode(billUnit) + "&extra=" + encode(extra));
            urlConnection = (HttpURLConnection) url.openConnection();
            // POST with no body written, so the parameters travel only in the URL.
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
            // An HTTP error status throws here, so response stays null and the connectivity toast
            // shows.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String inputLine;
            // The lines are joined without separators before parsing.
            while ((inputLine = br.readLine()) != null)
                sb.append(inputLine);
            response = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        progressDialog.dismiss();
        if (s != null) {
            // The balance refresh starts on any reply; from MainActivity it also refreshes History.
            new BalanceTask(context, tvBalance, progressDialog).execute();
            try {
                JSONObject jsonObject = new JSONObject(s);
                // The key is Status here, not Response as in MasterTask.showResult. A missing key
                // throws, the exception is logged, and no dialog appears.
                String status = jsonObject.getString("Status");
                String msg = jsonObject.getString("Message");
                // The check ignores case, so "SUCCESS" also counts. Any other value, including an
                // empty one, gets the error dialog.
                if (status.equalsIgnoreCase("Success")) {
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Success!!")
                            .setContentText(msg)
                            .show();
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error!!")
                            .setContentText(msg)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Reached only when the request threw, because a non-null reply always takes the
            // branch above.
            Toast.makeText(context, R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
