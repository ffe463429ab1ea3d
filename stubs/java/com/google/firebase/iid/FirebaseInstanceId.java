// Stand-in for Firebase's instance id (not served by any registry here): one random token that
// stays the same for the life of the install's process. No push server is asked.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here, while Firebase's may be null until a token arrives.
     */
    public String getToken() {
        return token;
    }
}
