/*
 * Submits a one-time password for a pending IMPS request and, when the server confirms it, starts
 * SendMobileTask to continue the flow. doInBackground posts the mobile, OTP and request id as
 * query parameters with the shared access token, and returns the raw body or null on failure.
 * onPostExecute expects ADDINFO to be a JSON object carrying Response and Message. A Response of
 * "SUCCESS", in any letter case, hides the OTP prompt and passes the beneficiary lists, the IFSC
 * code, the second dialog and the fragment on to SendMobileTask. Every other outcome closes the
 * progress dialog and reports an error, so SendMobileTask starts only after a confirmed OTP.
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
import com.quadatec.fragment.ImpsAddRecipientFragment;
import com.quadatec.model.BeneficiaryHolder;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class sendOTP  extends AsyncTask<String, Void, String> {
    String otp;
    String status;
    String userMob;
     Context context;
    ProgressDialog progressDialog;
    String impsReqId;
    SweetAlertDialog sweetProgress, updatedialog;
    ArrayList<BeneficiaryHolder> beneficiaryList;
    ArrayList<String> beneficiaryCodeList;
    TextView enterOTPTv;
    String ifscCode;
    ImpsAddRecipientFragment impsAddRecipientFragment;

    /**
     * The beneficiary lists, ifscCode, updatedialog and the fragment are not used in this task;
     * they are only carried through to SendMobileTask.
     */
    public sendOTP( Context context, SweetAlertDialog sweetProgress, String impsReqId,
                    TextView enterOTPTv, String userMob, String otp,
                    ArrayList<BeneficiaryHolder> beneficiaryList, ArrayList<String> beneficiaryCodeList,
                    String ifscCode, SweetAlertDialog updatedialog, ImpsAddRecipientFragment impsAddRecipientFragment) {
        this.context = context;
        this.sweetProgress = sweetProgress;
        this.impsReqId = impsReqId;
        this.enterOTPTv = enterOTPTv;
        this.otp = otp;
        this.userMob = userMob;
        this.beneficiaryList = beneficiaryList;
        this.beneficiaryCodeList = beneficiaryCodeList;
        this.ifscCode = ifscCode;
        this.updatedialog = updatedialog;
        this.impsAddRecipientFragment = impsAddRecipientFragment;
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

            // The first added parameter begins with &, so ServerUtils.IMPSSendOTPURL must already
            // end in a query string.
            URL url = new URL(ServerUtils.IMPSSendOTPURL + "&Mobile=" + userMob + "&OTP=" + otp + "&RequestId=" + impsReqId);
            urlConnection = (HttpURLConnection) url.openConnection();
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
         System.out.println("sfsef-1-" + result);
        if (result != null) {

            try {
                JSONObject resultobj = new JSONObject(result);
                // getJSONObject needs ADDINFO to be a JSON object rather than JSON held as text,
                // as in the delete task; a text value or a missing key goes to the JSONException
                // branch.
                JSONObject datajsonObject = resultobj.getJSONObject("ADDINFO");
                String sendOTPResponse = datajsonObject.getString("Response");
                String sendOTPMessage = datajsonObject.getString("Message");
                if(sendOTPResponse.equalsIgnoreCase("SUCCESS")){
                    Log.d("VOLLEY OTP VERIFIED", sendOTPResponse);
                    sweetProgress.dismiss();
                    // INVISIBLE rather than GONE keeps the prompt's space in the layout.
                    if (enterOTPTv.getVisibility() == View.VISIBLE) {
                        enterOTPTv.setVisibility(View.INVISIBLE);
                    }
                    // The follow-up task is created and executed from onPostExecute, which runs on
                    // the UI thread, as AsyncTask.execute requires.
                    SendMobileTask task = new SendMobileTask(context, userMob, beneficiaryList,
                            beneficiaryCodeList, ifscCode, updatedialog, impsAddRecipientFragment);
                    task.execute();


                } else {
                    sweetProgress.dismiss();
                    // The server's own Message is shown, so the user sees why verification failed.
                    CommonUtils.showFaliedDialog(context, sendOTPMessage);
                }

                // Logged after either branch, so it runs on success and on failure alike.
                Log.d("VOLLEY SENDOTP RESPONSE", sendOTPResponse + sendOTPMessage);
            } catch (JSONException e) {
                e.printStackTrace();
                if(sweetProgress != null) {
                    sweetProgress.dismiss();
                }
                // A parse failure is reported as a failed verification with a fixed message, since
                // the server's text could not be read.
                CommonUtils.showFaliedDialog(context, "Could not verify the OTP. Please try again.");

            }
        } else{
            // A null result means the request failed, so only a connectivity toast is shown.
            if (sweetProgress.isShowing()) {
                sweetProgress.dismiss();
            }
            Toast.makeText(context, R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }

}
