/*
 * Asks the server to replace the device identifier registered for a user with the current
 * CommonUtils.IMEI, then reports the result. The constructor stores the credentials and a dialog
 * supplied by the caller. onPreExecute shows that dialog on the UI thread. doInBackground sends a
 * GET on a worker thread and returns the raw body, or null after any exception. onPostExecute
 * dismisses the dialog and acts on the "MSG" field of the JSON reply.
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeIMEITask extends AsyncTask<String,Void,String>{
    ProgressDialog progressDialog;
    Context context;
    /**
     * Holds the last "MSG" value read from the server.
     */
    String status;
    String userId,password,key,oldImei;

    public ChangeIMEITask(Context context, String userId,String password,String oldImei,ProgressDialog progressDialog) {
        this.context = context;
        this.userId = userId;
        this.password = password;
        this.oldImei = oldImei;
        this.progressDialog = progressDialog;
    }

    protected void onPreExecute(){
        super.onPreExecute();
        progressDialog
                .setMessage("Please wait..");
        progressDialog.setIndeterminate(true);
        // Made non-cancelable so the user cannot close it while the request is running;
        // onPostExecute dismisses it on both paths.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    @Override
    protected String doInBackground(String... arg0) {

        StringBuffer sb = new StringBuffer();

        String json = null;

        HttpURLConnection urlConnection = null;

        try
        {
            // Every value goes through encode, so a '&' or '=' in a password cannot split the
            // query string. The old identifier is sent as im and the current one as nim.
            URL url = new URL(ServerUtils.AXY0012+ServerUtils.TELATPOUNDCTM2+"ud="+encode(userId)+"&pd="+encode(password)+"&im="+encode(oldImei)+"&nim="+encode(CommonUtils.IMEI));

            urlConnection = (HttpURLConnection) url.openConnection();
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            BufferedReader bf = new BufferedReader(new InputStreamReader(in));

            String line;
            // readLine drops line terminators, so a multi-line body is joined into one string;
            // JSON parsing still works.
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
            // Any failure leaves json null, which onPostExecute treats as a connectivity problem.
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

    /**
     * URLEncoder writes spaces as '+', and the replace turns them into %20, so "a b&c" becomes
     * "a%20b%26c". String.valueOf turns a null argument into the text "null" instead of throwing.
     */
    private static String encode(String value) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+","%20");
    }

    @Override
    protected void onPostExecute(String json) {
        if (json != null) {
            progressDialog.dismiss();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                status = jsonObject.getString("MSG");
                // Only these two texts, compared without case, show a dialog. Any other MSG value
                // only closes the progress dialog, and a missing MSG key is caught as a
                // JSONException.
                if (status.equalsIgnoreCase("Update Success")) {
                    CommonUtils.showSuccessDialog(context, status);
                }else if (status.equalsIgnoreCase("Update Failed")){
                    CommonUtils.showFaliedDialog(context,status);
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }else{
            progressDialog.dismiss();
            Toast.makeText(context, R.string.checkInternetMessage,Toast.LENGTH_SHORT).show();
        }

    }
}
