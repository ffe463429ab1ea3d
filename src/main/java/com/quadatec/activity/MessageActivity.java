/*
 * Displays the text passed in the "message" extra, which the messaging service fills from a
 * notification's body. Go to app opens SplashScreen and closes this screen; cancel just closes it.
 */
package com.quadatec.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadatec.R;

public class MessageActivity extends AppCompatActivity implements DialogInterface.OnCancelListener,DialogInterface.OnDismissListener {

    TextView messagetxt;
    Button gotoAppbtn, cancelbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        messagetxt = findViewById(R.id.message);
        // getStringExtra returns null when the extra is absent.
        String message = getIntent().getStringExtra("message");

        messagetxt.setText(message);

        gotoAppbtn = findViewById(R.id.go_to_app_button);
        cancelbtn = findViewById(R.id.cancel_button);

        gotoAppbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(MessageActivity.this, SplashScreen.class);
                startActivity(i);
                // Finishing after starting SplashScreen removes this screen, so pressing back on
                // the splash does not return here.
                finish();
            }
        });

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }

    /**
     * Required by the two implemented dialog listener interfaces; both bodies are empty.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
