/*
 * Sends one join request built entirely from query parameters and shows the server's reply.
 * onPreExecute shows progressDialog, so it must not be null. doInBackground sends a POST with the
 * stored authorization header and returns the body or null. onPostExecute dismisses the dialog on
 * both paths, then shows either a SweetAlert dialog with Message or the check-internet toast.
 */
package com.quadatec.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
 * Posts a join request (name, contact, role, state and district codes, address, pin) and shows the
 * server's "Message" in a success dialog.
 */
public class JoinUsTask extends AsyncTask<String,Void,String>{
    ProgressDialog progressDialog;
    Context context;
    /**
     * Holds the Message read from the reply, only for display.
     */
    String status;
    String name,mobile,email,role,state,district,address,pin;

    public JoinUsTask(Context context, String name, String mobile, String email, String role, String state, String district, String address, String pin, ProgressDialog progressDialog) {
        this.context = context;
        this.name = name;
        this.mobile = mobile;
        this.email = email;
        this.role = role;
        this.state = state;
        this.district = district;
        this.address = address;
        this.pin = pin;
        this.progressDialog = progressDialog;
    }

    /**
     * Has the same signature as AsyncTask.onPreExecute, so it runs on the UI thread before
     * doInBackground.
     */
    protected void onPreExecute(){
        super.onPreExecute();
        progressDialog
                .setMessage("Please wait..");
        progressDialog.setIndeterminate(true);
        // Not cancelable, so back cannot hide the dialog while the request runs.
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
            // String.valueOf sends a role that was never chosen as "null" instead of throwing.
            URL url = new URL(ServerUtils.AXY0012 + ServerUtils.JoinUsUrl+"Name="+encode(name)+"&Mobile="+encode(mobile)+"&Email="+encode(email)+"&Role="+encode(role)+"&State="+encode(state)+"&District="+encode(district)+"&Address="+encode(address)+"&Pin="+encode(pin));

            urlConnection = (HttpURLConnection) url.openConnection();
            // A POST with no body; all values travel in the address.
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Authorization", CommonUtils.type+" "+CommonUtils.access_token);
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

    /**
     * Form-encodes, then turns '+' into %20, so "New Delhi" becomes "New%20Delhi". A literal '+'
     * has already become %2B, so it is untouched.
     */
    private static String encode(String value) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+","%20");
    }

    @Override
    protected void onPostExecute(String json) {
        if (json != null) {
            // Dismissed before parsing, so the dialog closes even when the reply cannot be read.
            progressDialog.dismiss();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                // The reply must contain "Message". Without it a JSONException is only printed and
                // no dialog appears.
                status = jsonObject.getString("Message");

                // The success style is used for any reply that carries a Message.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText("Join Us")
                        .setContentText(status)
                        .show();

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }else{
            progressDialog.dismiss();
            Toast.makeText(context, R.string.checkInternetMessage,Toast.LENGTH_SHORT).show();
        }

    }
}
