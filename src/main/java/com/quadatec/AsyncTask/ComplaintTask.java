/*
 * Submits a complaint subject and text with the stored authorization header. When a reply arrives,
 * it shows the reply in a success dialog and clears the complaint form. The caller's dialog is set
 * up and shown in onPreExecute and dismissed in onPostExecute on both paths. Both values travel in
 * the query string of a POST that has no body, and doInBackground returns the response text or
 * null. The form is reached through the static fields ComplaintFragment.edt_com_sub and
 * edt_complaint, which are dereferenced when the reply is handled.
 */
package com.quadatec.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quadatec.R;
import com.quadatec.fragment.ComplaintFragment;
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

public class ComplaintTask extends AsyncTask<String,Void,String>{
    ProgressDialog progressDialog;
    Context context;
    String status;
    String subject,msg;

    public ComplaintTask(Context context, String subject, String msg,ProgressDialog progressDialog) {
        this.context = context;
        this.subject = subject;
        this.msg = msg;
        this.progressDialog = progressDialog;
    }

    protected void onPreExecute(){
        super.onPreExecute();
        progressDialog
                .setMessage("Please wait..");
        progressDialog.setIndeterminate(true);
        // Non-cancelable, so the user cannot close it while the submission runs.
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
            // Encoded as given; a null value would throw inside the try and end in the
            // connectivity toast.
            String encodedSubject = URLEncoder.encode(subject, "UTF-8").replace("+","%20");
            String encodedMsg = URLEncoder.encode(msg, "UTF-8").replace("+","%20");

            // Spaces become %20, so the subject "No signal" is sent as "No%20signal".
            URL url = new URL(ServerUtils.AXY0012 + ServerUtils.ComplaintUrl+"subject="+encodedSubject+"&Complaint="+encodedMsg);

            urlConnection = (HttpURLConnection) url.openConnection();
            // No body is written; the server receives the subject and complaint only through the
            // URL.
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Authorization", CommonUtils.type+" "+CommonUtils.access_token);
            // Opens the connection; HTTP error statuses throw here and give a null result.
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
            // Any exception leaves json null for onPostExecute.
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
        // Prints the raw body, or "null", to standard output.
        System.out.println("seifw-"+json);
        if (json != null) {
            progressDialog.dismiss();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                // A missing "Message" key throws JSONException, so no dialog appears and the form
                // keeps its text.
                status = jsonObject.getString("Message");

                // Shown as a success for any reply that parses, whatever the message says.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText("Complaint")
                        .setContentText(status)
                        .show();
                // Cleared only after parsing succeeds, so a failed submission keeps what the user
                // typed.
                ComplaintFragment.edt_com_sub.setText("");
                ComplaintFragment.edt_complaint.setText("");

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }else{
            progressDialog.dismiss();
            // Shown when json is null, which covers network errors, HTTP error statuses and
            // encoding failures.
            Toast.makeText(context, R.string.checkInternetMessage,Toast.LENGTH_SHORT).show();
        }

    }
}
