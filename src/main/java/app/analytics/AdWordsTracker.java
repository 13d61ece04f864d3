/*
 * Reports AdWords conversions through the conversion-tracking library, using one conversion id
 * read from resources and a label resolved from a resource id on each call; contact taps map a
 * category string to one of four labels.
 */
package app.analytics;

import android.content.Context;

import com.bikroy.R;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

/**
 * Processes AdWords conversion tracking.
 */
public class AdWordsTracker {

    private final Context context;

    private final String conversionId;


    public AdWordsTracker(final Context context) {
        // Holds the application context, so the tracker does not keep the passed-in context, such
        // as an Activity, alive.
        this.context = context.getApplicationContext();
        this.conversionId = this.context.getString(R.string.adwords_conversion_id);
    }

    public void trackConversion(int labelResId) {
        AdWordsConversionReporter.reportWithConversionId(this.context, this.conversionId,
                this.context.getString(labelResId), "0.00", true);
    }

    /**
     * A null category sends nothing; any category other than property, jobs or vehicles reports
     * the "other" label.
     */
    public void trackContactTapConversion(String category) {
        if (category == null) {
            return;
        }
        switch (category) {
            case "property":
                trackConversion(R.string.adwords_ad_details_contact_property);
                break;
            case "jobs":
                trackConversion(R.string.adwords_ad_details_contact_jobs);
                break;
            case "vehicles":
                trackConversion(R.string.adwords_ad_details_contact_vehicles);
                break;
            default:
                trackConversion(R.string.adwords_ad_details_contact_other);
                break;
        }
    }

}
