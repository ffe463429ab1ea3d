/*
 * Asks the server to start deleting a beneficiary and, when it accepts, hands control to the list
 * fragment to collect an OTP. doInBackground sends a POST whose parameters are all in the query
 * string, with the shared access token as Authorization header, and returns the raw body or null.
 * onPostExecute treats RESULT "1" as a refusal; any other value must carry in ADDINFO a JSON
 * string that holds a RequestNo. That number is stored in the static CommonUtils.deleteReqId
 * before showOTPDialog runs, so it is in place by the time that dialog opens.
 */
package com.quadatec.AsyncTask;

import android.app.ProgressDialog;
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
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class deleteBeneficiaryTask extends AsyncTask<String, Void, String> {
    String beneficiaryCode;
    String userMob;
    String retailerId;
    String currentIfscCode;
    ProgressDialog progressDialog;
    String deleteReqId;
    Context context;
    ImpsListFragment impsListFragment;
    SweetAlertDialog sweetprogressDialog;
    /**
     * The deleteReqId argument is not sent to the server; it is overwritten with the RequestNo on
     * success.
     */
    public deleteBeneficiaryTask(Context context, ImpsListFragment impsListFragment, String userMob,
                                 String currentIfscCode, String beneficiaryCode, String deleteReqId, SweetAlertDialog sweetprogressDialog) {
        this.context = context;
        this.impsListFragment = impsListFragment;
        this.currentIfscCode = currentIfscCode;
        this.beneficiaryCode = beneficiaryCode;
        this.deleteReqId = deleteReqId;
        this.userMob = userMob;
        this.sweetprogressDialog = sweetprogressDialog;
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
            System.out.println("sfsef-51-" + userMob + "-" +currentIfscCode+ "-" + beneficiaryCode );
            URL url = new URL(ServerUtils.IMPSDeleteRecipient + "&mobile=" + userMob + "&ifsc=" + currentIfscCode +"&code=" + beneficiaryCode);
            urlConnection = (HttpURLConnection) url.openConnection();
            // No body is written; the server gets mobile, ifsc and code from the query string,
            // after an IMPSDeleteRecipient value that must already hold a query string.
            urlConnection.setRequestMethod("POST");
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
        System.out.println("sfsef-50-" + result );
            if (result != null) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    String resultCode = resultObj.getString("RESULT");
                    // Only "1" counts as failure; "0" or any other value takes the success branch,
                    // which then needs ADDINFO and RequestNo, or it falls into the JSONException
                    // path.
                    if (resultCode.equalsIgnoreCase("1")) {

                        // The message is fixed rather than taken from ADDINFO, and it is shown
                        // before the progress dialog is dismissed.
                        CommonUtils.showFaliedDialog(context, "Sorry!! Request cannot be completed at this time");
                        if (sweetprogressDialog.isShowing()) {
                            sweetprogressDialog.dismiss();
                        }
                    } else {
                        // ADDINFO holds JSON as text, so its value is parsed a second time to
                        // reach RequestNo.
                        JSONObject addInfoObj = new JSONObject(resultObj.getString("ADDINFO"));
                        deleteReqId = addInfoObj.getString("RequestNo");
                        // Kept in a static field so the later OTP step, which runs outside this
                        // task, can send the same request number.
                        CommonUtils.deleteReqId = deleteReqId;
                        System.out.println("sfsef-50-" + CommonUtils.deleteReqId +"--" + addInfoObj);
                        if (sweetprogressDialog.isShowing()) {
                            sweetprogressDialog.dismiss();
                        }
                        impsListFragment.showOTPDialog();
                    }
                } catch (JSONException e) {
                    // On a parse error only the dialog is closed and a debug line is logged; the
                    // user sees no message.
                    e.printStackTrace();
                    Log.d("VERIFYING EXCEPTION", "onResponse: " + e.toString());
                    if (sweetprogressDialog.isShowing()) {
                        sweetprogressDialog.dismiss();
                    }
                }

            } else {
                if (sweetprogressDialog.isShowing()) {
                    sweetprogressDialog.dismiss();
                }
                // A null result means the request or the read failed before a body was captured.
                Toast.makeText(context, R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
            }




    }
}
