/*
 * Chooses where to start by reading the SharedPreferences file "COM". When Is_Login is true, it
 * copies the stored session values into the CommonUtils statics and reads ANDROID_ID afresh. It
 * then runs AuthTask with the user id, the stored token, the device model and the IPv4 address.
 * Otherwise it opens LoginActivity and finishes. The statics are restored first so they are set
 * before AuthTask starts.
 */
package com.quadatec.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.quadatec.AsyncTask.AuthTask;
import com.quadatec.R;
import com.quadatec.utils.CommonUtils;

/**
 * The launcher. A signed-out user goes to LoginActivity. A user whose session is stored in "COM"
 * ("Is_Login", kept by the home screens, and the values the sign-in kept) gets those values back
 * and goes through the device check (AuthTask) to the home screen; AuthTask finishes this screen.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SharedPreferences sharedPreferences = getSharedPreferences("COM", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("Is_Login", false)) {
            CommonUtils.POUND3047A2 = sharedPreferences.getString("UserId", "");
            CommonUtils.role = sharedPreferences.getString("role", "");
            CommonUtils.type = sharedPreferences.getString("type", "");
            CommonUtils.access_token = sharedPreferences.getString("access_token", "");
            CommonUtils.ckeck = sharedPreferences.getString("ckeck", "");
            CommonUtils.AI = sharedPreferences.getString("AI", "");
            // type11 defaults to "false", while every other missing key defaults to "".
            CommonUtils.type11 = sharedPreferences.getString("type11", "false");
            CommonUtils.IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            // The ProgressDialog is created here without setup and handed to AuthTask. This screen
            // stays open until AuthTask finishes it.
            AuthTask authTask = new AuthTask(SplashScreen.this, CommonUtils.POUND3047A2, MySharedPreference.getInstance(this).getToken(), "", "", Build.MODEL, LoginActivity.getIPAddress(), new ProgressDialog(this));
            authTask.execute();
        } else {
            startActivity(new Intent(SplashScreen.this, LoginActivity.class));
            // Finished so that pressing back from the login screen leaves the app instead of
            // returning here.
            finish();
        }
    }
}
