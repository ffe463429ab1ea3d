/*
 * Refreshes the sender's balance and remaining remit limit after a money transfer, then tells the
 * user the transfer succeeded. doInBackground requests ServerUtils.IMPSLoginURL with the sender
 * number and the shared access token, and returns the raw body or null. onPostExecute parses
 * ADDINFO, which holds JSON as text, and reads its CardDetail object. On RESULT "0" it writes
 * Balance and RemitLimitAvailable into two text views, starts BalanceTask for tvBalance and shows
 * a success dialog with the caller's message. Every path closes the progress dialog and hides
 * anotherTransactionTv, and a failed refresh still tells the user the money was sent.
 */
package com.quadatec.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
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

public class updateBalanceTask extends AsyncTask<String, Void, String> {
    String status;
    Context context;
    TextView balancetv, remBalancetv, anotherTransactionTv, tvBalance;
    ProgressDialog progressDialog;
    String message, usermob;
    SweetAlertDialog myProgressdialog;
    /**
     * message is only the text shown in the success dialog; the request itself depends on usermob
     * alone.
     */
    public updateBalanceTask(Context context, TextView anotherTransactionTv, TextView tvBalance, TextView balancetv, TextView remBalancetv, String message, String usermob, SweetAlertDialog myProgressdialog) {
        this.context = context;
        this.anotherTransactionTv = anotherTransactionTv;
        this.tvBalance = tvBalance;
        this.balancetv = balancetv;
        this.remBalancetv = remBalancetv;
        this.message = message;
        this.usermob = usermob;
        this.myProgressdialog = myProgressdialog;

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
            System.out.println("sdsdokj" + usermob );
            // No request method is set, so this is a GET; the first appended parameter begins with
            // &, so IMPSLoginURL must already hold a query string.
            URL url = new URL(ServerUtils.IMPSLoginURL + "&sender_number=" + usermob  );
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Authorization", CommonUtils.type + " "+ CommonUtils.access_token);
             InputStream is = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String inputLine = "";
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
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }
        return result;

    }
    @Override
    protected void onPostExecute(String result) {
        System.out.println("sfsef-140-"+result );
        if(result != null) {
            try {
                JSONObject resultobj = new JSONObject(result);
                String userResult = resultobj.getString("RESULT");
                Log.d("IMPS RESULT BG", userResult);
                // Balances are read only on "0"; for example a CardDetail with Balance "1200" and
                // RemitLimitAvailable "23800" puts those strings into balancetv and remBalancetv
                // unchanged.
                if (userResult.equals("0")) {

                    String res = resultobj.getString("ADDINFO");
                    JSONObject addinfoObj = new JSONObject(res);
                    // If ADDINFO, CardDetail, Balance or RemitLimitAvailable is missing,
                    // JSONException is thrown before the dialog closes or any view changes, and
                    // the catch branch handles it.
                    JSONObject cardDetail =  addinfoObj.getJSONObject("CardDetail");
                    String balance = cardDetail.getString("Balance");
                    String remainingBal = cardDetail.getString("RemitLimitAvailable");
                    if (myProgressdialog.isShowing()) {
                        myProgressdialog.dismiss();
                    }
                    if (anotherTransactionTv.getVisibility() == View.VISIBLE){
                        anotherTransactionTv.setVisibility(View.GONE);
                    }

                    balancetv.setText(balance);
                    remBalancetv.setText(remainingBal);
                    // BalanceTask runs as a separate task to update tvBalance; the success dialog
                    // below opens without waiting for it.
                    BalanceTask balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                    balanceTask.execute();
                    SweetAlertDialog alerts = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    alerts.setTitleText("Success!!");
                    alerts.setContentText(message);
                    // The confirm listener only closes the dialog and triggers nothing further.
                    alerts.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });
                    alerts.show();
                } else {
                    if (myProgressdialog.isShowing()) {
                        myProgressdialog.dismiss();
                    }
                    if (anotherTransactionTv.getVisibility() == View.VISIBLE){
                        anotherTransactionTv.setVisibility(View.GONE);
                    }

                    // A non-zero RESULT is treated as a failed balance refresh rather than a
                    // failed transfer, and the message says the money was sent.
                    CommonUtils.showFaliedDialog(context,"Money transferred successfully but can't update your balance at this moment.");


                }


            } catch (JSONException e) {
                // A parse failure is reported like a non-zero RESULT: the transfer went through,
                // only the balance refresh failed.
                e.printStackTrace();
                if (myProgressdialog.isShowing()) {
                    myProgressdialog.dismiss();
                }
                if (anotherTransactionTv.getVisibility() == View.VISIBLE){
                    anotherTransactionTv.setVisibility(View.GONE);
                }
                CommonUtils.showFaliedDialog(context,"Money transferred successfully but can't update your balance at this moment.");

                Log.d("BALANCE", e.toString());

            }
        } else {
            // A null result means the request failed; only a connectivity toast is shown, without
            // the transfer message.
            if (myProgressdialog.isShowing()) {
                myProgressdialog.dismiss();
            }
            if (anotherTransactionTv.getVisibility() == View.VISIBLE){
                anotherTransactionTv.setVisibility(View.GONE);
            }

            Toast.makeText(context, R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
        }

    }

}
