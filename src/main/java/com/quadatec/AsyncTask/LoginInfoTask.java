/*
 * Loads the login history for a date range and a status filter and shows it in an
 * ExpandableListView, one group per entry. The constructor builds a progress dialog, onPreExecute
 * shows it, and doInBackground sends a GET carrying the query values and the stored token.
 * onPostExecute dismisses the dialog, parses the Report array into a SparseArray of GroupReport
 * keyed by position, and binds a new LoginInfoAdapter to the list. An empty report or a parse
 * failure shows historyError, and a null body shows it together with a network toast. An expand
 * listener keeps at most one group open at a time.
 */
package com.quadatec.AsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.quadatec.R;
import com.quadatec.activity.MyCustomProgressDialog;
import com.quadatec.adapter.LoginInfoAdapter;
import com.quadatec.model.GroupReport;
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

import tr.xip.errorview.ErrorView;

public class LoginInfoTask extends AsyncTask<String, Void, String> {

    int DealerCreditAmt;
    int AdminCreditAmt;
    ErrorView historyError;
    String date_from;
    String date_to;
    LoginInfoAdapter adapter;
    ExpandableListView listView;
    /**
     * Built once for each task instance, and an AsyncTask runs only once, so every run starts from
     * an empty array.
     */
    SparseArray<GroupReport> groups = new SparseArray<GroupReport>();
    ProgressDialog progressDialog;
    Context context;
    Activity activity;
    String sp_status;


    public LoginInfoTask(Context context, String date_from, String date_to, String sp_status, LoginInfoAdapter adapter, ExpandableListView listView, Activity activity, ErrorView historyError) {

        // Built here and shown in onPreExecute; the same instance is dismissed in both branches of
        // onPostExecute.
        this.progressDialog=MyCustomProgressDialog.ctor(context);
        this.context=context;
        this.date_from=date_from;
        this.date_to=date_to;
        this.adapter=adapter;
        this.listView=listView;
        this.activity=activity;
        this.sp_status=sp_status;
        this.historyError=historyError;


    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog.show();

    }

    @Override
    protected  String doInBackground(String... args) {


        String result = null;
        final StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;

        // The query is appended right after LoginInfoUrl with the values as given: date_from "a",
        // date_to "b" and sp_status "c" give "txt_frm_date=a&txt_to_date=b&ddltop=c".
        try {
            // Create URL
            final URL url = new URL(ServerUtils.AXY0012+ServerUtils.LoginInfoUrl +"txt_frm_date="+date_from+"&txt_to_date="+date_to+"&ddltop="+sp_status);


            // Create Connection
            urlConnection = (HttpURLConnection) url.openConnection();
            // No request method is set, so this is a GET; the header is the token type, a space,
            // then the token from CommonUtils.
            urlConnection.setRequestProperty("Authorization",CommonUtils.type+" "+CommonUtils.access_token );

            // For an HTTP error status this throws, and result stays null.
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

        return result;
    }

    @Override
    protected void onPostExecute(String result) {


        System.out.println("seiur-" + result);

        if (result != null) {

            // Dismissed before parsing, so the dialog also closes when the body turns out not to
            // be valid JSON.
            progressDialog.dismiss();

            try {
                JSONObject jsonObject = new JSONObject(result);

                // A missing Report key throws JSONException and goes to the catch, which shows
                // historyError.
                JSONArray jsonArray = jsonObject.getJSONArray("Report");

                if(jsonArray.length()!=0) {
                    // An earlier empty or failed load may have left the error view showing, so it
                    // is hidden once there are rows.
                    if(historyError.getVisibility()== View.VISIBLE)
                        historyError.setVisibility(View.GONE);


                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        GroupReport group=new GroupReport();

                        // ID must be numeric. A non-numeric or missing value, or any missing key,
                        // throws JSONException; the list is then never given an adapter, and the
                        // error view is shown.
                        group.setId(Integer.toString(jsonObject1.getInt("ID")));
                        group.setRetailerId(jsonObject1.getString("User"));
                        group.setIpAddress(jsonObject1.getString("IP"));
                        group.setLastLogin(jsonObject1.getString("LastLogin"));
                        group.setCurrentLogin(jsonObject1.getString("Currentlogin"));

                        // Keys run from 0 to n-1 in the order the server sent them, so each
                        // group's position matches its index in the JSON array.
                        groups.append(i,group);
                    }
                }else{
                    historyError.setVisibility(View.VISIBLE);
                }

                // An empty report also reaches this line, so the list is bound to an empty adapter
                // while historyError is shown.
                adapter = new LoginInfoAdapter(activity, groups);
                listView.setAdapter(adapter);
                // Passing null removes the default expand and collapse arrow from each group.
                listView.setGroupIndicator(null);
                listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    // Holds the last expanded group; it starts at -1 because no group has been
                    // opened yet.
                    int previousItem = -1;

                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // Expanding group 3 while group 1 is open collapses group 1; expanding the
                        // same group again skips the collapse.
                        if (groupPosition != previousItem)
                            listView.collapseGroup(previousItem);
                        previousItem = groupPosition;
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
                historyError.setVisibility(View.VISIBLE);
            }

        } else {
            if(historyError!=null) {
                historyError.setVisibility(View.VISIBLE);
            }
            // Dismissed here as well, because the success branch's dismiss is never reached when
            // the body is null.
            progressDialog.dismiss();
            historyError.setVisibility(View.VISIBLE);
            Toast.makeText(context, R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();

        }
    }


}
