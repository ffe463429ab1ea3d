/*
 * Runs one unparameterised GET for the news line on a worker thread, then puts the reply's News
 * field into tvNews on the UI thread. It never shows a dialog of its own; it only dismisses the
 * one it was given, if any. Every failure is silent: no toast, and the old text stays.
 */
package com.quadatec.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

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
 * Fetches the news line and shows it in the scrolling tvNews.
 */
public class NewsMarqueeTask extends AsyncTask<String, Void, String> {
    TextView tvNews;
    /**
     * May be null; it is only dismissed, never shown.
     */
    ProgressDialog progressDialog;

    public NewsMarqueeTask(Context context, TextView tvNews, ProgressDialog pd) {
        this.tvNews = tvNews;
        this.progressDialog = pd;
    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;
        StringBuffer response1 = new StringBuffer();
        HttpURLConnection connection = null;
        try {
            // NewsMarqueeUrl has no "?" and takes no parameters
            URL api = new URL(ServerUtils.AXY0012 + ServerUtils.NewsMarqueeUrl);
            connection = (HttpURLConnection) api.openConnection();
            // Sends the same session header as the other tasks, read from CommonUtils when the
            // request starts.
            connection.setRequestProperty("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
            // An HTTP error status throws here, so response stays null.
            InputStream responseStream = new BufferedInputStream(connection.getInputStream());
            BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(responseStream));
            String line;
            while ((line = responseStreamReader.readLine()) != null) {
                response1.append(line);
            }
            response = response1.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A null result leaves tvNews as it was, with no message.
        if (result != null) {
            try {
                // A reply without a News key throws, the exception is logged, and the text is not
                // changed.
                tvNews.setText(new JSONObject(result).getString("News"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
