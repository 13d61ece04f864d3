/*
 * Fills a LinearLayout with one inflated row per rejection reason, each with a formatted title and
 * body text. showRejectionReasons decides the rows, and addReasonView inflates each one and
 * inserts it. When no reasons are listed but a note is present, a single generic row carries the
 * note. Otherwise there is one row per reason: OUTSIDE_MARKET gets the market country filled in,
 * and three reasons get the note appended.
 */
package app.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bikroy.R;

import resources.StringResources;
import text.StringUtils;
import se.bratato.api.models.response.SimpleAd.Rejection;

public abstract class RejectionReasonsBinder {
    private static void addReasonView(Context context, LinearLayout reasonsContainer, String title, String text) {
        // Inflated without attaching, using the container only for layout params, so the addView
        // below controls where the row goes.
        View rejectionReasonView = LayoutInflater.from(context)
            .inflate(R.layout.rejection_reason_item, reasonsContainer, false);

        TextView rejectionReasonsItemTitleTextView = (TextView) rejectionReasonView.findViewById(R.id.rejection_reasons_item_title);
        rejectionReasonsItemTitleTextView.setText(StringResources.getFormattedString(R.string.rejection_reasons_item_title, "reason_title", title));

        TextView rejectionReasonsItemTextTextView = (TextView) rejectionReasonView.findViewById(R.id.rejection_reasons_item_text);
        rejectionReasonsItemTextTextView.setText(text);

        // Index getChildCount() - 1 places each row just before the current last child, so rows
        // keep call order above that child. With an empty container the index is -1, which addView
        // treats as append.
        reasonsContainer.addView(rejectionReasonView, reasonsContainer.getChildCount() - 1);
    }

    public static void showRejectionReasons(Context context, LinearLayout reasonsContainer, Rejection rejectionDetails) {
        // If there are no reasons and no note, the else branch loops over an empty list and adds
        // nothing.
        if (rejectionDetails.getReasons().isEmpty() && StringUtils.isNotEmpty(rejectionDetails.getNote())) {
            final String title = context.getString(R.string.rejection_other_title);
            final String text = new StringBuilder(StringResources.getString(R.string.rejection_other_text))
                .append('\n').append('\n').append(rejectionDetails.getNote())
                .toString();

            addReasonView(context, reasonsContainer, title, text);

        } else {
            for (Rejection.Reason reason : rejectionDetails.getReasons()) {
                String reasonTitle;
                String reasonText;

                // OUTSIDE_MARKET substitutes the country into both title and text and never gets
                // the note appended.
                if (reason == Rejection.Reason.OUTSIDE_MARKET) {
                    final String country = StringResources.getString(R.string.market_country);
                    reasonTitle = StringResources.getFormattedString(reason.getTitleResourceId(), "country", country);
                    reasonText = StringResources.getFormattedString(reason.getTextResourceId(), "country", country);

                } else if (!StringUtils.isNotEmpty(rejectionDetails.getNote())
                    || (reason != Rejection.Reason.WRONG_CATEGORY
                    && reason != Rejection.Reason.MISSING_DETAILS
                    && reason != Rejection.Reason.TOO_VAGUE)) {
                    reasonTitle = StringResources.getString(reason.getTitleResourceId());
                    reasonText = StringResources.getString(reason.getTextResourceId());

                } else {
                    reasonTitle = StringResources.getString(reason.getTitleResourceId());
                    reasonText = new StringBuilder(StringResources.getString(reason.getTextResourceId()))
                        .append('\n').append('\n').append(rejectionDetails.getNote())
                        .toString();
                }

                addReasonView(context, reasonsContainer, reasonTitle, reasonText);
            }
        }
    }
}
