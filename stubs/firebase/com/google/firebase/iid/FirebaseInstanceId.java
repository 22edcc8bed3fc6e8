// Stand-in for Firebase's FirebaseInstanceId: not the real library; only the members this app
// calls.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * This install's push token. It is made on first request and kept in memory, so every call in
 * the same process gets the same token.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    /** The one instance of this process. */
    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The push token of this install, made once from a random UUID. */
    public synchronized String getToken() {
        if (token == null) {
            // Never null here; Firebase's getToken can return null.
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
