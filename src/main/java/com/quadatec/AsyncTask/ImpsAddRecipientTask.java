/*
 * Runs the add-recipient call on a background thread and handles the reply on the UI thread.
 * doInBackground builds the address from the five recipient and sender values, sends it with the
 * stored authorization header, and returns the raw body or null. onPostExecute reads RESULT and
 * the nested ADDINFO object and closes sweetProgress. It then either shows the failure text or
 * reveals enterOTPTv and opens the caller's dialog for the OTP step. There is no onPreExecute, so
 * sweetProgress comes from the caller and must not be null.
 */
package com.quadatec.AsyncTask;

import android.app.Dialog;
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
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks to add a recipient for the sender. The server answers with a request number and sends an
 * OTP; the request number goes into CommonUtils.impsReqId for the OTP step.
 */
public class ImpsAddRecipientTask extends AsyncTask<String, Void, String> {
    Context context;
    SweetAlertDialog sweetProgress;
    String impsReqId;
    Dialog dialog;
    TextView enterOTPTv;
    String name, accNo, ifsc, recipientMob, userMob;

    public ImpsAddRecipientTask(Context context, SweetAlertDialog sweetProgress, String impsReqId, Dialog dialog, TextView enterOTPTv,
                                String name, String accNo, String ifsc, String recipientMob, String userMob) {
        this.context = context;
        this.sweetProgress = sweetProgress;
        this.impsReqId = impsReqId;
        this.dialog = dialog;
        this.enterOTPTv = enterOTPTv;
        this.name = name;
        this.accNo = accNo;
        this.ifsc = ifsc;
        this.recipientMob = recipientMob;
        this.userMob = userMob;
    }

    @Override
    protected String doInBackground(String... args) {
        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try {
            // A POST with no body; every value travels in the query string.
            URL url = new URL(ServerUtils.IMPSAddRecipient + "&name=" + encodeParam(name) + "&account=" + encodeParam(accNo)
                    + "&ifsc=" + encodeParam(ifsc) + "&recipient_mobile=" + encodeParam(recipientMob) + "&sender_number=" + encodeParam(userMob));
            // The first added value begins with '&', so ServerUtils.IMPSAddRecipient must already
            // end inside a query string.
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
            // An HTTP error status makes this throw, so result stays null and the toast path runs.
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
     * Plain form encoding, so a space becomes '+' (for example "A B" becomes "A+B"), and a null
     * value is sent as "null".
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                JSONObject resultObj = new JSONObject(result);
                // Only "1" is treated as failure; any other RESULT value, such as "0", goes to the
                // OTP step.
                String resultCode = resultObj.getString("RESULT");
                // ADDINFO is read as a string and parsed again into its own object, which must
                // contain Message or RequestNo depending on the branch taken.
                JSONObject addInfoObj = new JSONObject(resultObj.getString("ADDINFO"));
                // Dismissed only after both parses succeed. If a parse fails, the catch below
                // dismisses it instead.
                if (sweetProgress.isShowing()) {
                    sweetProgress.dismiss();
                }
                if (resultCode.equalsIgnoreCase("1")) {
                    CommonUtils.showFaliedDialog(context, addInfoObj.getString("Message"));
                } else {
                    // Stored in a static field so that the later OTP step can read it after this
                    // task is gone.
                    CommonUtils.impsReqId = addInfoObj.getString("RequestNo");
                    enterOTPTv.setVisibility(View.VISIBLE);
                    dialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("ADD RECIPIENT EXCEPTION", e.toString());
                if (sweetProgress.isShowing()) {
                    sweetProgress.dismiss();
                }
            }
        } else {
            if (sweetProgress.isShowing()) {
                sweetProgress.dismiss();
            }
            Toast.makeText(context, R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
