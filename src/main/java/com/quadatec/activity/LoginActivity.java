/*
 * Validates the two fields in order and shows one error at a time. On valid input with a network
 * present, it starts LoginTask, and LoginTask handles the result. Before the request, the click
 * handler writes CommonUtils.IMEI and CommonUtils.mdtype, which are static values. getIPAddress is
 * static and is also called by SplashScreen. The helpers fall back without failing: no network
 * opens ErrorActivity, and a failed version lookup sends an empty string.
 */
package com.quadatec.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quadatec.AsyncTask.LoginTask;
import com.quadatec.R;
import com.quadatec.utils.CommonUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Sign-in form: user id and password go to LoginTask with this device's details (the device id
 * is Settings.Secure.ANDROID_ID, kept as CommonUtils.IMEI) and the Firebase token. Links open the
 * join request form and the offline menu.
 */
public class LoginActivity extends AppCompatActivity {

    EditText edtUsername, edtPassword;
    TextInputLayout tilUsername, tilPassword;
    Button btnLogin;
    TextView txtJoin, txtOffline;
    MediaPlayer mediaPlayer;
    /**
     * Read from the fields on every click, so they always hold the last attempted values.
     */
    String strUsername, strPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtUsername = findViewById(R.id.edt_username);
        edtPassword = findViewById(R.id.edt_password);
        tilUsername = findViewById(R.id.usernameWraper);
        tilPassword = findViewById(R.id.passwordWraper);
        btnLogin = findViewById(R.id.btn_login);
        txtJoin = findViewById(R.id.txt_join);
        txtOffline = findViewById(R.id.txt_offline);

        tilUsername.setHint("User Id");
        tilPassword.setHint("Password");

        // LoginTask stops this player when the sign-in succeeds and replaces it for the alerts.
        mediaPlayer = MediaPlayer.create(LoginActivity.this, R.raw.app_sound);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the user id is trimmed; the password is sent exactly as typed, spaces
                // included.
                strUsername = edtUsername.getText().toString().trim();
                strPassword = edtPassword.getText().toString();

                // An empty user id takes precedence: its error is shown and any password error is
                // cleared. For example, with both fields empty, only the user id error appears.
                if (strUsername.equalsIgnoreCase("")) {
                    tilUsername.setError("Please enter your user id.");
                    if (tilPassword.isErrorEnabled()) {
                        tilPassword.setErrorEnabled(false);
                    }
                } else if (strPassword.equalsIgnoreCase("")) {
                    tilPassword.setError("Please enter your password.");
                    if (tilUsername.isErrorEnabled()) {
                        tilUsername.setErrorEnabled(false);
                    }
                } else if (isNetworkAvailable()) {
                    // Both errors are cleared before the request so that no stale message remains
                    // on screen.
                    tilUsername.setErrorEnabled(false);
                    tilPassword.setErrorEnabled(false);
                    CommonUtils.IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    CommonUtils.mdtype = "false";
                    // Arguments in order: user id, password, an empty string, device id, app
                    // version, stored token, device id again, IPv4 address, null, and the media
                    // player.
                    LoginTask loginTask = new LoginTask(LoginActivity.this, strUsername, strPassword, "", CommonUtils.IMEI, getAppVersion(), MySharedPreference.getInstance(LoginActivity.this).getToken(), CommonUtils.IMEI, getIPAddress(), null, mediaPlayer);
                    loginTask.execute();
                } else {
                    // Without a network nothing is sent, and the error screen opens on top of this
                    // one.
                    startActivity(new Intent(LoginActivity.this, ErrorActivity.class));
                }
            }
        });

        txtJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, JoinActivity.class));
            }
        });

        txtOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, Offline.class));
            }
        });
    }

    /**
     * Falls back to "" on any exception, such as the package not being found, so the login request
     * still goes out.
     */
    String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first IPv4 address of this device that is not the loopback one, or "".
     */
    public static String getIPAddress() {
        // Walks interfaces and addresses in the order the system lists them and returns the first
        // IPv4 match, skipping IPv6. On a device with both Wi-Fi and mobile data, the result is
        // whichever interface is listed first.
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing interfaces is printed, and the method then returns "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same test as in IMPSActivity: true when any active network exists, connected or not.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null ) {
            isAvailable = true;
        }
        return isAvailable;
    }
}
