/*
 * Fetches the districts of stateCode and binds their names to spDistrict. The ids are kept in a
 * parallel array so that a selected position maps to its id. The chosen id goes into the static
 * distCode, which every instance shares and other code can read after the user picks. onPreExecute
 * shows the dialog, doInBackground sends a GET with StateId, and onPostExecute rebuilds both
 * arrays and the adapter.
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
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the districts of one state into spDistrict; each selection keeps its code in distCode.
 * Started by StateListTask.
 */
public class DistListTask extends AsyncTask<String,Void,String> {

    /**
     * Static, so only the latest selection from any instance survives. It stays null until a
     * spinner first reports a selection.
     */
    public static String distCode;

    Context context;
    ProgressDialog progressDialog;
    String stateCode;
    /**
     * Both arrays have the same length and order, so index i in each describes one district.
     */
    String dist_id[],dist_name[];
    ArrayAdapter<String> distAdapter;
    Spinner spDistrict;

    public DistListTask(Context context, ProgressDialog progressDialog, String stateCode, String[] dist_id, String[] dist_name, ArrayAdapter<String> distAdapter, Spinner spDistrict) {
        this.context=context;
        this.progressDialog=progressDialog;
        this.stateCode=stateCode;
        this.dist_id=dist_id;
        this.dist_name=dist_name;
        this.distAdapter=distAdapter;
        this.spDistrict=spDistrict;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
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
            // String.valueOf sends a null stateCode as "null", and URLEncoder escapes the value
            // for the query string.
            URL url = new URL(ServerUtils.AXY0012+ServerUtils.DistListUrl+"StateId="+URLEncoder.encode(String.valueOf(stateCode), "UTF-8"));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Authorization", CommonUtils.type+" "+CommonUtils.access_token);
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
                // New arrays sized to the reply replace the ones passed in, so the caller's arrays
                // are not filled.
                dist_id= new String[jsonArray.length()];
                dist_name= new String[jsonArray.length()];
                for (int i=0; i<jsonArray.length(); i++){
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    dist_id[i]=jsonObject.getString("DistrictId");
                    dist_name[i]=jsonObject.getString("DistrictName");
                }
                // An empty reply gives an empty spinner, and onNothingSelected does nothing, so
                // distCode keeps its previous value.
                distAdapter=new ArrayAdapter<String>(context,android.R.layout.simple_spinner_dropdown_item,dist_name);
                spDistrict.setAdapter(distAdapter);
                spDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Reads the dist_id field, which holds this reply's ids in the same order
                        // as the names shown. For example, names ["A","B"] with ids ["7","9"]:
                        // choosing position 1 sets distCode to "9".
                        distCode=dist_id[position];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null result means any failure in doInBackground, including an HTTP error status.
            Toast.makeText(context, R.string.checkInternetMessage,Toast.LENGTH_SHORT).show();
        }
    }
}
