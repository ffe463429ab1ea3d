/*
 * Picks the profile endpoint and the id parameter from CommonUtils.role, sends a GET with the
 * session header, and fills the three header views from the reply and the stored id. It never
 * shows a dialog of its own; it only dismisses one if given. Failures end in the connectivity
 * toast.
 */
package com.quadatec.AsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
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

/**
 * Loads the signed-in user's profile and fills the navigation header with the name, the user id
 * and the mobile number.
 */
public class UserNameTask extends AsyncTask<String, Void, String> {

    /**
     * Used only as the context for the toast.
     */
    Activity activity;
    /**
     * May be null; it is only dismissed.
     */
    ProgressDialog progressDialog;
    TextView tvName, tvId, tvNumber;

    public UserNameTask(Activity activity, ProgressDialog progressDialog, TextView tvName, TextView tvId, TextView tvNumber) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.tvName = tvName;
        this.tvId = tvId;
        this.tvNumber = tvNumber;
    }

    @Override
    protected String doInBackground(String... params) {
        URL urlToRequest = null;
        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try {
            // The same role endpoints and id parameter names as ProfileTask
            if (CommonUtils.role.equalsIgnoreCase("Dealer")) {
                urlToRequest = new URL(ServerUtils.AXY0012 + ServerUtils.DealerProfileUrl + "dlmid=" + CommonUtils.POUND3047A2);
            } else if (CommonUtils.role.equalsIgnoreCase("Retailer")) {
                urlToRequest = new URL(ServerUtils.AXY0012 + ServerUtils.RetailerProfileUrl + "remid=" + CommonUtils.POUND3047A2);
            } else if (CommonUtils.role.equalsIgnoreCase("API")) {
                urlToRequest = new URL(ServerUtils.AXY0012 + ServerUtils.APIProfileUrl + "apiid=" + CommonUtils.POUND3047A2);
            } else if (CommonUtils.role.equalsIgnoreCase("master")) {
                urlToRequest = new URL(ServerUtils.AXY0012 + ServerUtils.MasterProfileUrl + "MDID=" + CommonUtils.POUND3047A2);
            }
            // If the role matches none of the four branches, urlToRequest is still null and this
            // call throws. The catch turns that into a null result and the toast; a null role
            // fails the same way one step earlier.
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection.setRequestProperty("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
            // An HTTP error status throws here, so result stays null.
            InputStream isw = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(isw));
            String inputLine;
            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine);
            }
            result = sb.toString();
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
    protected void onPostExecute(String profile) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (profile != null) {
            try {
                JSONObject jsonObject = new JSONObject(profile);
                // A missing Name key throws before any view changes. A missing Mobile key leaves
                // the name and id set and the number unchanged.
                tvName.setText(jsonObject.getString("Name"));
                // The id shown is taken from CommonUtils.POUND3047A2, not from the reply.
                tvId.setText(CommonUtils.POUND3047A2);
                tvNumber.setText(jsonObject.getString("Mobile"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity, R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
