/*
 * Builds one TextView tab per page of the attached ViewPager and keeps the tabs in step with it.
 * Tapping a tab sets the pager's current item, and the pager's page selection marks the matching
 * tab unless auto-selection is off. Tabs are rebuilt from scratch when the adapter present at
 * setViewPager reports a change or the pager gets another adapter. Each rebuild reapplies the
 * stored selection and enabled state. Every pager callback is passed on to the optional page
 * change listener, and no tabs exist before setViewPager.
 */
package se.bratato.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager (labelled with the page titles). Tapping a tab shows its
 * page; the tab of the current page is selected. The page change listener is told of page changes.
 */
public class TabStrip extends LinearLayout {
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * When false, only setSelection marks tabs; page changes still reach the listener.
     */
    private boolean autoSelectEnabled = true;
    /**
     * Last selected position, kept so rebuilt tabs get the same selection; a position outside the
     * tabs selects none.
     */
    private int selection;

    public TabStrip(Context context) {
        this(context, null);
    }

    public TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Each callback reads pageChangeListener when it fires, so setOnPageChangeListener works
        // before or after this call.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (autoSelectEnabled) {
                    setSelection(position);
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            // Only the adapter present now is observed; the adapter change listener below rebuilds
            // tabs for later adapters.
            adapter.registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    populateTabs();
                }
            });
        }
        viewPager.addOnAdapterChangeListener((pager, oldAdapter, newAdapter) -> populateTabs());
        populateTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setAutoSelectEnabled(boolean autoSelectEnabled) {
        this.autoSelectEnabled = autoSelectEnabled;
    }

    public void setSelection(int position) {
        // Marks this tab selected and bold; every other tab becomes unselected and normal.
        this.selection = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Child tabs follow the strip, so disabled tabs do not switch pages on tap.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    private void populateTabs() {
        // Old tabs are removed first, so a missing pager or adapter leaves the strip empty.
        removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // 8dp of padding in pixels, e.g. 16 on a density of 2.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = createTab(adapter.getPageTitle(i), padding);
            // Copied into a final local so each click listener keeps its own page.
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // A width of 0 with weight 1 shares the row equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        setSelection(selection);
        // New tabs start enabled, so the strip's state is copied onto them.
        setEnabled(isEnabled());
    }

    @NonNull
    private TextView createTab(CharSequence title, int padding) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(padding, padding, padding, padding);
        return tab;
    }
}
