/*
 * Shows an error screen whose one button checks connectivity before leaving. With a connected
 * network the activity just closes. Otherwise it closes and starts a fresh copy of itself, so the
 * user stays on this screen until connectivity returns.
 */
package com.quadatec.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.quadatec.R;

public class ErrorActivity extends AppCompatActivity {

    Button exit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        exit = findViewById(R.id.errorPage_exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isNetworkAvailable()) {
                    finish();
                }
                else {
                    finish();
                    // Finishing this instance and starting a new one leaves a single error screen
                    // in the back stack instead of piling up copies.
                    startActivity(new Intent(ErrorActivity.this,ErrorActivity.class));
                }
            }
        });
    }

    /**
     * True when an active network exists and is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the null check below
        // treats that as unavailable.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }
}
