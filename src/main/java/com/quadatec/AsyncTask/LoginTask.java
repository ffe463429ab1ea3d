/*
 * Signs a user in, then either opens the home screen for the role the server returns or plays a
 * sound and shows a warning. onPreExecute reads the Is_Login flag from the "COM" preferences and
 * shows a new progress flower. That flag decides whether the calling context is treated as the
 * SplashScreen or the LoginActivity. doInBackground sends the credentials and device details as
 * query values in a GET and returns the body, or null on failure. onPostExecute reads the first
 * element of the reply array. For Retailer, Dealer, API and master it saves the session through
 * keepSession and opens the matching activity. NotExits offers to re-register the IMEI through
 * ChangeIMEITask, and any other status reports a wrong username or password.
 */
package com.quadatec.AsyncTask;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.support.design.widget.TextInputLayout;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quadatec.R;
import com.quadatec.activity.APIActivity;
import com.quadatec.activity.DealerActivity;
import com.quadatec.activity.LoginActivity;
import com.quadatec.activity.MainActivity;
import com.quadatec.activity.MasterActivity;
import com.quadatec.activity.SplashScreen;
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

public class LoginTask extends AsyncTask<String, Void, String> {

    String status;
    String username;
    String password;
    String mobileNumber;
    String deviceId;
    String appVersion;
    String deviceToken;
    String imeiNumber;
    String IPAddress;

    /**
     * Read fresh in onPreExecute. true means the context is cast to SplashScreen and false means
     * it is cast to LoginActivity, so the flag must match the screen that started the task.
     */
    boolean isLogin;

    ProgressDialog progressDialog;
    TextInputLayout otplayout;
    /**
     * The flower passed to the constructor is replaced in onPreExecute; only the one built there
     * is shown and later dismissed.
     */
    ACProgressFlower progressFlower;

    Context context;
    private static  String OTP;
    private static  String  impsReqId;
    String otpStatus;
    Dialog dialog;
    /**
     * Stopped on every LoginActivity path and in both failure branches, so it must not be null
     * when one of those runs.
     */
    MediaPlayer mediaPlayer;

