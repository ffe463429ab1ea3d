/*
 * Parses a server reply for an OTP request off the UI thread and then updates the login screen
 * with the outcome. doInBackground reads the request number, response and message from the reply's
 * ADDINFO object and returns the request number. The response and message are kept in fields and
 * read later in onPostExecute. onPostExecute stores the request number in
 * ImpsLoginFragment.otpReqId. On a success response it shows the OTP dialog and the enter-OTP
 * text; otherwise it shows a failure dialog.
 */
package com.quadatec.AsyncTask;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadatec.fragment.ImpsLoginFragment;
import com.quadatec.utils.CommonUtils;

import net.steamcrafted.loadtoast.LoadToast;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPTask extends AsyncTask<String, Void, String> {

    Context context;
    private Button gobtn;
    String message;
    private LoadToast loadToast;
    private TextView enterOTPTv;
    private String response;
    Dialog dialog;


    public OTPTask(Context context, Button gobtn, Dialog dialog, TextView enterOTPTv, LoadToast loadToast) {
        super();

        this.context = context;
        this.gobtn = gobtn;
        this.dialog = dialog;
        this.loadToast = loadToast;
        this.enterOTPTv = enterOTPTv;
    }

    @Override
    protected void onPreExecute() {
        Log.d("TOAST", "doInBackground:TOAST");
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] is the raw reply text; otpId starts as "" so the task returns "" when the
        // reply is null or cannot be parsed.
        String result = params[0];
        String otpId="";
        // read the OTP request id, response and message from the server reply
        if (result != null) {
            try {
                JSONObject resultobj = new JSONObject(result);
                String status = resultobj.getString("RESULT");

                Log.d("VOLLEY BG", "doInBackground:" + status);


                // Keys are read in order, so a missing key stops parsing part way; for example,
                // RequestNo may be stored while response stays null.
                JSONObject addInfoObj = resultobj.getJSONObject("ADDINFO");
                otpId=addInfoObj.getString("RequestNo");
                response=addInfoObj.getString("Response");
                message=addInfoObj.getString("Message");
                Log.d("VOLLEY BG", "doInBackground:" + status + otpId+response);

            }  catch (JSONException e) {
                e.printStackTrace();

            }

        }


        return otpId;

    }


    @Override
    protected void onPostExecute(String s) {

        if (s!=null) {
            // The id is stored before the outcome is checked, so a failed parse leaves "" in the
            // fragment.
            ImpsLoginFragment.otpReqId=s;
            if(response !=null) {
                // The match ignores case, so "Success" also counts as success.
                if(response.equalsIgnoreCase("SUCCESS")) {
                    loadToast.success();
                    dialog.show();
                    enterOTPTv.setVisibility(View.VISIBLE);
                }
                else {
                    loadToast.error();
                    CommonUtils.showFaliedDialog(context,message);
                }
            }
            else {
                loadToast.error();
                CommonUtils.showFaliedDialog(context,"Something went wrong!! Please try again later.");
            }

        }



    }
}
