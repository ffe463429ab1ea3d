/*
 * Sends a fund transfer request for one retailer to the server and reports the outcome.
 * onPreExecute shows the caller's progress dialog. doInBackground posts the retailer id, amount
 * and mode with the shared authorization header, and returns the response body or null.
 * onPostExecute reads the JSON reply, starts BalanceTask with the same dialog and balance view,
 * and shows a success or error alert.
 */
package com.quadatec.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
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
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FundTransferTask extends AsyncTask<String, Void, String> {

    /**
     * Holds the "Response" value of the parsed reply; only onPostExecute sets it.
     */
    String status;
    /**
     * These are appended to the request URL as the RetailerId, txtbal and ddl_fund_type
     * parameters.
     */
    String retailerId, txtBalance, mode;
    Context context;
    ProgressDialog progressDialog;
    TextView tvBalance;

    public FundTransferTask(Context context, String retailerId, TextView tvBalance, String txtBalance, String mode,
                            ProgressDialog progressDialog) {
        this.context = context;
        this.retailerId = retailerId;
        this.txtBalance = txtBalance;
        this.tvBalance = tvBalance;
        this.mode = mode;
        this.progressDialog = progressDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog can't be cancelled, so it stays up until one of the branches of onPostExecute
        // dismisses it.
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays null when any step throws, for example when the server answers with an HTTP error
        // status, since getInputStream then throws an IOException; onPostExecute treats null as a
        // connection failure.
        String response = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try {
            // The parameters travel in the query string even though the method is POST; no request
            // body is written.
            URL url = new URL(ServerUtils.AXY0012+ ServerUtils.POUNDZGZXPOUND902+"&RetailerId="+retailerId+
                                "&txtbal="+txtBalance+"&ddl_fund_type="+mode);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");

            // The header value is CommonUtils.type, a space, then CommonUtils.access_token.
            urlConnection.setRequestProperty("Authorization",   CommonUtils.type+" "+CommonUtils.access_token);

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            BufferedReader br= new BufferedReader(new InputStreamReader(in));
            String inputLine;
            // readLine strips line breaks, so the body is joined without them; the JSON parse in
            // onPostExecute doesn't need them.
            while ((inputLine = br.readLine()) != null)
                sb.append(inputLine);
            response = sb.toString();

            InputStream is = urlConnection.getInputStream();
            InputStreamReader isw = new InputStreamReader(is);

            int data = isw.read();
            while (data != -1) {
                char current = (char) data;
                data = isw.read();
            }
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
        if (s!=null) {
            progressDialog.dismiss();
            // The balance refresh starts for any non-null reply, before the JSON is parsed, so it
            // runs even when the parse below fails.
            new BalanceTask(context,tvBalance,progressDialog).execute();
            try {
                JSONObject jsonObject = new JSONObject(s);
                // Both keys are required; if either is missing a JSONException is thrown and no
                // alert is shown.
                status = jsonObject.getString("Response");
                String msg = jsonObject.getString("Message");
                // Only "Success", in any letter case, counts as success; every other value shows
                // the error alert with the server's message.
                if(status.equalsIgnoreCase("Success")) {
                    final MediaPlayer mp = MediaPlayer.create(context, R.raw.fund_transfer_successfully);
                    // The player is released once the clip has played.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    mp.start();
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Success!!")
                            .setContentText(msg)
                            .show();
                }
                else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error!!")
                            .setContentText(msg)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            // A null result means the request threw, so only the connection message is shown and
            // no balance refresh is started.
            progressDialog.dismiss();
            Toast.makeText(context, R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
