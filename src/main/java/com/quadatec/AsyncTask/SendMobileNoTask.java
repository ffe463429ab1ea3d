/*
 * Looks up a sender mobile number on a background thread and hands the server's raw reply to
 * IMPSLoginTask, together with the same views and progress dialog. onPreExecute shows the dialog
 * and onPostExecute dismisses it on both branches. A null result means doInBackground caught an
 * exception before it finished reading the body, and it produces a network toast instead of the
 * next step. The view references held here are only passed on unchanged.
 */
package com.quadatec.AsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class SendMobileNoTask extends AsyncTask<String, Void, String> {
    Context context;
    String usermobile;String status,id;
    LinearLayout nameLay,balLay;TextView balancetv,remainBaltv,changenotv;Button gobtn;
    ListView listView; Adapter adapter;
    ProgressDialog progressDialog;
    Activity activity;String stringField1,stringField2,stringField3,stringField4,stringField5;
    /**
     * progressDialog must be non-null, because onPreExecute and onPostExecute use it without a
     * check.
     */
    public SendMobileNoTask(Context context, String usermobile, ProgressDialog progressDialog, LinearLayout nameLay, TextView balancetv, TextView remainBaltv, Button gobtn, TextView changenotv, LinearLayout balLay) {
        this.context=context;
        this.usermobile=usermobile;
        this.nameLay=nameLay;
        this.balancetv=balancetv;
        this.remainBaltv=remainBaltv;
        this.gobtn=gobtn;
        this.progressDialog=progressDialog;
        this.changenotv=changenotv;
        this.balLay=balLay;
    }
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    /**
     * The number sent comes from the usermobile field, not from args.
     */
    protected String doInBackground(String... args) {
        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try {
            // The number is URL-encoded and appended with a leading '&', so IMPSLoginURL is
            // expected to already carry a query string; for example "+91 98" is sent as
            // "%2B91+98".
            URL url = new URL(ServerUtils.IMPSLoginURL+"&sender_number="+encodeParam(usermobile));
            urlConnection = (HttpURLConnection) url.openConnection();
            // The header joins CommonUtils.type and access_token with a space, using whatever
            // values they hold when the request runs.
            urlConnection.setRequestProperty("Authorization",CommonUtils.type+" "+CommonUtils.access_token);
            InputStream is = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String inputLine = "";
            // readLine strips line terminators, so a multi-line body is joined into one line; an
            // empty body yields "" rather than null, and onPostExecute still proceeds.
            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine);
            }
            result = sb.toString();InputStream in = urlConnection.getInputStream();
            // drain whatever is left on the connection stream
            InputStreamReader isw = new InputStreamReader(in);
            int data = isw.read();
            while (data != -1) {
                char current = (char) data;
                data = isw.read();
            }
        } catch (Exception e) {
            // Failures such as a malformed URL, an I/O error or an HTTP error status that makes
            // getInputStream throw all leave result null; an exception raised only during the
            // drain keeps the body already assigned.
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                // Runs on success and on failure.
                urlConnection.disconnect();
            }
        }
            return result;
    }
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        // String.valueOf turns a null input into the text "null", so encode never receives null.
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
    protected void onPostExecute(String result) {
        if (result != null) {
            progressDialog.dismiss();
            // The dialog is dismissed first and the same instance is handed on, along with the
            // whole body as the next task's only argument.
            new IMPSLoginTask(context,progressDialog,nameLay,balancetv,remainBaltv,gobtn,changenotv,balLay).execute(result);
        } else {
            progressDialog.dismiss();
            Toast.makeText(context, "Something went wrong: Please check your network connection", Toast.LENGTH_SHORT).show();
        }
    }
}
