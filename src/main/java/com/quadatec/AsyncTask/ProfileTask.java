/*
 * Fetches the signed-in user's profile as JSON in the background and fills a set of TextViews with
 * it. onPreExecute shows a spinner dialog on the UI thread. doInBackground picks an endpoint from
 * CommonUtils.role, sends the stored token and returns the raw body, or null on any failure.
 * onPostExecute dismisses the spinner, copies each JSON field into a public field and writes it to
 * its view, or shows a connectivity toast when the body is null. The task reads shared state from
 * CommonUtils and ServerUtils and does not change it.
 */
package com.quadatec.AsyncTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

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

public class ProfileTask extends AsyncTask<String, Void, String> {

    /**
     * These public fields are assigned only in onPostExecute after the JSON parses, so code that
     * reads them before then, or after a parse failure, sees null.
     */
    public String name, mobile, address, firmName, joinDate,Pin,Email,district,state,pan,aadhar,gst;
    Context context;
    Activity activity;
    /**
     * A value of 1 selects the reduced layout in onPostExecute, which skips the name and join
     * date; any other value fills every view.
     */
    int viewType;
    ACProgressFlower progressFlower;
    TextView tvName, tvMobile, tvAddress,tvfirmname,tvpin,tvemail,tvdistrict,tvstate,tvpan,tvaadhar,tvgst,tvJoinDate;

    /**
     * The progressFlower argument is stored but then replaced in onPreExecute, so only the
     * instance built there is shown and dismissed.
     */
    public ProfileTask(Activity activity, Context context, ACProgressFlower progressFlower,TextView tvName, TextView tvfirmname,TextView tvMobile, TextView
            tvpin,TextView tvemail,TextView tvAddress,TextView tvdistrict,TextView tvstate,TextView tvJoinDate,TextView tvpan,TextView tvaadhar,TextView tvgst,
                       int viewType) {
        this.context = context;
        this.tvName = tvName;
        this.tvAddress = tvAddress;
        this.tvMobile = tvMobile;
        this.tvJoinDate = tvJoinDate;
        this.tvfirmname = tvfirmname;
        this.tvpin=tvpin;
        this.tvemail=tvemail;
        this.tvdistrict=tvdistrict;
        this.tvstate=tvstate;
        this.tvpan=tvpan;
        this.tvaadhar=tvaadhar;
        this.tvgst=tvgst;
        this.activity = activity;
        this.viewType = viewType;
        this.progressFlower = progressFlower;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

            // A new flower dialog is built on the activity each run and shown before the request
            // starts; both branches of onPostExecute dismiss it.
            progressFlower = new ACProgressFlower.Builder(activity)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .text("Please wait...")
                    .build();
            progressFlower.show();

    }

