/*
 * Asks the server to confirm a beneficiary's bank account for the IMPS list screen and hands the
 * outcome back to that screen. doInBackground sends the IFSC, beneficiary code, account number,
 * retailer id and mobile number, and returns the raw reply or null. onPostExecute reads RESULT and
 * the nested ADDINFO object, then either shows a failure dialog or passes the names to
 * ImpsListFragment.UpdateDialog. Every path here except the UpdateDialog call closes the caller's
 * progress dialog.
 */
package com.quadatec.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quadatec.R;
import com.quadatec.fragment.ImpsListFragment;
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
 * Verifies a beneficiary's account with the bank. On success the list screen shows the remarks,
 * the account holder's name and the bank name.
 */
public class verifyAccountTask extends AsyncTask<String, Void, String> {
    Context context;
    ImpsListFragment impsListFragment;
    /**
     * Sent as the ifsc, code, account, ud and mobile parameters of the verify request.
     */
    String ifsc, beneficiaryCode, accountNo, retailerId, userMob;
    SweetAlertDialog sweetprogressDialog;

    public verifyAccountTask(Context context, ImpsListFragment impsListFragment, String ifsc, String beneficiaryCode,
                             String accountNo, String retailerId, String userMob, SweetAlertDialog sweetprogressDialog) {
        this.context = context;
        this.impsListFragment = impsListFragment;
        this.ifsc = ifsc;
        this.beneficiaryCode = beneficiaryCode;
        this.accountNo = accountNo;
        this.retailerId = retailerId;
        this.userMob = userMob;
        this.sweetprogressDialog = sweetprogressDialog;
    }

    @Override
    protected String doInBackground(String... args) {
        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try {
            // A POST with no body; every value travels in the query string.
            URL url = new URL(ServerUtils.IMPSVerifyAccountUrl + "&ifsc=" + encodeParam(ifsc) + "&code=" + encodeParam(beneficiaryCode)
                    + "&account=" + encodeParam(accountNo) + "&ud=" + encodeParam(retailerId) + "&mobile=" + encodeParam(userMob));
            // getInputStream below throws on an error status as well as on a lost connection, and
            // either way result stays null.
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
            InputStream is = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String inputLine = "";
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

    /**
     * Unlike VerifyOtpTask, spaces stay as "+", so "SBIN 01" is sent as "SBIN+01"; a null value is
     * sent as the text "null". A thrown UnsupportedEncodingException lands in doInBackground's
     * catch.
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                JSONObject resultObj = new JSONObject(result);
                String resultCode = resultObj.getString("RESULT");
                // ADDINFO arrives as a string that holds JSON, so it is parsed a second time. A
                // missing key or malformed text at either level throws JSONException and takes the
                // catch, which closes the progress dialog without a message.
                JSONObject addInfoObj = new JSONObject(resultObj.getString("ADDINFO"));
                String remarks = addInfoObj.getString("Remarks");
                // RESULT "1" shows Remarks in a failure dialog; any other value passes Remarks,
                // BeneficiaryName and BankName to the list screen.
                if (resultCode.equalsIgnoreCase("1")) {
                    if (sweetprogressDialog.isShowing()) {
                        sweetprogressDialog.dismiss();
                    }
                    CommonUtils.showFaliedDialog(context, remarks);
                } else {
                    // UpdateDialog closes the progress dialog itself.
                    impsListFragment.UpdateDialog(remarks, addInfoObj.getString("BeneficiaryName"), addInfoObj.getString("BankName"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("VERIFYING EXCEPTION", "onResponse: " + e.toString());
                if (sweetprogressDialog.isShowing()) {
                    sweetprogressDialog.dismiss();
                }
            }
        } else {
            // A null result means the request threw, which includes an error HTTP status, not only
            // a lost connection.
            if (sweetprogressDialog.isShowing()) {
                sweetprogressDialog.dismiss();
            }
            Toast.makeText(context, R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
