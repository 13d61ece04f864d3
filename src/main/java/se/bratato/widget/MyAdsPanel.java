/*
 * A panel with a title, a subtitle and a counter badge, inflated from a layout. Its setters return
 * the panel so calls can be chained. Each CounterStyle pairs a background drawable with a theme
 * attribute for the text color, resolved against the stored context. init applies NINETIES_RED as
 * the default style.
 */
package se.bratato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bikroy.R;

import account.FeatureFlags;

import app.common.ui.ThemeUtils;

public class MyAdsPanel extends LinearLayout {

    private TextView titleView;
    private TextView textView;
    private TextView counterView;
    private Context context;
    /**
     * Last value passed to setCount; getCount returns this, not the badge text.
     */
    private int count;

    public MyAdsPanel(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.my_ads_panel, this, true);

        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.background_panel);

        titleView = findViewById(R.id.my_ads_panel_title);
        textView = findViewById(R.id.my_ads_panel_text);
        counterView = findViewById(R.id.my_ads_panel_counter);

        setStyle(MyAdsPanel.CounterStyle.NINETIES_RED);
    }

    public MyAdsPanel setCount(final int count) {
        this.count = count;
        // Formatted with the locale from FeatureFlags, so the digits follow that locale's number
        // symbols.
        counterView.setText(String.format(FeatureFlags.INSTANCE.getLocale(), "%d", count));
        return this;
    }

    public MyAdsPanel setStyle(final CounterStyle counterStyle) {
        counterView.setBackgroundResource(counterStyle.backgroundRes);
        // The theme attribute is resolved to a color each time a style is applied.
        counterView.setTextColor(ThemeUtils.resolveThemeAttr(context, counterStyle.textColorAttr));
        return this;
    }

    public MyAdsPanel setDangerIcon(final boolean isDanger) {
        // A resource of 0 means no drawable; only the start (left) slot is ever set.
        titleView.setCompoundDrawablesWithIntrinsicBounds(isDanger ? R.drawable.icon_danger_danger : 0, 0, 0, 0);
        return this;
    }

    public MyAdsPanel setPanelClickListener(final OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }

    public MyAdsPanel setSubtitle(final int resId) {
        textView.setText(resId);
        return this;
    }

    public MyAdsPanel setTitle(final int resId) {
        titleView.setText(resId);
        return this;
    }

    public int getCount() {
        return count;
    }

    /**
     * Each constant holds a background drawable resource and a theme attribute for the counter
     * text color.
     */
    public enum CounterStyle {
        NINETIES_RED(R.drawable.background_counter_nineties_red, R.attr.pure_white),
        SNOW_SLUSH(R.drawable.background_counter_snow_slush, R.attr.primary_grey);

        private final int backgroundRes;
        private final int textColorAttr;

        CounterStyle(final int backgroundRes, final int textColorAttr) {
            this.backgroundRes = backgroundRes;
            this.textColorAttr = textColorAttr;
        }
    }
}
