// Stand-in for the OneSignal 3.x push SDK (com.onesignal); see OneSignal.java. A push the user
// opened.
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification notification;
}
