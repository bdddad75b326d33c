// Stand-in for com.google.firebase.messaging.RemoteMessage. Firebase Cloud Messaging needs Google
// Play services, which this app's host (Robolectric) lacks; a host or test builds messages itself.
package com.google.firebase.messaging;

public final class RemoteMessage {
    private final String messageId;
    private final Notification notification;

    /** Both arguments may be null. */
    public RemoteMessage(String messageId, Notification notification) {
        this.messageId = messageId;
        this.notification = notification;
    }

    public String getMessageId() {
        return messageId;
    }

    public Notification getNotification() {
        return notification;
    }

    public static final class Notification {
        private final String title;
        private final String body;

        /** Both arguments may be null. */
        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
