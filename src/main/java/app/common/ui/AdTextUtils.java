package app.common.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bikroy.R;
import com.bugsnag.android.Bugsnag;

import account.AccountManager;
import account.FeatureFlags;
import app.resources.PromoVariant;
import resources.StringResources;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import se.bratato.api.models.response.SimpleAd;

public abstract class AdTextUtils {

    /**
     * The greedy pattern spans from the first digit to the last digit on the same line, so "Rs
     * 1,200 - 3,500 only" bolds "1,200 - 3,500". The second alternative catches a lone digit. Only
     * the first match is styled, and text without digits comes back unstyled.
     */
    public static Spannable boldNumbers(final String text) {
        final Matcher matcher = Pattern.compile("([0-9].*[0-9])|([0-9])").matcher(text);
        final Spannable content = new SpannableString(text);
        if (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();
            content.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
        }
        return content;
    }

    /**
     * @return the uri that will open contact us page.
     */
    public static String getContactUrl() {
        return AdTextUtils.buildLocalizedUrl(StringResources.getString(R.string.contact_url));
    }

    /**
     * Takes a given number and formats it into a string in the appropriate format.
     *
     * @param amount - number to format
     * @return formatted number in the following form: 12,345,678
     */
    public static String formatCurrency(final double amount) {
        // A fresh currency formatter for "en" with its symbol blanked keeps the grouping and drops
        // the symbol, e.g. 12345678.4 -> "12,345,678". Rounding is DecimalFormat's default
        // HALF_EVEN, so 2.5 -> "2" and 3.5 -> "4".
        final DecimalFormat format = (DecimalFormat) NumberFormat.getCurrencyInstance(new Locale("en"));
        final DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        symbols.setCurrencySymbol("");
        format.setDecimalFormatSymbols(symbols);

        // Removing following decimals (eg. 2.00 -> 2)
        format.setMaximumFractionDigits(0);
        format.setParseIntegerOnly(true);

        return format.format(amount);
    }

    /**
     * Extracts digits from a string and converts them with NumberFormat.Currency in
     * Locale("en").
     *
     * @param price the price text to normalize
     * @return a normalized price (STRING!)
     */
    public static String normalizePrice(final String price) {
        // The decimal point is stripped along with everything else, so "1,234.50" becomes "123450"
        // -> "123,450", and "Rs. 12345" -> "12,345".
        final String digits = digitsOnly(price);
        final NumberFormat nf = NumberFormat.getInstance(new Locale("en"));
        String normalizedPrice;
        try {
            normalizedPrice = nf.parse(digits).toString();
        } catch (ParseException e) {
            // Reached for text without digits: parsing "" fails, so "" is returned.
            return digits;
        }

        normalizedPrice = AdTextUtils.formatCurrency(Double.parseDouble(normalizedPrice));

        return normalizedPrice;
    }

    /**
     * @return the uri that will open membership page.
     */
    public static String getMembershipUrl() {
        // Precondition: FeatureFlags must supply a non-null locale here. Its language becomes the
        // first path segment, e.g. ".../en/<suffix>".
        return "https://classifieds.example/" + FeatureFlags.INSTANCE.getLocale().getLanguage() + "/" + StringResources.getString(R.string.membership_url_suffix);
    }

    /**
     * Returns the localized url to access the motor-guides from the menu
     *
     * @return local motor-guides url
     */
    public static String getMotorGuidesUrl(final Context context) {

        final String url = StringResources.getString(R.string.motor_guides_url);

        // A missing or blank resource gives "", so callers get an empty url instead of a bare
        // locale.
        final String trimmedUrl = url != null ? url.trim() : "";

        if (trimmedUrl.isEmpty()) {
            return trimmedUrl;
        }

        final FeatureFlags settings = FeatureFlags.INSTANCE;
        final String languageCode = settings.getLocale() != null ? settings.getLocale().getLanguage() : null;

        //Get the locale language in base of the context
        final String locale = TextUtils.isEmpty(languageCode) && context != null
                ? context.getResources().getConfiguration().locale.getLanguage()
                : languageCode;

        final String formattedLocation = locale.toLowerCase(Locale.ROOT);

        // Adds a slash only if the resource lacks one, so ".../guides" and ".../guides/" both give
        // ".../guides/bn".
        return trimmedUrl.endsWith("/") ? trimmedUrl + formattedLocation : trimmedUrl + "/" + formattedLocation;
    }

