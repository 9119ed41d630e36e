// Stand-in for the OneSignal 3.x push SDK (com.onesignal); see OneSignal.java. The data a push
// carries.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public JSONObject additionalData;

    OSNotificationPayload(JSONObject additionalData) {
        this.additionalData = additionalData;
    }
}
