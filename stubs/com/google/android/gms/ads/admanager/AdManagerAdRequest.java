// Stand-in for Google Mobile Ads' AdManagerAdRequest: holds the custom targeting the app sets.
package com.google.android.gms.ads.admanager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdManagerAdRequest {

    private final Map<String, List<String>> customTargeting;

    private AdManagerAdRequest(Map<String, List<String>> customTargeting) {
        this.customTargeting = customTargeting;
    }

    /**
     * This stub returns the map the builder filled, whereas the SDK's request returns a Bundle.
     */
    public Map<String, List<String>> getCustomTargeting() {
        return customTargeting;
    }

    public static final class Builder {

        private final Map<String, List<String>> customTargeting = new HashMap<>();

        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.put(key, values);
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(new HashMap<>(customTargeting));
        }
    }
}
