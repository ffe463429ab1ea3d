/*
 * Fetches each operator's remaining balance for the shared API id and lists them in a ListView.
 * doInBackground sends one authorized GET and returns the body as a string, or null when any
 * exception occurs. onPostExecute dismisses the dialog, parses the body as a JSON array into two
 * parallel arrays of operator names and balances, and binds them through a new ApiBalanceAdapter.
 * This task never shows the dialog, so the caller shows it. A null or unparsable result leaves the
 * list as it was and shows no message.
 */
package com.quadatec.AsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Adapter;
import android.widget.ListView;

import com.quadatec.adapter.ApiBalanceAdapter;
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

public class APIRemainAmtTask extends AsyncTask<String,Void,String> {

    Activity activity;
    ApiBalanceAdapter adapter;
    ListView listView;
    ProgressDialog progressDialog;
    /**
     * Parallel arrays: index i of each comes from the same JSON row, so once built they have equal
     * length.
     */
    String operator[],balance[];

    public APIRemainAmtTask(ProgressDialog progressDialog, Adapter adapter, ListView listView, Activity activity) {
        // The cast throws ClassCastException at construction when the adapter given is not an
        // ApiBalanceAdapter.
        this.adapter= (ApiBalanceAdapter) adapter;
        this.listView=listView;
        this.operator=operator;
        this.balance=balance;
        this.activity=activity;
        this.progressDialog=progressDialog;
    }

    @Override
    protected String doInBackground(String... urls) {
        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try {
            // No parameters come from the caller; the query carries only the shared API id.
            URL url = new URL(ServerUtils.AXY0012+"api/data/Api_remain_list?Apiid="+
                    CommonUtils.POUND3047A2);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Authorization", CommonUtils.type+" "+CommonUtils.access_token);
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
                JSONArray jsonArray = new JSONArray(myResult);
                // Both arrays are sized from the JSON array, so an empty array gives an empty
                // list.
                operator= new String[jsonArray.length()];
                balance= new String[jsonArray.length()];
                for (int i=0; i<jsonArray.length(); i++){
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    // A row missing either key throws, so the adapter is never replaced and the
                    // view keeps its earlier content.
                    operator[i]=jsonObject.getString("Operator_name");
                    balance[i]=jsonObject.getString("Balance");
                }
                adapter=new ApiBalanceAdapter(activity,operator,balance);
                listView.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
