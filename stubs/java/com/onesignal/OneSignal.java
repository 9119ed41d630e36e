// Stand-in for the OneSignal 3.x push SDK (com.onesignal); that SDK is built on the pre-AndroidX
// support library and its server can't be had. Keeps the device's tags, its subscription and a
// device id in its own SharedPreferences, and hands a push given to deliverNotification to the
// received and opened handlers set through startInit.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    private static Context appContext;
    private static boolean unsubscribeWhenNotificationsAreDisabled;
    private static NotificationReceivedHandler receivedHandler;
    private static NotificationOpenedHandler openedHandler;

    public static class Builder {

        private final Context context;
        private boolean unsubscribeWhenDisabled;
        private NotificationReceivedHandler received;
        private NotificationOpenedHandler opened;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            this.unsubscribeWhenDisabled = set;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            this.received = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.opened = handler;
            return this;
        }

        public void init() {
            appContext = context;
            unsubscribeWhenNotificationsAreDisabled = unsubscribeWhenDisabled;
            receivedHandler = received;
            openedHandler = opened;
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    private static SharedPreferences settings() {
        return appContext.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
    }

    private static SharedPreferences tags() {
        return appContext.getSharedPreferences("OneSignalTags", Context.MODE_PRIVATE);
    }

    /** Hands the device id, made once and kept, to the handler. There is no push token. */
    public static void idsAvailable(IdsAvailableHandler handler) {
        String userId = settings().getString("userId", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            settings().edit().putString("userId", userId).apply();
        }
        handler.idsAvailable(userId, null);
    }

    /** An empty value deletes the tag. */
    public static void sendTag(String key, String value) {
        if (value == null || value.isEmpty()) {
            tags().edit().remove(key).apply();
        } else {
            tags().edit().putString(key, value).apply();
        }
    }

    public static void sendTags(JSONObject keyValues) {
        Iterator<String> keys = keyValues.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            sendTag(key, keyValues.optString(key));
        }
    }

    public static void deleteTags(Collection<String> keys) {
        SharedPreferences.Editor editor = tags().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Answers on a background thread, as the tags would come from the server; with null when the
     * device has no tags, as the SDK does.
     */
    public static void getTags(final GetTagsHandler handler) {
        final JSONObject result = new JSONObject();
        try {
            for (Map.Entry<String, ?> tag : tags().getAll().entrySet()) {
                result.put(tag.getKey(), tag.getValue());
            }
        } catch (JSONException e) {
            // keys are never null
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.tagsAvailable(result.length() == 0 ? null : result);
            }
        }).start();
    }

    public static void setSubscription(boolean enable) {
        settings().edit().putBoolean("subscribed", enable).apply();
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        boolean subscribed = settings().getBoolean("subscribed", true);
        if (unsubscribeWhenNotificationsAreDisabled
                && !NotificationManagerCompat.from(appContext).areNotificationsEnabled()) {
            subscribed = false;
        }
        return new OSPermissionSubscriptionState(new OSSubscriptionState(subscribed));
    }

    /**
     * Entry point for a push, in place of the server: builds the notification from its
     * additional data and hands it to the received handler, then the opened handler (the user
     * taps it).
     */
    public static void deliverNotification(JSONObject additionalData) {
        OSNotification notification = new OSNotification(new OSNotificationPayload(additionalData));
        if (receivedHandler != null) {
            receivedHandler.notificationReceived(notification);
        }
        if (openedHandler != null) {
            OSNotificationOpenResult result = new OSNotificationOpenResult();
            result.notification = notification;
            openedHandler.notificationOpened(result);
        }
    }
}
