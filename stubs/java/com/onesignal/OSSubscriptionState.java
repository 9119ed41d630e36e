// Stand-in for the OneSignal 3.x push SDK (com.onesignal); see OneSignal.java. Whether the device
// takes pushes.
package com.onesignal;

public class OSSubscriptionState {

    private final boolean subscribed;

    OSSubscriptionState(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean getSubscribed() {
        return subscribed;
    }
}
