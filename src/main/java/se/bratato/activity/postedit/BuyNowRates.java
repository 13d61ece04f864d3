/*
 * A table view that inflates a header into itself when constructed, then grows by one inflated row
 * per addRow call, each row holding a label, a standard rate and a member rate. In the layout
 * editor it also fills itself with five sample rows so the preview shows content.
 */
package se.bratato.activity.postedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import app.common.ui.ThemeUtils;

import com.bikroy.R;

public class BuyNowRates extends TableLayout {

    public BuyNowRates(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateHeaderAndPreview(context);
    }

    private void inflateHeaderAndPreview(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The header is attached directly to this table, so it sits above every row added later.
        inflater.inflate(R.layout.buy_now_rates_header, this);

        if (isInEditMode()) {
            addRow("Electronics", "5%", "2.5%");
            addRow("Electronics Accessories", "10%", "5%");
            addRow("Fashion, Health & Beauty", "15%", "10%");
            addRow("Home & Garden", "10%", "7.5%");
            addRow("Hobby, Sport & Kids", "5%", "3%");
        }
    }

    public void addRow(String label, String standard, String member) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater = ThemeUtils.inflateWithTheme(getContext(), inflater);
        // Inflating with attachToRoot false keeps the row's own layout params and returns the row
        // rather than the table; addView below attaches it.
        View container = inflater.inflate(R.layout.buy_now_rates_row, this, false);

        TextView labelTextView = container.findViewById(R.id.buy_now_rates_row_label);
        labelTextView.setText(label);
        TextView standardTextView = container.findViewById(R.id.buy_now_rates_row_standard);
        standardTextView.setText(standard);
        TextView memberTextView = container.findViewById(R.id.buy_now_rates_row_member);
        memberTextView.setText(member);

        addView(container);
    }
}
