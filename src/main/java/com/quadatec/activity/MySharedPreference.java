/*
 * Keeps one process-wide instance that stores and reads the Firebase token in the private
 * preference file FCM_PREF under the key FCM_TOKEN.
 */
package com.quadatec.activity;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreference {
    private static  final String PREF_NAME= "FCM_PREF";
    private static  final String TAG_TOKEN= "FCM_TOKEN";
    private static MySharedPreference mySharedPreference;
    Context context;

    private MySharedPreference(Context context){
           this.context= context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Later calls ignore
     * their context argument and reuse the context from the first call.
     */
    public static synchronized MySharedPreference getInstance(Context context){
        if (mySharedPreference==null){
            mySharedPreference= new MySharedPreference(context);
        }
        return  mySharedPreference;
    }

    public boolean saveToken(String firebaseToken){
               // getting  preference
        SharedPreferences preferences= context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
            // opening preferences for editing
        SharedPreferences.Editor editor=preferences.edit();
        //saving firebase token with TAG_TOKEN key
        editor.putString(TAG_TOKEN,firebaseToken);
        // apply() writes to disk in the background, so the method returns true without knowing
        // whether the write succeeded.
        editor.apply();
        return  true;
    }

    public String getToken(){
        SharedPreferences preferences= context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
        // Returns null when no token has been saved yet.
        return preferences.getString(TAG_TOKEN,null);
    }
}
