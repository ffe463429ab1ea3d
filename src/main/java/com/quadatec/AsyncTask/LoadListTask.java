/*
 * Fetches the list of failed transfers for the current mobile number and shows it in the caller's
 * ListView. doInBackground sends a POST with the mobile number from IMPSActivity.userMob and the
 * token pair held in CommonUtils, and returns the whole body as one string, or null when any step
 * throws. onPostExecute parses that string and appends one ReinitializeDataHolder per entry to the
 * caller's list. It then dismisses the caller's progress dialog and shows one of four things: the
 * list with its OK button, the error view, a failed dialog, or a network toast. All views and the
 * dialog come from the caller and must exist before execute is called.
 */
package com.quadatec.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quadatec.R;
import com.quadatec.activity.IMPSActivity;
import com.quadatec.adapter.ReinitiateListAdapter;
import com.quadatec.model.ReinitializeDataHolder;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.xip.errorview.ErrorView;

public class LoadListTask extends AsyncTask<String, Void, String> {


    Context context;

    /**
     * The caller's list. Entries are only appended, never cleared, so any rows the caller left in
     * it stay in front of the new ones.
     */
    ArrayList<ReinitializeDataHolder> reinitializeDataList;
    /**
     * The adapter passed in is replaced on success by a new one built over reinitializeDataList,
     * and only that new one is set on the list.
     */
    ReinitiateListAdapter reinitiateListAdapter;

    Button btn_ok;
    SweetAlertDialog myProgressDialog;

    ListView listView;
    ErrorView errorView;

    /**
     * Stores references only; nothing is fetched until execute runs doInBackground.
     */
    public LoadListTask(Context context, ArrayList<ReinitializeDataHolder> reinitializeDataList, ReinitiateListAdapter adapter, Button btn_ok, SweetAlertDialog myProgressDialog, ListView listView,ErrorView errorView) {
        this.context = context;
        this.reinitializeDataList=reinitializeDataList;
        this.reinitiateListAdapter=adapter;
        this.btn_ok=btn_ok;
        this.myProgressDialog=myProgressDialog;
        this.listView=listView;
        this.errorView=errorView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected  String doInBackground(String... args) {
        String result = null;
        final StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection =null;

        try {
            // Create URL
            final URL url = new URL(ServerUtils.IMPSRequestReinitialize+"&Mobile="+IMPSActivity.userMob);


            // Create Connection
            urlConnection = (HttpURLConnection) url.openConnection();
            // The request is a POST with no body, so the only input the server gets is the mobile
            // number in the query string.
            urlConnection.setRequestMethod("POST");
            // The header is the token type, a space, then the token: type "T" and token "abc" give
            // "T abc". Both values must already be set in CommonUtils, or the header carries
            // "null".
            urlConnection.setRequestProperty("Authorization",CommonUtils.type+" "+CommonUtils.access_token );

            // For an HTTP error status getInputStream throws, so the catch below leaves result
            // null.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            BufferedReader br = new BufferedReader(new InputStreamReader(in));


            String inputLine;

            // readLine drops line breaks, so a body sent over several lines is joined without
            // separators, which JSON still parses.
            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine);

            }


            // result is assigned only after the whole body is read, so a failure partway through
            // the read still returns null.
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

            // Any failure, such as a bad URL, a network error or an error status, ends here with
            // result still null, and onPostExecute reports that as a connection problem.
            e.printStackTrace();
        } finally {

            // Runs on both success and failure, so the connection is released either way.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }


        return result;
    }

    @Override
    protected void onPostExecute(String result) {

        System.out.println("sfsef-141-"+result+IMPSActivity.userMob);

        // null stands only for a failed request; a body that is not valid JSON is handled by the
        // catch instead.
        if (result != null) {
            try
            {

                JSONObject resultobj = new JSONObject(result);

                // Only RESULT "0" counts as success; any other value, such as "1", shows the error
                // view and leaves the list untouched. A missing RESULT key throws and goes to the
                // catch.
                if(resultobj.getString("RESULT").equalsIgnoreCase("0")) {


                    JSONArray addInfoArray = resultobj.getJSONArray("ADDINFO");

                    for (int i = 0; i < addInfoArray.length(); i++) {

                        JSONObject finalObj = addInfoArray.getJSONObject(i);

                        // All four keys are required. A missing key throws JSONException and ends
                        // the loop early: rows already added stay in the list, but no adapter is
                        // set, errorView stays hidden and a failed dialog tells the user.
                        String accountNo = finalObj.getString("BenAccountNo");
                        String amount = finalObj.getString("Amount");
                        String transactionid=finalObj.getString("AgentTransactionId");
                        String date=finalObj.getString("Date");

                        ReinitializeDataHolder dataholder=new ReinitializeDataHolder(accountNo,amount,transactionid,date);
                        reinitializeDataList.add(dataholder);

                    }

                    // An empty ADDINFO array still reaches this line, so the list is bound to
                    // whatever the caller's list already held.
                    reinitiateListAdapter=new ReinitiateListAdapter(context,reinitializeDataList, btn_ok);


                    // The isShowing check means a dialog the user has already closed is not
                    // dismissed a second time.
                    if (myProgressDialog.isShowing()) {
                        myProgressDialog.dismiss();
                    }

                    btn_ok.setVisibility(View.VISIBLE);
                    listView.setAdapter(reinitiateListAdapter);

                }
                else{
                    if (myProgressDialog.isShowing()) {
                        myProgressDialog.dismiss();
                    }
                    // Only the error view changes here; the list keeps any adapter it had before.
                    errorView.setVisibility(View.VISIBLE);

                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("VO",e.toString());
                if (myProgressDialog.isShowing()) {
                    myProgressDialog.dismiss();
                }
                // Rows added before the parse failed stay in reinitializeDataList, even though the
                // list is not given an adapter.
                CommonUtils.showFaliedDialog(context, "Could not read the failed transfers. Please try again.");



            }
        }

        else{
            if (myProgressDialog.isShowing()) {
                myProgressDialog.dismiss();
            }
            // Reached only when doInBackground returned null.
            Toast.makeText(context,R.string.checkInternetMessage,Toast.LENGTH_SHORT).show();
        }
    }
}
