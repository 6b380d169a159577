// Stand-in for the analytics service's Tracker, which no registry here serves: an analytics
// service is not rebuilt. It takes the screen name and the hits and sends nothing anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
