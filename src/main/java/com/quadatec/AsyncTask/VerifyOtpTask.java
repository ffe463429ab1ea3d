/*
 * Checks a one-time password with the server and, once it is accepted, opens the home screen for
 * the user's role. onPreExecute reads the stored login flag on the main thread. doInBackground
 * posts the user id and OTP and returns the raw reply body, or null if anything threw.
 * onPostExecute parses that reply, picks the target screen from CommonUtils.role and finishes the
 * screen that started the task. The Authorization header is built from CommonUtils.type and
 * CommonUtils.access_token, so both must be set before execute.
 */
package com.quadatec.AsyncTask;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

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
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user id and the OTP typed in AuthTask's dialog. On "Success" opens the home screen of
 * CommonUtils.role and finishes the calling screen as AuthTask does (a SplashScreen when the
 * stored "Is_Login" flag is true, else a LoginActivity); otherwise shows the server's message.
 */
public class VerifyOtpTask extends AsyncTask<String,Void,String> {
    /**
     * Must be the SplashScreen or LoginActivity that launched the task, because onPostExecute
     * casts it to one of the two according to isLogin.
     */
    Context context;
    boolean isLogin;
    String userId,otp;
    String status,msg;

    public VerifyOtpTask(Context context, String userId, String otp) {
        this.context = context;
        this.userId = userId;
        this.otp = otp;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Read before doInBackground starts, so the cast in onPostExecute follows the flag as it
        // stood when the task began; DealerActivity writes true to this key when it opens.
        SharedPreferences mPref = context.getSharedPreferences("COM", Context.MODE_PRIVATE);
        isLogin = mPref.getBoolean("Is_Login", false);
    }

    @Override
    protected String doInBackground(String... arg0) {
        StringBuffer sb = new StringBuffer();
        String json = null;
        HttpURLConnection urlConnection = null;
        try
        {
            // URLEncoder writes a space as "+", which is turned into "%20" here; for example "12
            // 34" becomes "12%2034". A null id is sent as the text "null".
            String encodedUserId = URLEncoder.encode(String.valueOf(userId), "UTF-8").replace("+","%20");
            String encodedOtp = URLEncoder.encode(String.valueOf(otp), "UTF-8").replace("+","%20");

            // Both values travel in the query string, and the POST carries no body.
            URL url = new URL(ServerUtils.AXY0012+ServerUtils.VerifyOTPUrl+"UserId="+encodedUserId+"&OTP="+encodedOtp);

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Authorization", CommonUtils.type+" "+CommonUtils.access_token);
            // getInputStream throws on an error HTTP status or a network failure; the catch then
            // leaves json null, which onPostExecute shows as the no-internet toast.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            BufferedReader bf = new BufferedReader(new InputStreamReader(in));

            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            json = sb.toString();
        }catch (Exception e) {
            e.printStackTrace();
        }finally
        {
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }
        return json;
    }

    @Override
    protected void onPostExecute(String json) {
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A reply without "Response" or "Message" throws here and is only printed, so the
                // user sees neither a new screen nor a message.
                status = jsonObject.getString("Response");
                msg = jsonObject.getString("Message");
                if (status.equalsIgnoreCase("Success")) {
                    Class home;
                    // Roles are compared ignoring case, and any role other than Retailer, Dealer
                    // or API opens MasterActivity; "retailer" also sets mdtype to "false" before
                    // MainActivity opens.
                    if (CommonUtils.role.equalsIgnoreCase("Retailer")) {
                        CommonUtils.mdtype = "false";
                        home = MainActivity.class;
                    } else if (CommonUtils.role.equalsIgnoreCase("Dealer")) {
                        home = DealerActivity.class;
                    } else if (CommonUtils.role.equalsIgnoreCase("API")) {
                        home = APIActivity.class;
                    } else {
                        home = MasterActivity.class;
                    }
                    Intent intent = new Intent(context, home);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // True means the task was started from SplashScreen, false from LoginActivity;
                    // the caller is finished after the new screen starts, so back does not return
                    // to it.
                    if (isLogin == true) {
                        SplashScreen splashScreen = (SplashScreen) context;
                        splashScreen.finish();
                    } else {
                        LoginActivity loginActivity = (LoginActivity) context;
                        loginActivity.finish();
                    }
                } else {
                    CommonUtils.showFaliedDialog(context, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, R.string.checkInternetMessage,Toast.LENGTH_SHORT).show();
        }
    }
}
