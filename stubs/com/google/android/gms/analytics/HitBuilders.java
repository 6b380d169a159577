// Stand-in for the analytics service's HitBuilders, which no registry here serves: an analytics
// service is not rebuilt. A screen view hit is an empty map of parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }
}
