/*
 * Downloads the operator list with a GET that carries no Authorization header and keeps the raw
 * response body in the static field result. Callers read LoadOperatorTask.result after the task
 * has finished. It stays null until the first success, and a failed request leaves the previous
 * value in place.
 */
package com.quadatec.AsyncTask;

import android.os.AsyncTask;
import android.util.Log;

import com.quadatec.utils.ServerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadOperatorTask extends AsyncTask<String, Void, String> {

    /**
     * Shared by all instances and written only in onPostExecute, which runs on the UI thread.
     */
    public static  String result ;
    boolean exception=false;


    @Override
    protected String doInBackground(String... params) {
        // This local hides the static field of the same name; only onPostExecute copies the body
        // across.
        String result = null;
        final StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection =null;
        try {
            // Create URL
            final URL url = new URL(ServerUtils.AXY0012+ServerUtils.OperatorListUrl);

            // Create Connection
            urlConnection = (HttpURLConnection) url.openConnection();


            // No request method is set, so the connection uses GET, and an error status throws
            // here, leaving the result null.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            BufferedReader br = new BufferedReader(new InputStreamReader(in));


            String inputLine;

            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine);

            }


            result = sb.toString();

            // Read the stream again, discarding the characters
            InputStream in1 = urlConnection.getInputStream();

            InputStreamReader isw = new InputStreamReader(in1);

            int data1 = isw.read();
            while (data1 != -1) {
                char current = (char) data1;
                data1 = isw.read();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }


        System.out.println("dfgerge-"+result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // A failed request skips the assignment, so readers keep whatever list was fetched last.
        if (result != null) {

            LoadOperatorTask.result = result;
            Log.d("Finally", result);
        }
    }
}
