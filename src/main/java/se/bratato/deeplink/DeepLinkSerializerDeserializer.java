/*
 * A Gson adapter that stores a NavigationItem as a wrapper object whose "type" field holds the
 * ordinal of its NavigationType and whose "data" field holds the item itself. serialize writes
 * that wrapper, and deserialize reads the ordinal back, maps it to a constant and decodes "data"
 * into the matching concrete item class through the Gson context. Because the stored number is an
 * enum ordinal, stored JSON keeps its meaning only while the order of NavigationType's constants
 * stays the same.
 */
package se.bratato.deeplink;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import app.deeplink.AdDetailItem;
import app.deeplink.AdProductsItem;
import app.deeplink.AdRejectedItem;
import app.deeplink.BuyNowItem;
import app.deeplink.ChatConversationItem;
import app.deeplink.ChatWindowItem;
import app.deeplink.DeleteAdItem;
import app.deeplink.DsdLandingItem;
import app.deeplink.EditAdItem;
import app.deeplink.FavoritesItem;
import app.deeplink.MembershipItem;
import app.deeplink.MyAccountItem;
import app.deeplink.MyAdsItem;
import app.deeplink.MyMembershipItem;
import app.deeplink.MyResumeItem;
import app.deeplink.NavigationItem;
import app.deeplink.NavigationType;
import app.deeplink.PostAdItem;
import app.deeplink.PromoteAdItem;
import app.deeplink.SavedSearchItem;
import app.deeplink.SellFastItem;
import app.deeplink.SerpItem;
import app.deeplink.ShopDetailItem;
import app.deeplink.StaySafeItem;
import app.deeplink.UpdateMarketAppItem;

public class DeepLinkSerializerDeserializer implements JsonDeserializer<NavigationItem>,
        JsonSerializer<NavigationItem> {

    @Override
    public NavigationItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        // Throws IllegalStateException if the element is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement type = jsonObject.get("type");
        // If the "type" field is absent, get returns null and this call throws
        // NullPointerException.
        int typeId = type.getAsInt();

        // Indexes values() by the stored ordinal, so 0 picks the first declared constant; a number
        // outside the enum's range throws ArrayIndexOutOfBoundsException rather than returning
        // null.
        switch (NavigationType.values()[typeId]) {
            case AD_DETAIL_VIEW:
                return context.deserialize(jsonObject.get("data"), AdDetailItem.class);
            case SERP:
                return context.deserialize(jsonObject.get("data"), SerpItem.class);
            case POST_AD:
                return context.deserialize(jsonObject.get("data"), PostAdItem.class);
            case AD_REJECTED:
                return context.deserialize(jsonObject.get("data"), AdRejectedItem.class);
            case MY_ADS:
                return context.deserialize(jsonObject.get("data"), MyAdsItem.class);
            case EDIT_AD:
                return context.deserialize(jsonObject.get("data"), EditAdItem.class);
            case DELETE_AD:
                return context.deserialize(jsonObject.get("data"), DeleteAdItem.class);
            case MEMBERSHIP:
                return context.deserialize(jsonObject.get("data"), MembershipItem.class);
            case BUY_NOW:
                return context.deserialize(jsonObject.get("data"), BuyNowItem.class);
            case CHAT_CONVERSATION:
                return context.deserialize(jsonObject.get("data"), ChatConversationItem.class);
            case CHAT_WINDOW:
                return context.deserialize(jsonObject.get("data"), ChatWindowItem.class);
            case UPDATE_MARKET_APP:
                return context.deserialize(jsonObject.get("data"),
                        UpdateMarketAppItem.class);
            case SHOP_DETAIL:
                return context.deserialize(jsonObject.get("data"), ShopDetailItem.class);
            case MY_ACCOUNT:
                return context.deserialize(jsonObject.get("data"), MyAccountItem.class);
            case MY_RESUME:
                return context.deserialize(jsonObject.get("data"), MyResumeItem.class);
            case MY_MEMBERSHIP:
                return context.deserialize(jsonObject.get("data"), MyMembershipItem.class);
            case FAVORITES:
                return context.deserialize(jsonObject.get("data"), FavoritesItem.class);
            case STAY_SAFE:
                return context.deserialize(jsonObject.get("data"), StaySafeItem.class);
            case SELL_FAST:
                return context.deserialize(jsonObject.get("data"), SellFastItem.class);
            case PROMOTE_AD:
                return context.deserialize(jsonObject.get("data"), PromoteAdItem.class);
            case AD_PRODUCTS:
                return context.deserialize(jsonObject.get("data"), AdProductsItem.class);
            case DSD_LANDING:
                return context.deserialize(jsonObject.get("data"), DsdLandingItem.class);
            case SAVED_SEARCH:
                return context.deserialize(jsonObject.get("data"), SavedSearchItem.class);
        }
        // Reached only for a constant that has no case above; callers receive null instead of an
        // item.
        return null;
    }

    @Override
    public JsonElement serialize(NavigationItem navigationItem, Type type, JsonSerializationContext context) {

        JsonObject jsonObject = new JsonObject();
        // The ordinal written here is what deserialize feeds into NavigationType.values(), so the
        // two methods must agree on the enum order.
        jsonObject.addProperty("type", navigationItem.getType().ordinal());
        // The whole item goes under "data", and the type number sits beside it rather than inside
        // it.
        jsonObject.add("data", context.serialize(navigationItem));

        return jsonObject;
    }
}
