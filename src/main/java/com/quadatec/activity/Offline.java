/*
 * Offline menu screen. The prepaid, postpaid and DTH entries each swap a fragment into the
 * activity_offline container with a back-stack entry. The balance entry opens the SMS app with a
 * prefilled message, and the home button asks before closing. Back depends on what the container
 * holds: with one of the three fragments shown it pops that fragment; otherwise it shows the same
 * exit dialog.
 */
package com.quadatec.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quadatec.R;
import com.quadatec.fragment.OffDthFragment;
import com.quadatec.fragment.OffPostpaidFragment;
import com.quadatec.fragment.OffPrepaidFragment;

public class Offline extends AppCompatActivity {

    /**
     * Held as plain Views because only click listeners are attached to them.
     */
    View prepaid,postpad,dth,balance;
    TextView textView;
    Button go_home;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);

        prepaid = findViewById(R.id.txt_off_prepaid);
        postpad = findViewById(R.id.txt_off_postpaid);
        dth = findViewById(R.id.txt_off_dth);
        balance = findViewById(R.id.txt_off_check_balance);
        textView = findViewById(R.id.txt_header);
        go_home = findViewById(R.id.txt_off_home);

        // Builds the app_exit dialog anew on each click, the same dialog onBackPressed shows.
        // btn_sound_on finishes the activity; btn_sound_off only closes the dialog.
        go_home.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                final Dialog dialog = new Dialog(Offline.this);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.app_exit);
                                                // A transparent window background lets the layout's
                                                // own shape show without the default dialog frame.
                                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                                                Button on = dialog.findViewById(R.id.btn_sound_on);
                                                Button off = dialog.findViewById(R.id.btn_sound_off);

                                                on.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        finish();
                                                        // The dialog is dismissed as well as the activity
                                                        // finished, so the dialog does not outlive the
                                                        // activity's window.
                                                        dialog.dismiss();
                                                    }
                                                });

                                                off.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });

                                                dialog.show();
                                            }
                                        }
        );

        prepaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OffPrepaidFragment fragment = new OffPrepaidFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // replace removes any fragment already in the container. addToBackStack(null) lets
                // onBackPressed undo this with popBackStack and show the menu again.
                transaction.replace(R.id.activity_offline,fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        postpad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OffPostpaidFragment fragment = new OffPostpaidFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Same transaction pattern as prepaid, so the postpaid fragment replaces whichever
                // offline fragment was shown.
                transaction.replace(R.id.activity_offline,fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        dth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OffDthFragment fragment = new OffDthFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.activity_offline,fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The permission request is asynchronous, so the SMS composer below opens right
                // away whatever the user answers. Request code 1 is not handled in this class.
                ActivityCompat.requestPermissions(Offline.this,
                        new String[]{Manifest.permission.SEND_SMS}, 1);

                Intent sendIntent = new Intent( Intent.ACTION_VIEW );
                // The vnd.android-dir/mms-sms type with the "address" and "sms_body" extras opens
                // a messaging app with the recipient and the text "CB" filled in. The user still
                // has to send it.
                sendIntent.setType( "vnd.android-dir/mms-sms" );
                sendIntent.putExtra( "address", "+910000000000" );
                sendIntent.putExtra( "sms_body", "CB" );
                startActivity(sendIntent);
            }
        });

    }



    @Override
    public void onBackPressed() {

        // findFragmentById returns the fragment now in the container, or null when there is none.
        // On the bare menu, all three instanceof tests fail and the exit dialog is shown.
        if(!(getSupportFragmentManager().findFragmentById(R.id.activity_offline) instanceof OffPrepaidFragment)&&
                !(getSupportFragmentManager().findFragmentById(R.id.activity_offline) instanceof OffPostpaidFragment)&&
                !(getSupportFragmentManager().findFragmentById(R.id.activity_offline) instanceof OffDthFragment)) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.app_exit);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            Button on = dialog.findViewById(R.id.btn_sound_on);
            Button off = dialog.findViewById(R.id.btn_sound_off);

            on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    dialog.dismiss();
                }
            });

            off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {

            // popBackStack reverses the last replace transaction, removing the fragment and
            // revealing the menu. It runs asynchronously.
            getSupportFragmentManager().popBackStack();
        }
    }
}
