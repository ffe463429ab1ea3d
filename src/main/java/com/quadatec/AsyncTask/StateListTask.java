/*
 * Runs a GET for the state list with the session header, parses StateId and StateName into
 * parallel arrays, and binds the names to spState. The selection listener chains one DistListTask
 * per selection and passes it the same progressDialog and the district spinner and arrays, so the
 * district list follows the chosen state. stateCode is static and holds the code of the last
 * selected state for other code to read.
 */
package com.quadatec.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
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

/**
 * Loads the states into spState. Each selection (the first one too) keeps its code in stateCode
 * and loads that state's districts into spDistrict through DistListTask.
 */
public class StateListTask extends AsyncTask<String,Void,String> {

    /**
     * Null until the first selection; it is shared by all instances, and the latest selection
     * wins.
     */
    public static String stateCode;

    Context context;
    ProgressDialog progressDialog;
    /**
     * Indexed together: state_name[i] is shown and state_id[i] is its code.
     */
    String state_id[],state_name[];
    ArrayAdapter<String> stateAdapter;
    Spinner spState;
    /**
     * This task never reads these; it only passes them through to each DistListTask.
     */
    String dist_id[],dist_name[];
    ArrayAdapter<String> distAdapter;
    Spinner spDistrict;

    /**
     * The arrays and adapters may be null: the task makes its own from the reply. progressDialog
     * may be null too.
     */
    public StateListTask(Context context, ProgressDialog progressDialog, String[] state_id, String[] state_name, ArrayAdapter<String> stateAdapter, Spinner spState, String[] dist_id, String[] dist_name, ArrayAdapter<String> distAdapter, Spinner spDistrict) {
        this.context=context;
        this.progressDialog=progressDialog;
        this.state_id=state_id;
        this.state_name=state_name;
        this.stateAdapter=stateAdapter;
        this.spState=spState;
        this.dist_id=dist_id;
        this.dist_name=dist_name;
        this.distAdapter=distAdapter;
        this.spDistrict=spDistrict;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // progressDialog is optional, and every use of it checks for null.
        if (progressDialog!=null){
            progressDialog.setMessage("Please wait..");
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try {
            // The request has no query parameters.
            URL url = new URL(ServerUtils.AXY0012+ServerUtils.StasteListUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Authorization", CommonUtils.type+" "+CommonUtils.access_token);
            // An HTTP error status throws here, so result stays null.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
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
    protected void onPostExecute(String myResult) {
        if (progressDialog!=null){
            progressDialog.dismiss();
        }
        if (myResult != null) {
            try {
                JSONArray jsonArray = new JSONArray(myResult);
                // Replaces any arrays passed to the constructor.
                state_id= new String[jsonArray.length()];
                state_name= new String[jsonArray.length()];
                for (int i=0; i<jsonArray.length(); i++){
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    state_id[i]=jsonObject.getString("StateId");
                    state_name[i]=jsonObject.getString("StateName");
                }
                // One dropdown layout serves both the closed spinner and its open list.
                stateAdapter=new ArrayAdapter<String>(context,android.R.layout.simple_spinner_dropdown_item,state_name);
                spState.setAdapter(stateAdapter);
                spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes state_id because both arrays were filled in the same
                        // loop.
                        stateCode=state_id[position];
                        // Every selection starts a new DistListTask, so changing states quickly
                        // can leave several running at once.
                        new DistListTask(context,progressDialog,stateCode,dist_id,dist_name,distAdapter,spDistrict).execute();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } catch (JSONException e) {
                // A malformed reply is only logged; the spinner keeps its old adapter and no toast
                // appears.
                e.printStackTrace();
            }
        } else {
            // Reached only when the request threw.
            Toast.makeText(context, R.string.checkInternetMessage,Toast.LENGTH_SHORT).show();
        }
    }
}
