/*
 * Sends a URL string to the server as a query value under the shared API id and shows the status
 * the server returns in a TextView. doInBackground encodes the URL, issues a GET with no
 * authorization header and returns the body, or null on any exception. onPostExecute dismisses the
 * dialog, reads Status from the first element of the JSON array and writes it to tvurl1. A null
 * result shows the check-internet toast instead.
 */
package com.quadatec.AsyncTask;

import android.app.ProgressDialog;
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
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APISendUrlTask extends AsyncTask<String,Void,String> {
    Context context;
    ProgressDialog progressDialog;
    /**
     * Holds the URL to send; after a parsed reply it is overwritten with the returned Status.
     */
    String strUrl;
    TextView tvurl1;
    public APISendUrlTask(Context context, String strUrl, TextView tvurl1,ProgressDialog progressDialog) {
        this.context=context;
        this.strUrl=strUrl;
        this.tvurl1=tvurl1;
        this.progressDialog=progressDialog;
    }

    @Override
    protected String doInBackground(String... urls) {
        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try {
            // the sent URL is a query value, so it is encoded to keep its own '&' and '?' intact
            String apiUrl = strUrl != null ? URLEncoder.encode(strUrl, "UTF-8") : strUrl;
            URL url = new URL(ServerUtils.AXY0012+ServerUtils.APISendUrl+"apiid="+
                    CommonUtils.POUND3047A2+"&apiurl="+apiUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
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
        if (progressDialog!=null){
            progressDialog.dismiss();
        }
        if (myResult != null) {
            try {
                JSONArray jsonArray=new JSONArray(myResult);
                // Only the first element is read; an empty array or a missing Status throws
                // JSONException, which is only logged, leaving the text unchanged.
                JSONObject jsonObject=jsonArray.getJSONObject(0);
                strUrl=jsonObject.getString("Status");
                tvurl1.setText(strUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // Any failure in doInBackground, not only a lost connection, reaches this toast
            // through the null result.
            Toast.makeText(context,R.string.checkInternetMessage,Toast.LENGTH_SHORT).show();
        }
    }
}
