// Stand-in for the Adjust SDK's AdjustEvent: an event token with its parameters and revenue.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {

    final String eventToken;
    final Map<String, String> partnerParameters = new LinkedHashMap<>();
    String orderId;
    Double revenue;
    String currency;

    /**
     * Any token is accepted here, while the SDK checks the token's format and ignores invalid
     * events.
     */
    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