    /**
     * Returns the correct label for the "Post Ad" button on the home screen depending on whether
     * the account has membership or not.
     *
     * @param context to access string resources
     * @return 'Post free Ad' if the the account does not have membership and 'Post Ad' otherwise.
     */
    public static String getPostAdLabel(final Context context) {
        final int res;
        // The free-ad label appears only when the site offers free ads and the account has no
        // membership; every other case uses post_ad.
        if (PromoVariant.Site.offersFreeAds()) {
            if (AccountManager.INSTANCE.hasMembership()) {
                res = R.string.post_ad;
            } else {
                res = R.string.post_free_ad;
            }
            return context.getString(res);
        }

        res = R.string.post_ad;
        return context.getString(res);
    }

    /**
     * Returns the price of the ad as a number.
     *
     * @param ad to get the price from
     * @return a double with the converted price
     */
    public static double parseAdPrice(final SimpleAd ad) {
        // A malformed price is reported with the ad id and mapped to 0, the same value as a null
        // price, so callers cannot tell the two apart.
        try {
            return parsePrice(ad.getPriceInNumber());

        } catch (ParseException e) {
            e.printStackTrace();
            Bugsnag.notify(new Exception(ad.getId()+"Wrong Ad Price",e));
        }

        return 0;
    }

    /**
     * This method should be used for parsing all prices so we ensure the results are consistent
     * throughout the app.
     *
     * @param price to parse
     * @return the parsed price
     * @throws ParseException
     */
    public static double parsePrice(final String price) throws ParseException {
        if (price == null) {
            return 0;
        }

        // The result depends on the FeatureFlags locale's separators. NumberFormat parses the
        // longest valid prefix, so "1,200abc" gives 1200 in "en", while text not starting with a
        // number throws ParseException.
        final Number number = NumberFormat.getInstance(FeatureFlags.INSTANCE.getLocale()).parse(price);

        if (number == null) {
            return 0;
        }

        return number.doubleValue();
    }

    /**
     * @return the uri that will open privacy policy page.
     */
    public static String getPrivacyPolicyUrl() {
        return AdTextUtils.buildLocalizedUrl(StringResources.getString(R.string.privacy_policy_url));
    }

    public static String getNewProjectsUrl() {
        // Unlike buildLocalizedUrl, the host here comes from a resource, and this method inserts
        // its own slash before the language.
        return StringResources.getString(R.string.property_guides_url) + "/" + FeatureFlags.INSTANCE.getLocale().getLanguage() + "/new-projects";
    }

    /**
     * @return Safe buy url
     */
    public static String getSafeBuyUrl() {
        return AdTextUtils.buildLocalizedUrl(StringResources.getString(R.string.safe_buy_url_suffix));
    }

    /**
     * @return the uri that will open sell fast.
     */
    public static String getSellFastUrl() {
        return "https://classifieds.example/" + FeatureFlags.INSTANCE.getLocale().getLanguage() + "/" + StringResources.getString(R.string.sell_fast_url_suffix);
    }

