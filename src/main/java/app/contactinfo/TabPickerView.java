/*
 * Abstract tab picker that shows a list of items as tabs: a ViewPager of blank placeholder pages
 * is driven by a TabStrip, which is found by id among the children or else made by the subclass.
 * Items come from setItems or from the XML entries and entryValues attributes, and labels come
 * from a callback or from toString. A tab selected through the strip reaches the
 * ItemSelectedListener through TabPageChangeListener, and selecting a page in code is mirrored
 * back onto the strip. The strip is bound lazily on the first measure, after the children are
 * inflated.
 */
package app.contactinfo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bikroy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.bratato.widget.TabStrip;

public abstract class TabPickerView extends FrameLayout {

    /**
     * Backing list; the adapter still reports one page when it is empty.
     */
    private final List items = new ArrayList();
    private TabStrip tabStrip;
    private ViewPager viewPager;
    private LabelCallback labelCallback;
    private ItemSelectedListener itemSelectedListener;

    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageSelected(int position) {
            if (itemSelectedListener != null) {
                // With no items the only page is 0 and the listener gets a null item.
                itemSelectedListener.onItemSelected(position, getItem(position));
            }
        }

        public void onPageScrolled(int i, float v, int i1) {
        }

        public void onPageScrollStateChanged(int i) {
        }
    }

    public interface ItemSelectedListener {
        void onItemSelected(int i, Object obj);
    }

    public interface IconProvider {
    }

    public interface LabelCallback {
        CharSequence getLabel(TabPickerView tabPickerView, int i, Object obj);
    }

    private class TabPagerAdapter extends PagerAdapter {

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public boolean isViewFromObject(View view, Object object) {
            // Pages carry no content, so any view is accepted as the page's key.
            return true;
        }

        public CharSequence getPageTitle(int position) {
            CharSequence charSequence = "";
            Object item = getItem(position);
            // Uses the callback when set, else toString, and "" for a null item such as the single
            // page of an empty list.
            return labelCallback != null ? labelCallback.getLabel(TabPickerView.this, position, getItem(position)) : item == null ? charSequence : item.toString();
        }

        // always at least one page, even without items
        public int getCount() {
            return Math.max(1, TabPickerView.this.getCount());
        }

        public Object instantiateItem(ViewGroup container, int position) {
            View view = new View(container.getContext());
            container.addView(view);
            return view;
        }

        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so every notifyDataSetChanged rebuilds all pages
            // and the strip re-reads the labels.
            return -2;
        }
    }

    public TabPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViewPager(attrs, 0);
    }

    /**
     * Runs its body only once; a strip found among the children takes precedence over
     * createTabStrip.
     */
    private void ensureTabStrip() {
        if (this.tabStrip == null) {
            this.tabStrip = (TabStrip) findViewById(R.id.radio_tab_strip);
            if (this.tabStrip == null) {
                this.tabStrip = createTabStrip();
            }
            bindTabStrip();
        }
    }

    private void setupViewPager(AttributeSet attrs, int defStyle) {
        // Auto-select is off on the strip, so these overrides push each selection made in code to
        // it.
        this.viewPager = new ViewPager(getContext()) {
            public void setCurrentItem(int item) {
                super.setCurrentItem(item);
                if (tabStrip != null) {
                    tabStrip.setSelection(item);
                }
            }

            public void setCurrentItem(int item, boolean smoothScroll) {
                super.setCurrentItem(item, smoothScroll);
                if (tabStrip != null) {
                    tabStrip.setSelection(item);
                }
            }
        };
        this.viewPager.setAdapter(new TabPagerAdapter());
        addView(this.viewPager, new FrameLayout.LayoutParams(-1, -1));
        if (attrs != null) {
            // Index 0 is android:entries and index 1 is android:entryValues, in the order of this
            // array.
            TypedArray array = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.entries, android.R.attr.entryValues});
            CharSequence[] entries = array.getTextArray(0);
            CharSequence[] entryValues = array.getTextArray(1);
            array.recycle();
            // Both present: entryValues become the items and entries their labels; only entries
            // present: they serve as items and, through toString, as labels.
            if (!(entries == null || entryValues == null)) {
                setItemsAndLabels(Arrays.asList(entryValues), Arrays.asList(entries));
            } else if (entries != null) {
                setItems(Arrays.asList(entries));
            }
        }
    }

    private void bindTabStrip() {
        this.tabStrip.setViewPager(this.viewPager);
        this.tabStrip.setOnPageChangeListener(new TabPageChangeListener());
        this.tabStrip.setAutoSelectEnabled(false);
        // Keeps the strip drawn above the full-size pager inside the FrameLayout.
        this.tabStrip.bringToFront();
        this.tabStrip.setSelection(this.viewPager.getCurrentItem());
        this.tabStrip.setEnabled(isEnabled());
    }

    private CharSequence labelFromList(List labels, TabPickerView tabPickerView, int i, Object o) {
        // Null when the position is past either list; with 3 items and 2 labels, position 2 gets
        // null.
        return (i >= this.items.size() || i >= labels.size()) ? null : (CharSequence) labels.get(i);
    }

    public Object getItem(int position) {
        // Position must not be negative; positions at or past the end give null.
        return position < getCount() ? this.items.get(position) : null;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getSelectedItem() {
        return getItem(getSelectedPosition());
    }

    public int getSelectedPosition() {
        // Equals the pager's page, which is 0 when there are no items, so getSelectedItem then
        // returns null.
        return this.viewPager.getCurrentItem();
    }

    public void notifyDataChanged() {
        this.viewPager.getAdapter().notifyDataSetChanged();
    }

    public void setItemsWithLabels(List items, LabelCallback labelCallback) {
        setItems(items);
        setLabelCallback(labelCallback);
    }

    public void setItemsAndLabels(List items, List labels) {
        setItemsWithLabels(items, (tabPickerView, i, o) -> labelFromList(labels, tabPickerView, i, o));
    }

    protected abstract TabStrip createTabStrip();

    /**
     * The strip is bound before measuring so it takes part in this layout pass.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureTabStrip();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setEnabled(boolean enabled) {
        // The strip may not exist yet; bindTabStrip copies isEnabled when it is bound.
        if (this.tabStrip != null) {
            this.tabStrip.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    public void setIconCallback(IconProvider callback) {
        // Attaching a fresh adapter makes the pager drop and rebuild every page.
        this.viewPager.setAdapter(null);
        this.viewPager.setAdapter(new TabPagerAdapter());
        notifyDataChanged();
    }

    public void setItems(List<?> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataChanged();
    }

    public void setLabelCallback(LabelCallback labelCallback) {
        this.labelCallback = labelCallback;
        notifyDataChanged();
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setSelectedItem(Object item) {
        // indexOf uses equals and takes the first match; an item not in the list leaves the
        // selection unchanged.
        int pos = this.items.indexOf(item);
        if (pos >= 0 && pos < getCount()) {
            setSelectedPosition(pos);
        }
    }

    public void setSelectedPosition(int position) {
        // No smooth scroll; the overridden setCurrentItem also moves the strip.
        this.viewPager.setCurrentItem(position, false);
    }
}
