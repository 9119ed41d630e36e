// Stand-in for the OneSignal 3.x push SDK (com.onesignal); see OneSignal.java. A received push.
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;

    OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
