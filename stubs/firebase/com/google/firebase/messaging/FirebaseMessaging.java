// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: not the real library; only the members
// this app calls.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps this install's topic subscriptions in memory. There is no messaging server here, so a
 * subscription is only recorded; tests read the set through {@link #getSubscribedTopics()}.
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    /** The one instance of this process. */
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Adds the topic to this install's subscriptions; subscribing twice keeps one entry. */
    public void subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
    }

    /** Removes the topic from this install's subscriptions, if it was there. */
    public void unsubscribeFromTopic(String topic) {
        synchronized (topics) {
            topics.remove(topic);
        }
    }

    /** A copy of the topics subscribed now, in the order they were first subscribed. */
    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
        }
    }
}
