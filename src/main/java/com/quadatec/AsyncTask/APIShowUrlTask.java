/*
 * Asks the server for the URL stored under the shared API id and shows it in a TextView.
 * doInBackground issues a GET with no authorization header and returns the body, or null on any
 * exception. onPostExecute dismisses the dialog, takes UpdateUrl from the first element of the
 * JSON array, keeps it in the public url field and sets it on tvurl.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIShowUrlTask extends AsyncTask<String,Void,String> {
    Context context;
    ProgressDialog progressDialog;
   /**
    * Public so a caller that holds the task can read the last URL received; it stays null until a
    * reply parses.
    */
   public String url;
    TextView tvurl;
    public APIShowUrlTask(Context context, TextView tvurl, ProgressDialog progressDialog) {
        this.context=context;
        this.tvurl=tvurl;
        this.progressDialog=progressDialog;
    }
    @Override
    protected String doInBackground(String... urls) {
        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try {
            // Unlike the balance tasks, no Authorization header is sent here.
            URL url = new URL(ServerUtils.AXY0012+ServerUtils.APIShowUrl+"apiid="+
                    CommonUtils.POUND3047A2);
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
        // On a null result the dialog is dismissed and the check-internet toast is shown.
        if (myResult != null) {
            try {
                JSONArray jsonArray=new JSONArray(myResult);
                // An empty array or a missing UpdateUrl throws JSONException, which is only
                // logged, so both the field and the text keep their old values.
                JSONObject jsonObject=jsonArray.getJSONObject(0);
                 url=jsonObject.getString("UpdateUrl");
                tvurl.setText(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
