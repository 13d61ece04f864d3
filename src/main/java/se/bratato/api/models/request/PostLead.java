/*
 * Mutable lead request filled through setters: phone number, ad, category, account and a lead
 * type. Fields never set stay null.
 */
package se.bratato.api.models.request;

import com.google.gson.annotations.SerializedName;

public class PostLead {

    /**
     * INSURANCE is the only constant; Gson writes it as "insurance".
     */
    public enum LeadType {
        @SerializedName("insurance")
        INSURANCE
    }

    private String phoneNumber;

    private String adId;

    private String categoryId;

    /**
     * Only INSURANCE can be assigned here besides null.
     */
    private LeadType leadType;

    private String accountId;

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setAdId(final String adId) {
        this.adId = adId;
    }

    public void setCategoryId(final String categoryId) {
        this.categoryId = categoryId;
    }

    public void setLeadType(final LeadType leadType) {
        this.leadType = leadType;
    }

    public void setAccountId(final String accountId) {
        this.accountId = accountId;
    }
}
