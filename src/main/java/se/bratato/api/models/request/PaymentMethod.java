/*
 * Gson reads and writes these constants as "cod" and "online" rather than as their names.
 */
package se.bratato.api.models.request;

import com.google.gson.annotations.SerializedName;

public enum PaymentMethod {

    @SerializedName("cod")
    COD,

    @SerializedName("online")
    ONLINE
}
