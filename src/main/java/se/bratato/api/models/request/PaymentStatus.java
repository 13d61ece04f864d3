/*
 * Each status has a lower-case Gson name, e.g. "success", and a separate capitalised label from
 * getName, e.g. "Success".
 */
package se.bratato.api.models.request;

import com.google.gson.annotations.SerializedName;

public enum PaymentStatus {

    @SerializedName("initiated")
    INITIATED("Initiated"),

    @SerializedName("success")
    SUCCESS("Success"),

    @SerializedName("failure")
    FAILURE("Failure"),

    @SerializedName("cancel")
    CANCEL("Cancel");

    /**
     * A display label only; Gson uses the SerializedName value, not this field.
     */
    private final String name;

    PaymentStatus(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
