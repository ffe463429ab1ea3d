/*
 * Sends an OTP with a stored request id to confirm deleting a beneficiary. On a SUCCESS reply it
 * removes the entry at currentPosition from the static lists in IMPSActivity and refreshes the
 * adapter. Any other Response value marks the OTP field with an error and asks the fragment to
 * show its OTP dialog again. The request id is read from the shared CommonUtils.deleteReqId, so an
 * earlier step must set it before this task runs. The sweet progress dialog is dismissed on each
 * branch of onPostExecute.
 */
package com.quadatec.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quadatec.R;
import com.quadatec.activity.IMPSActivity;
import com.quadatec.adapter.BeneficiaryListAdapter;
import com.quadatec.fragment.ImpsListFragment;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SendOTPforDeleteTask extends AsyncTask<String, Void, String> {

    Context context;
    ProgressDialog progressDialog;
    SweetAlertDialog sweetprogressDialog;
    BeneficiaryListAdapter adapter;
    /**
     * The same index is used for both IMPSActivity lists, so those lists must stay aligned and
     * still hold that index when the reply arrives; otherwise remove throws
     * IndexOutOfBoundsException.
     */
    int currentPosition;
    String status, deleteReqId, userMob, delOTP;
    ImpsListFragment impsListFragment;
    TextInputLayout otplayout;


    public SendOTPforDeleteTask(Context context, ImpsListFragment impsListFragment, SweetAlertDialog sweetprogressDialog, TextInputLayout otplayout, int currentPosition,BeneficiaryListAdapter adapter,String userMob,String delOTP) {
        this.context = context;
        this.sweetprogressDialog = sweetprogressDialog;
        this.impsListFragment = impsListFragment;
        this.otplayout = otplayout;
        this.currentPosition=currentPosition;
        this.adapter=adapter;
        this.userMob=userMob;
        this.delOTP=delOTP;

    }

    protected void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * The values sent come from the fields and from CommonUtils, not from args.
     */
    protected String doInBackground(final String... args) {
        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;

        try {
            // The mobile number and request id are printed to standard output before the request.
            System.out.println("sfsef-11-"+userMob+"-"+CommonUtils.deleteReqId);
            // Mobile and OTP go through encodeParam, while RequestId is concatenated as it stands
            // from CommonUtils at the moment this line runs.
            URL url = new URL(ServerUtils.IMPSSendOTPURL + "&Mobile=" + encodeParam(userMob) + "&OTP=" + encodeParam(delOTP) + "&RequestId=" + CommonUtils.deleteReqId);
            urlConnection = (HttpURLConnection) url.openConnection();
            // The request is a POST with no body; all parameters travel in the query string.
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
            InputStream is = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String inputLine = "";
            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine);
            }
            result = sb.toString();
            InputStream in = urlConnection.getInputStream();
            // drain whatever is left on the connection stream
            InputStreamReader isw = new InputStreamReader(in);
            int data = isw.read();
            while (data != -1) {
                char current = (char) data;
                data = isw.read();
            }
        } catch (Exception e) {
            // Any failure before the body is fully read leaves result null, which selects the
            // toast branch.
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    private static String encodeParam(String value) throws UnsupportedEncodingException {
        // A null value is encoded as the text "null", because String.valueOf runs first.
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * Expects ADDINFO to be an object with "Response" and "Message". A different shape lands in
     * the JSONException handler, which tells the user the request failed.
     */
    protected void onPostExecute(String result) {
        // The raw reply is printed to standard output.
        System.out.println("sfsef-10-"+result);
        if (result != null) {
            try {
                JSONObject resultObj = new JSONObject(result);
                JSONObject addinfoObj = resultObj.getJSONObject("ADDINFO");

                // A missing Response or Message key throws JSONException before the dialog is
                // dismissed, so the catch block does the dismissal.
                String sendOTPResponse = addinfoObj.getString("Response");
                String sendOTPMessage = addinfoObj.getString("Message");

                 // The dialog is dismissed before branching, so both the success and the mismatch
                 // outcomes start with it closed.
                 sweetprogressDialog.dismiss();
                // The comparison ignores case, so "success" also counts as confirmed.
                if(sendOTPResponse.equalsIgnoreCase("SUCCESS")){
                    Log.d("VOLLEY OTP VERIFIED", sendOTPResponse);

                    // Removing by index shifts later entries down; removing from both lists at the
                    // same index keeps them aligned.
                    IMPSActivity.beneficiaryList.remove(currentPosition);
                    IMPSActivity.beneficiaryCodeList.remove(currentPosition);
                    // The adapter is refreshed only after both lists have changed.
                    adapter.notifyDataSetChanged();

                    CommonUtils.showSuccessDialog(context,"Request completed successfully!!");
                }else{
                    // The error text is set on the layout before the fragment is asked to show the
                    // OTP dialog again.
                    otplayout.setError("OTP mismatch.");
                    impsListFragment.showOTPDialog();

                }

                // The response and message are logged after either branch.
                Log.d("VOLLEY SENDOTP RESPONSE", sendOTPResponse+sendOTPMessage);

            } catch (JSONException e) {
                e.printStackTrace();
                // This branch checks for null, while the others call dismiss directly or check
                // isShowing.
                if (sweetprogressDialog != null) {
                    sweetprogressDialog.dismiss();
                }
                CommonUtils.showFaliedDialog(context, "Could not complete the request. Please try again.");
            }
        } else {
            // Dismissal happens only if the dialog is still visible.
            if (sweetprogressDialog.isShowing()) {
                sweetprogressDialog.dismiss();
            }
            Toast.makeText(context, R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
