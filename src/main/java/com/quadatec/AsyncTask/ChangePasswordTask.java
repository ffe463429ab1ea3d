/*
 * Changes the signed-in user's password with one POST. doInBackground returns the whole response
 * body, or null on any failure. onPostExecute runs on the UI thread, dismisses the dialog when
 * there is one, and shows either the server's Message text or the check-internet toast.
 */
package com.quadatec.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quadatec.R;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the old and new password as form parameters in the request body, with the stored
 * authorization header, then shows the server's "Message" text. The caller shows the progress
 * dialog; this task dismisses it.
 */
public class ChangePasswordTask extends AsyncTask<String,Void,String>{

    ProgressDialog progressDialog;
    Context context;
    /**
     * Holds the Message read from the reply; it is only used to show that text.
     */
    String status;
    String oldPass,newPass;

    public ChangePasswordTask(Context context,String oldPass,String newPass,ProgressDialog progressDialog){

        this.context = context;
        this.oldPass = oldPass;
        this.newPass = newPass;
        this.progressDialog = progressDialog;
    }


    @Override
    protected String doInBackground(String... arg0) {

        StringBuffer sb = new StringBuffer();

        String json = null;

        HttpURLConnection urlConnection = null;

        try
        {
            // URLEncoder form-encodes, which turns spaces into '+', and the replace turns those
            // into %20. For example, "my pass" becomes "my%20pass". A literal '+' is already
            // encoded as %2B, so it is untouched. A null password is sent as the text "null".
            String encodedOldPass = URLEncoder.encode(String.valueOf(oldPass), "UTF-8").replace("+","%20");
            String encodedNewPass = URLEncoder.encode(String.valueOf(newPass), "UTF-8").replace("+","%20");

            URL url = new URL(ServerUtils.AXY0012+ServerUtils.ChangePasswordUrl);

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            // Headers must be set before getOutputStream opens the connection. Setting them
            // afterwards throws IllegalStateException.
            urlConnection.setRequestProperty("Authorization", CommonUtils.type+" "+CommonUtils.access_token);
            // The passwords go in the body, not the URL, so they stay out of server and proxy logs.
            urlConnection.setDoOutput(true);
            OutputStream out = urlConnection.getOutputStream();
            out.write(("OldPassword="+encodedOldPass+"&NewPassword="+encodedNewPass).getBytes("UTF-8"));
            // Closing the stream ends the request body before the response is read.
            out.close();
            // For an HTTP error status this throws an IOException, which is caught, so json stays
            // null and the toast shows.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            BufferedReader bf = new BufferedReader(new InputStreamReader(in));

            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            json = sb.toString();

        }catch (Exception e) {
            e.printStackTrace();

        }finally
        {
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }
        return json;
    }

    @Override
    protected void onPostExecute(String json) {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }

        if (json != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                // The reply must contain "Message". Without it a JSONException is only printed and
                // nothing is shown.
                status = jsonObject.getString("Message");
                CommonUtils.showMessage(context,status);

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }else{
            Toast.makeText(context, R.string.checkInternetMessage,Toast.LENGTH_SHORT).show();
        }

    }
}