    /**
     * Stores the values only; the flower and the media player are used later, in onPreExecute and
     * onPostExecute.
     */
    public LoginTask(Context context, String username, String password, String mobileNumber, String deviceId, String appVersion, String deviceToken, String imeiNumber, String IPAddress, ACProgressFlower progressFlower, MediaPlayer mediaPlayer){


        this.context=context;
        this.username=username;
        this.password=password;
        this.mobileNumber=mobileNumber;
        this.deviceId=deviceId;
        this.appVersion=appVersion;
        this.deviceToken=deviceToken;
        this.imeiNumber=imeiNumber;
        this.IPAddress=IPAddress;
        this.progressFlower=progressFlower;
        this.mediaPlayer=mediaPlayer;

    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // When the key is absent the default is false, which selects the LoginActivity path in
        // onPostExecute.
        SharedPreferences sharedPreferences= context.getSharedPreferences("COM",Context.MODE_PRIVATE);
        isLogin = sharedPreferences.getBoolean("Is_Login", false);



        // A new flower is built on every run and stays up until onPostExecute dismisses it in
        // either branch.
        progressFlower = new ACProgressFlower.Builder(context)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .text("Please wait...")

                .build();
        progressFlower.show();
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        final StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try {

            imeiNumber.trim();

            // No request method is set, so this is a GET with every value in the query string, in
            // a fixed order: username, password, mobileNumber, deviceId, appVersion, deviceToken,
            // imeiNumber, IPAddress.
            urlConnection = (HttpURLConnection) new URL(ServerUtils.AXY0012+ServerUtils.LoginUrl+"username="+username+"&password="+password+"&mobileNumber="+mobileNumber+"&deviceId="+deviceId+"&appVersion="+appVersion+"&deviceToken="+deviceToken+"&imeiNumber="+imeiNumber+"&IPAddress="+IPAddress).openConnection();
            // For an HTTP error status this throws, and the catch leaves result null.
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
        if (result != null) {


            // Dismissed before parsing, so it closes even when the reply turns out not to be valid
            // JSON.
            progressFlower.dismiss();




            try {
                // The reply must be a JSON array whose first object holds status. A body that is
                // not an array, or an empty array, throws JSONException; that is only printed, so
                // the user sees no message.
                JSONArray jsonArray = new JSONArray(result);

                JSONObject jsonObject1=jsonArray.getJSONObject(0);

                status=jsonObject1.getString("status");

                // The role is stored before branching, so CommonUtils.role also holds NotExits or
                // any unknown status.
                CommonUtils.role=status;

                // All the comparisons ignore case, so "retailer" and "RETAILER" both take this
                // branch.
                if(status.equalsIgnoreCase("Retailer")){

                    // If any session key is missing, keepSession throws, and then no activity
                    // starts and the current one is not finished.
                    keepSession(jsonObject1);
                    Intent intent=new Intent(context,MainActivity.class);
                    // CLEAR_TOP together with NEW_TASK clears the existing instance's screens
                    // above the home screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    // With Is_Login true the context must be a SplashScreen, and otherwise a
                    // LoginActivity; a different context makes the cast throw ClassCastException.
                    if(isLogin){
                        SplashScreen splashScreen=(SplashScreen)context;
                        splashScreen.finish();
                    }
                    else{
                        // The sound is stopped only on the LoginActivity path; the SplashScreen
                        // path leaves the player alone.
                        mediaPlayer.stop();
                        LoginActivity loginActivity=(LoginActivity)context;
                        loginActivity.finish();
                    }


                }else if(status.equalsIgnoreCase("Dealer")){

                    // Same steps as the Retailer branch, ending at DealerActivity.
                    keepSession(jsonObject1);
                    Intent intent=new Intent(context,DealerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);


                    if(isLogin){
                        SplashScreen splashScreen=(SplashScreen)context;
                        splashScreen.finish();
                    }
                    else{
                        mediaPlayer.stop();
                        LoginActivity loginActivity=(LoginActivity)context;
                        loginActivity.finish();
                    }

                }
                else if(status.equalsIgnoreCase("API")){


                    // Same steps as the Retailer branch, ending at APIActivity.
                    keepSession(jsonObject1);
                    Intent intent=new Intent(context,APIActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);


                    if(isLogin){
                        SplashScreen splashScreen=(SplashScreen)context;
                        splashScreen.finish();
                    }
                    else{
                        mediaPlayer.stop();
                        LoginActivity loginActivity=(LoginActivity)context;
                        loginActivity.finish();
                    }

                }else if(status.equalsIgnoreCase("master")){

                    // Same steps as the Retailer branch, ending at MasterActivity.
                    keepSession(jsonObject1);
                    Intent intent=new Intent(context,MasterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);


                    if(isLogin){
                        SplashScreen splashScreen=(SplashScreen)context;
                        splashScreen.finish();
                    }
                    else{
                        mediaPlayer.stop();
                        LoginActivity loginActivity=(LoginActivity)context;
                        loginActivity.finish();
                    }

                }else if(status.equalsIgnoreCase("NotExits")){

                    // Stopping the player before replacing it keeps the earlier sound from playing
                    // over the warning.
                    mediaPlayer.stop();

                    mediaPlayer = MediaPlayer.create(context, R.raw.not_match_i_m_e_i_number);
                    mediaPlayer.start(); // no need to call prepare(); create() does that for you

                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Not Match IMEI Number ?")

                            .setContentText("Re-Register IMEI Number")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    // Runs only after the user confirms, and retries with the same
                                    // username, password and imeiNumber together with a new
                                    // ProgressDialog.
                                    new ChangeIMEITask(context, username, password, imeiNumber, new ProgressDialog(context)).execute();
                                }
                            })
                            .show();

                }
                else {

                    // Any status not matched above ends here, for example a role name the app does
                    // not know.
                    mediaPlayer.stop();

                    mediaPlayer = MediaPlayer.create(context, R.raw.incorrect);
                    mediaPlayer.start(); // no need to call prepare(); create() does that for you

                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Incorrect username or password")
                            .show();
                }
            } catch (JSONException e) {
                // The error is only printed: the flower is already gone and no message or screen
                // change follows.
                e.printStackTrace();
            }




        } else {

            // Reached only when doInBackground returned null.
            progressFlower.dismiss();
            Toast.makeText(context,"Something went wrong.Please check your network connection",Toast.LENGTH_SHORT).show();


        }
    }

    /**
     * Keeps the session of a signed-in reply: the user id typed, the token pair and the session
     * values, and in "COM" what SplashScreen restores and the expiry the home screens check.
     */
    void keepSession(JSONObject reply) throws JSONException {
        // This is the username the user typed, not a value taken from the reply.
        CommonUtils.POUND3047A2 = username;
        // Each getString throws if its key is missing. The CommonUtils fields set before that
        // point keep their new values, and nothing is written to the preferences.
        CommonUtils.type = reply.getString("token_type");
        CommonUtils.access_token = reply.getString("access_token");
        CommonUtils.ckeck = reply.getString("ckeck");
        CommonUtils.AI = reply.getString("AI");
        CommonUtils.type11 = reply.getString("type11");
        // ExpiredDate is now plus SessionHours in milliseconds, using long arithmetic:
        // SessionHours 12 gives now + 12 × 3,600,000 = now + 43,200,000 ms. commit writes
        // synchronously, so the values are stored before the next activity starts.
        context.getSharedPreferences("COM", Context.MODE_PRIVATE).edit()
                .putString("UserId", username)
                .putString("role", status)
                .putString("type", CommonUtils.type)
                .putString("access_token", CommonUtils.access_token)
                .putString("ckeck", CommonUtils.ckeck)
                .putString("AI", CommonUtils.AI)
                .putString("type11", CommonUtils.type11)
                .putLong("ExpiredDate", System.currentTimeMillis() + reply.getLong("SessionHours") * 60 * 60 * 1000)
                .commit();
    }
}
