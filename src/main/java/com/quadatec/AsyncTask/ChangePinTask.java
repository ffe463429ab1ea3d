/*
 * Changes the user's PIN with an authorized POST and shows whatever message the server returns.
 * doInBackground builds a form body from the two encoded PINs and sends it with an Authorization
 * header made from CommonUtils.type and CommonUtils.access_token. It returns the response text, or
 * null after any exception. The header is read from CommonUtils while the task runs, so the token
 * stored there at that moment is the one sent.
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
 * Posts the old and new PIN as form parameters in the request body, with the stored
 * authorization header, then shows the server's "Message" text. There is no onPreExecute here, so any progress dialog must already
 * be showing.
 */
public class ChangePinTask extends AsyncTask<String,Void,String>{

    ProgressDialog progressDialog;
    Context context;
    /**
     * Last "Message" value read from the server.
     */
    String status;
    String oldPin,newPin;

    public ChangePinTask(Context context,String oldPin,String newPin,ProgressDialog progressDialog){

        this.context = context;
        this.oldPin = oldPin;
        this.newPin = newPin;
        this.progressDialog = progressDialog;
    }


    @Override
    protected String doInBackground(String... arg0) {

        StringBuffer sb = new StringBuffer();

        String json = null;

        HttpURLConnection urlConnection = null;

        try
        {
            // Encoded like a query value, with %20 for spaces; for example "12 34" becomes
            // "12%2034".
            String encodedOldPin = URLEncoder.encode(String.valueOf(oldPin), "UTF-8").replace("+","%20");
            String encodedNewPin = URLEncoder.encode(String.valueOf(newPin), "UTF-8").replace("+","%20");

            URL url = new URL(ServerUtils.AXY0012+ServerUtils.ChangePINUrl);

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Authorization", CommonUtils.type+" "+CommonUtils.access_token);
            // The PINs go in the body, not the URL, so they stay out of server and proxy logs.
            urlConnection.setDoOutput(true);
            // Opening the output stream connects, so the method and the Authorization header must
            // be set before this call.
            OutputStream out = urlConnection.getOutputStream();
            // Sent as name=value pairs joined by '&'; for example old "1111" and new "2222" give
            // "OldPIN=1111&NewPIN=2222".
            out.write(("OldPIN="+encodedOldPin+"&NewPIN="+encodedNewPin).getBytes("UTF-8"));
            // Closing the stream finishes the body before the response is requested.
            out.close();
            // For HTTP error statuses (400 and above), getInputStream throws, so those replies
            // also end as null.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            BufferedReader bf = new BufferedReader(new InputStreamReader(in));

            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            json = sb.toString();

            // Reads the response stream again; the characters are discarded
            InputStream responseStream = urlConnection.getInputStream();
            InputStreamReader isr = new InputStreamReader(responseStream);
            int respInt = isr.read();
            while (respInt != -1) {
                char current = (char) respInt;
                respInt = isr.read();

            }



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
        // The dialog may be null because this task never creates or shows one; the check lets
        // callers pass none.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }

        if (json != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                // A missing "Message" key throws JSONException, which is only printed, so nothing
                // is shown to the user.
                status = jsonObject.getString("Message");
                CommonUtils.showMessage(context,status);

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }else{
            // A null result covers both network errors and HTTP error statuses.
            Toast.makeText(context, R.string.checkInternetMessage,Toast.LENGTH_SHORT).show();
        }

    }
}
