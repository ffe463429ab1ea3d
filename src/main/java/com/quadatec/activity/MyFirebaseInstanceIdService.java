/*
 * Reacts to Firebase token refreshes by fetching the current registration token and storing it
 * through the MySharedPreference singleton, replacing any value stored earlier.
 */
package com.quadatec.activity;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService{

    @Override
    public void onTokenRefresh() {

        String  recent_Token = FirebaseInstanceId.getInstance().getToken();
        Log.d("MYTOKEN", "token refreshed");
        System.out.println("sefesf--token refreshed");
        saveToken(recent_Token);
    }

    void  saveToken(String recent_Token){
        //save token to prefrence
        MySharedPreference mySharedPreference = MySharedPreference.getInstance(getApplicationContext());
        mySharedPreference.saveToken(recent_Token);
    }
}
