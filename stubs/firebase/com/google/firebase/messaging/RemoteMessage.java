// Stand-in for Firebase Cloud Messaging's RemoteMessage: not the real library; only the members
// this app calls.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One received push message: the sender and its data payload (key/value strings).
 */
public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    /**
     * @param from sender of the message, e.g. "/topics/notiReceiveChungBuk"
     * @param data payload entries; copied, so later changes to the map do not reach the message
     */
    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    /** Sender of the message. */
    public String getFrom() {
        return from;
    }

    /** The data payload; read-only. */
    public Map<String, String> getData() {
        return data;
    }
}
