// Stand-in for the OneSignal 3.x push SDK (com.onesignal); see OneSignal.java. A push the user
// opened; the app reads nothing from it.
package com.onesignal;

public class OSNotificationOpenResult {
}
