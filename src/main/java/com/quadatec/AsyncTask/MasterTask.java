/*
 * Gives subclasses one shared request cycle. onPreExecute blocks the screen with the progress
 * dialog. doInBackground sends a single request with the stored method to AXY0012 plus the
 * relative url, adds the session header, and reads the whole body. onPostExecute dismisses the
 * dialog and passes a non-null body to the subclass's onReply or a null one to onFailed.
 * Subclasses build their query in the constructor, and enc is there to encode the values.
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

/**
 * Sends one request of the master screens and hands the reply to onReply. The URL is relative to
 * AXY0012 and carries every parameter in its query string. A null reply (no connection or an
 * HTTP error status) gets the connectivity toast.
 */
public abstract class MasterTask extends AsyncTask<String, Void, String> {

    /**
     * Holds the context used for the toast and the result dialogs, so it must stay valid until
     * onPostExecute runs.
     */
    Context context;
    ProgressDialog progressDialog;
    String method, url;

    public MasterTask(Context context, ProgressDialog progressDialog, String method, String url) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.method = method;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // progressDialog must not be null here, because this class never checks it before use.
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try {
            // No request body is ever written, so method only changes the HTTP verb.
            URL api = new URL(ServerUtils.AXY0012 + url);
            urlConnection = (HttpURLConnection) api.openConnection();
            urlConnection.setRequestMethod(method);
            // The header is read from CommonUtils on the worker thread when the request starts, so
            // a token changed after execute() but before this line is the one sent.
            urlConnection.setRequestProperty("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
            // getInputStream throws on an HTTP error status, so the catch runs and result stays
            // null.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String inputLine;
            // readLine drops the line breaks, so a multi-line body is joined into one string,
            // which JSON parsing still accepts.
            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine);
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so the connection is always released.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        progressDialog.dismiss();
        if (result != null) {
            try {
                // A JSONException from onReply is only logged: the dialog is already gone, and no
                // toast appears for a malformed reply.
                onReply(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            onFailed();
        }
    }

    protected abstract void onReply(String result) throws JSONException;

    /**
     * Subclasses may override this to replace the default toast.
     */
    protected void onFailed() {
        Toast.makeText(context, R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a {Response, Message} reply: the success dialog for "Success" (any case), else the
     * failure dialog. Returns whether it succeeded.
     */
    protected boolean showResult(String result) throws JSONException {
        // getString throws JSONException when Message or Response is missing, and that exception
        // propagates to the caller.
        JSONObject jsonObject = new JSONObject(result);
        String msg = jsonObject.getString("Message");
        if (jsonObject.getString("Response").equalsIgnoreCase("Success")) {
            CommonUtils.showSuccessDialog(context, msg);
            return true;
        }
        CommonUtils.showFaliedDialog(context, msg);
        return false;
    }

    /** A value for the query string. */
    public static String enc(String value) {
        try {
            // Turns the form-style "+" for a space into "%20". For example, "a b&c" becomes
            // "a%20b%26c". A literal "+" in the input is already "%2B" at this point, so it is not
            // changed.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            // A null value makes encode throw, and the null is returned unchanged.
            return value;
        }
    }
}