    @Override
    protected String doInBackground(String... params) {

        URL urlToRequest = null;

        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;

        try {

            // The role, compared without regard to case, picks both the endpoint and the query
            // parameter name; for example "retailer" gives RetailerProfileUrl + "remid=" +
            // CommonUtils.POUND3047A2. If no branch matches, urlToRequest stays null,
            // openConnection throws, the catch absorbs it and the result is null.
            if (CommonUtils.role.equalsIgnoreCase("Dealer")) {

                urlToRequest = new URL(ServerUtils.AXY0012 + ServerUtils.DealerProfileUrl + "dlmid=" + CommonUtils.POUND3047A2);
            } else if (CommonUtils.role.equalsIgnoreCase("Retailer")) {

                urlToRequest = new URL(ServerUtils.AXY0012 + ServerUtils.RetailerProfileUrl + "remid=" + CommonUtils.POUND3047A2);

            } else if (CommonUtils.role.equalsIgnoreCase("API")) {

                urlToRequest = new URL(ServerUtils.AXY0012 + ServerUtils.APIProfileUrl + "apiid=" + CommonUtils.POUND3047A2);

            } else if (CommonUtils.role.equalsIgnoreCase("master")) {

                urlToRequest = new URL(ServerUtils.AXY0012 + ServerUtils.MasterProfileUrl + "MDID=" + CommonUtils.POUND3047A2);
            }

            urlConnection = (HttpURLConnection) urlToRequest.openConnection();

            // The header value is the token type and the access token joined by one space, for
            // example "Bearer abc123".
            String bearer = CommonUtils.type + " " + CommonUtils.access_token;
            urlConnection.setRequestProperty("Authorization", bearer);

            InputStream isw = new BufferedInputStream(urlConnection.getInputStream());


            BufferedReader br = new BufferedReader(new InputStreamReader(isw));
            String inputLine;

                // readLine drops the line breaks, so the body is joined into one string; JSON
                // parsing does not depend on them.
                while ((inputLine = br.readLine()) != null) {
                    sb.append(inputLine);
                }

                result = sb.toString();

                InputStream in = urlConnection.getInputStream();
                InputStreamReader isr = new InputStreamReader(in);

                int data = isr.read();
                while (data != -1) {
                    char current = (char) data;
                    data = isr.read();

                }

        } catch (Exception e) {
            // Any failure ends here, including an HTTP error status where getInputStream throws.
            // result is then still null, which onPostExecute treats as no connection.
            e.printStackTrace();
        } finally {
            // Running in finally, disconnect releases the connection whether the read succeeded or
            // threw.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }

        return result;
    }

    @Override
    protected void onPostExecute(String profile) {


        // Only null counts as failure; any non-null body is handed to the JSON parser, even if it
        // is not JSON.
        if (profile != null) {


                progressFlower.dismiss();

            try {

                // getString throws JSONException when a key is missing. One absent key therefore
                // stops the later assignments, and no view is updated.
                JSONObject jsonObject = new JSONObject(profile);

                name = jsonObject.getString("Name");
                mobile = jsonObject.getString("Mobile");
                address = jsonObject.getString("Address");
                joinDate = jsonObject.getString("JoinDate");
                firmName = jsonObject.getString("firmName");
                Pin=jsonObject.getString("PIN");
                Email=jsonObject.getString("Email");
                district=jsonObject.getString("District");
                state=jsonObject.getString("State");
                pan=jsonObject.getString("PAN");
                aadhar=jsonObject.getString("Aadhar");
                gst=jsonObject.getString("GST");

                // In mode 1, tvName and tvJoinDate are never read, so a caller using this mode
                // does not rely on those two views.
                if(viewType==1){

                    // A value that is blank after trimming, or is the literal text "null", shows
                    // "Not available". getString gives that text for a JSON null. For example, "
                    // " shows "Not available", while " Pune " is shown untrimmed.
                    tvAddress.setText(address.trim().isEmpty()||address.equals("null")? "Not available" : address);
                    tvMobile.setText(mobile.trim().isEmpty()||mobile.equals("null")? "Not available" : mobile);
                    tvfirmname.setText(firmName.trim().isEmpty()||firmName.equals("null")? "Not available" : firmName);
                    tvpin.setText(Pin.trim().isEmpty()||Pin.equals("null")? "Not available" : Pin);
                    tvemail.setText(Email.trim().isEmpty()||Email.equals("null")? "Not available" : Email);
                    tvdistrict.setText(district.trim().isEmpty()||district.equals("null")? "Not available" : district);
                    tvstate.setText(state.trim().isEmpty()||state.equals("null")? "Not available" : state);
                    tvpan.setText(pan.trim().isEmpty()||pan.equals("null")? "Not available" : pan);
                    tvaadhar.setText(aadhar.trim().isEmpty()||aadhar.equals("null")? "Not available" : aadhar);
                    tvgst.setText(gst.trim().isEmpty()||gst.equals("null")? "Not available" : gst);
                }
                else {

                    tvName.setText(name.trim().isEmpty()||name.equals("null")? "Not available" : name);
                    tvAddress.setText(address.trim().isEmpty()||address.equals("null")? "Not available" : address);
                    tvMobile.setText(mobile.trim().isEmpty()||mobile.equals("null")? "Not available" : mobile);
                    tvJoinDate.setText(joinDate.trim().isEmpty()||joinDate.equals("null")? "Not available" : joinDate);
                    tvfirmname.setText(firmName.trim().isEmpty()||firmName.equals("null")? "Not available" : firmName);
                    tvpin.setText(Pin.trim().isEmpty()||Pin.equals("null")? "Not available" : Pin);
                    tvemail.setText(Email.trim().isEmpty()||Email.equals("null")? "Not available" : Email);
                    tvdistrict.setText(district.trim().isEmpty()||district.equals("null")? "Not available" : district);
                    tvstate.setText(state.trim().isEmpty()||state.equals("null")? "Not available" : state);
                    tvpan.setText(pan.trim().isEmpty()||pan.equals("null")? "Not available" : pan);
                    tvaadhar.setText(aadhar.trim().isEmpty()||aadhar.equals("null")? "Not available" : aadhar);
                    tvgst.setText(gst.trim().isEmpty()||gst.equals("null")? "Not available" : gst);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

                progressFlower.dismiss();

            Toast.makeText(context, R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();

        }

    }

}