    /**
     * Layout is "price mrp discount". Spans are placed with indexOf, which finds the first
     * occurrence, so the MRP and discount texts must not already occur earlier in the string. The
     * MRP must be non-null when discountInfo is present.
     */
    public static Spannable formatDiscountedPrice(final Context context, final String formatedPrice,
                                                  final SimpleAd.DiscountInfo discountInfo) {


        final SpannableStringBuilder spannable;

        if (discountInfo != null) {
            final String mrp = discountInfo.getMRP();
            final String discount = StringResources.formatString(R.string.ad_serp_discount, "discount", discountInfo.getDiscount());

            final String completePrice = formatedPrice + " " + mrp + " " + discount;

            spannable = new SpannableStringBuilder(completePrice);

            final int positionStartMrp = completePrice.indexOf(mrp);
            final int positionEndMrp = completePrice.indexOf(mrp) + mrp.length();
            final int positionStartDiscount = completePrice.indexOf(discount);
            final int positionEndDiscount = completePrice.indexOf(discount) + discount.length();

            spannable.setSpan(new StyleSpan(Typeface.BOLD), completePrice.indexOf(formatedPrice),
                    completePrice.indexOf(formatedPrice) + formatedPrice.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new StrikethroughSpan(), positionStartMrp, positionEndMrp,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new StyleSpan(Typeface.NORMAL), positionStartMrp, positionEndMrp,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new ForegroundColorSpan(ThemeUtils.resolveThemeAttr(context, R.attr.primary_grey)), positionStartMrp,
                    positionEndMrp, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The MRP is shown struck through, grey, at 85% size; the discount is red, bold, at
            // 80%.
            spannable.setSpan(new RelativeSizeSpan(0.85f), positionStartMrp, positionEndMrp,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new ForegroundColorSpan(ThemeUtils.resolveThemeAttr(context, R.attr.nineties_red)), positionStartDiscount,
                    positionEndDiscount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new StyleSpan(Typeface.BOLD), positionStartDiscount,
                    positionEndDiscount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new RelativeSizeSpan(0.80f), positionStartDiscount, positionEndDiscount,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {

            spannable = new SpannableStringBuilder(formatedPrice);

            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    formatedPrice.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    /**
     * Formats the digits of an amount as typed into a price field: 12345 -> 12,345.
     */
    public static String getCurrencyFormattedAmount(final String amount) {
        final String digits = digitsOnly(amount);
        // "12a345" -> "12,345". Input without digits gives "" rather than "0". Digit strings past
        // about 15 significant figures lose precision as a double.
        return digits.isEmpty() ? "" : formatCurrency(Double.parseDouble(digits));
    }

    /**
     * @return the price text without grouping separators and other characters (digits and the decimal point).
     */
    public static String getClearPriceFormatString(final String price) {
        // Dots outside the number survive too, e.g. "Rs. 10" -> ".10" and "1,234.50" -> "1234.50".
        return price != null ? price.replaceAll("[^\\d.]", "").trim() : null;
    }

    /**
     * Formats a plain amount (12345 or 12,345.00) as a price: 12,345; other texts stay as they are.
     */
    public static String formatPrice(final String price) {
        // Only digits and commas with an optional fraction qualify, e.g. "12,345.60" -> "12,346".
        // Text like "Negotiable", and also "", is returned unchanged.
        if (price == null || !price.trim().matches("[\\d,]+(\\.\\d+)?")) {
            return price;
        }
        return formatCurrency(Double.parseDouble(price.trim().replace(",", "")));
    }

    /**
     * Uses the same locale rules as parsePrice.
     */
    public static double parseNumber(final String number) throws ParseException {
        return parsePrice(number);
    }

    /**
     * @return the text with its digits in the script of the locale.
     */
    public static String localize(final Locale locale, final String text) {
        return BengaliNumerals.localize(locale, text);
    }

    public static String digitsOnly(final String text) {
        // Keeps only ASCII and other Unicode decimal digits; null gives "".
        return text != null ? text.replaceAll("[^\\d]", "").trim() : "";
    }

    /**
     * @return the build data url
     */
    public static String buildDataUrl(final String path) {
        // The path is joined with "/", so it should not start with one.
        return StringResources.getString(R.string.data_host_name) + "/" + path;
    }

    /**
     * @return Staffing url
     */
    public static String getStaffingUrl() {
        return "https://classifieds.example/" + FeatureFlags.INSTANCE.getLocale().getLanguage() + "/" + StringResources.getString(R.string.staffing_url_suffix);
    }

    /**
     * @return Terms url
     */
    public static String getTermsUrl() {
        return "https://classifieds.example/" + FeatureFlags.INSTANCE.getLocale().getLanguage() + "/" + StringResources.getString(R.string.terms_url_suffix);
    }


    /**
     * @return Properly formatted product url based on the language setting.
     */
    public static String buildLocalizedUrl(final String pathEnd) {
        // No separator is added after the language, so pathEnd must start with "/", e.g.
        // "/contact" -> ".../en/contact".
        return "https://classifieds.example/" + FeatureFlags.INSTANCE.getLocale().getLanguage() + pathEnd;
    }

    /**
     * Without a focused view there is no window token to hide from, so this does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            return;
        }

        hideSoftInput(activity, currentFocus);
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user explicitly opened it.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns the boost ad url
     *
     * @return Boost ad url
     */
    public static String getBoostAdUrl() {
        return "https://classifieds.example/" + FeatureFlags.INSTANCE.getLocale().getLanguage() + "/boost-ad/android";
    }
}
