/*
 * Fetches the retailer's money-transfer status flags from the server with an authorized GET
 * request on a background thread. doInBackground builds the profile URL with the current remid and
 * reads the whole body as one string. onPostExecute parses that string and copies MoneyStsAll and
 * MoneyStsTemp into shared CommonUtils fields for other screens to read. A null result, which
 * comes from a failed request, shows a check-internet toast instead.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileStatusTask extends AsyncTask<String, Void, String> {
    Context context;
    ProgressDialog progressDialog;
    public String  status1;
    public String  status2;

    public ProfileStatusTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... args) {
        String result = null;
        StringBuffer sb = new StringBuffer();
        InputStream is;


        HttpURLConnection urlConnection = null;
        try {
            // The remid value is joined to the query as is, with no URL encoding.
            URL url = new URL(ServerUtils.AXY0012+ ServerUtils.RetailerProfileUrl+"remid="+ CommonUtils.POUND3047A2);
            urlConnection = (HttpURLConnection) url.openConnection();
            // The header value is the token type, one space, then the access token.
            urlConnection.setRequestProperty("Authorization", CommonUtils.type+" "+ CommonUtils.access_token);
            is = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));


            String inputLine = "";
            // readLine drops line breaks, so a multi-line body is joined into one line. This does
            // not change how the JSON parses.
            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine);
            }
            result = sb.toString();
            int data = -1;
            InputStream in = urlConnection.getInputStream();
            InputStreamReader isw = new InputStreamReader(in);

            while( (data = isw.read()) != -1) {
                char  c = (char) data;

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                // Runs on both success and failure, so the connection is released either way.
                urlConnection.disconnect();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (result != null) {
            JSONObject jsonObject;
            try {

                jsonObject = new JSONObject(result);
                // Keys are read in order; if MoneyStsTemp is missing, userImpsStatus1 is updated
                // but userImpsStatus2 keeps its earlier value.
                CommonUtils.userImpsStatus1=jsonObject.getString("MoneyStsAll");
                CommonUtils.userImpsStatus2=jsonObject.getString("MoneyStsTemp");



            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
          Toast.makeText(context,R.string.checkInternetMessage,Toast.LENGTH_SHORT).show();
        }

    }



}
