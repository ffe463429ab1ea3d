/*
 * Loads a profile from the server and fills seven TextViews with it. doInBackground sends an
 * authorized GET to the profile endpoint and returns the body as one string, or null on any
 * exception. onPostExecute parses a single JSON object, copies eight fields into public strings
 * that a caller can read afterwards, and writes seven of them to the views, showing "Not
 * available" for blank values. A null result shows the check-internet toast instead.
 */
package com.quadatec.AsyncTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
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

public class AdminProfileTask extends AsyncTask<String,Void,String> {
    /**
     * Public so callers can read the parsed values after the task finishes; Pin is parsed but
     * shown in no view.
     */
    public String mobile, firmName, Pin, address, Email,pan,aadhar,gst,joinDate;
    public String name,state,district;
    int y;
    TextView tvemail,tvfirmname,tvMobile,tvAddress,tvpan,tvaadhar,tvgst;
    Context context;
    Activity activity;

    /**
     * Views are matched by parameter name, not position, so callers must pass them in this exact
     * order.
     */
    public AdminProfileTask(Activity activity, Context context, TextView tvfirmname, TextView tvMobile,
                            TextView tvemail, TextView tvAddress,TextView tvpan,TextView tvaadhar,TextView tvgst) {
        this.context = context;
        this.tvAddress = tvAddress;
        this.tvMobile = tvMobile;
        this.tvfirmname = tvfirmname;
        this.tvemail=tvemail;
        this.tvpan=tvpan;
        this.tvaadhar=tvaadhar;
        this.tvgst=tvgst;
        this.activity=activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... urls) {
        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(ServerUtils.AXY0012 + ServerUtils.AdminProfileUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // The same shared token type and access token as the balance tasks; a rejected token
            // shows up as a null result and the check-internet toast.
            urlConnection.setRequestProperty("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String inputLine;
            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine);
            }
            result = sb.toString();
            InputStream responseStream = urlConnection.getInputStream();
            InputStreamReader responseStreamReader = new InputStreamReader(responseStream);
            int read = responseStreamReader.read();
            while (read != -1) {
                char c = (char) read;
                read = responseStreamReader.read();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String myResult) {
        if (myResult != null) {
            try {
                // The body must be one JSON object, not an array. Every getString runs before the
                // first setText, so a single missing key leaves every view unchanged.
                JSONObject jsonObject = new JSONObject(myResult);
                mobile = jsonObject.getString("Mobile");
                address = jsonObject.getString("Address");
                firmName = jsonObject.getString("firmName");
                Pin = jsonObject.getString("PIN");
                Email = jsonObject.getString("Email");
                pan = jsonObject.getString("PAN");
                aadhar = jsonObject.getString("Aadhar");
                gst = jsonObject.getString("GST");
                // equalsIgnoreCase(null) is false for any string, so its negation is true and only
                // the trim test decides. Example: "  " shows Not available and "abc" shows abc.
                tvAddress.setText((address.trim().isEmpty() && !address.equalsIgnoreCase(null))? "Not available" : address);
                tvMobile.setText((mobile.trim().isEmpty() && !mobile.equalsIgnoreCase(null))? "Not available" : mobile);
                tvfirmname.setText((firmName.trim().isEmpty() && !firmName.equalsIgnoreCase(null))? "Not available" : firmName);
                tvemail.setText((Email.trim().isEmpty() && !Email.equalsIgnoreCase(null))? "Not available" : Email);
                tvpan.setText((pan.trim().isEmpty() && !pan.equalsIgnoreCase(null))? "Not available" : pan);
                tvaadhar.setText((aadhar.trim().isEmpty() && !aadhar.equalsIgnoreCase(null))? "Not available" : aadhar);
                tvgst.setText((gst.trim().isEmpty() && !gst.equalsIgnoreCase(null))? "Not available" : gst);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Reached for any failure in doInBackground, including server errors, because each of
            // them yields a null result.
            Toast.makeText(context,R.string.checkInternetMessage,Toast.LENGTH_SHORT).show();
        }
    }
}
