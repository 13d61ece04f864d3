/*
 * Feeds the more-info list with one row for each visible MoreInfoItem, plus one footer row at the
 * end. The visible items are chosen once, when the class loads, and keep the enum's declaration
 * order. Each item row gets a ViewHolder and a click listener when it is inflated. On every bind,
 * the holder's position is updated so that a click opens the item now shown in that row. The
 * footer row can't be clicked and maps to no item.
 */
package se.bratato.moreinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bikroy.R;

import app.resources.PromoVariant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter to the more info options.
 */
class MoreInfoAdapter extends BaseAdapter {

    /**
     * Being static, this is computed once, so a later change to the BUY_NOW promo setting is not
     * seen until the class loads again.
     */
    private final static MoreInfoItem[] visibleItems;

    static {
        final List<MoreInfoItem> items = new ArrayList<>(Arrays.asList(MoreInfoItem.values()));
        // DEBUG_INFO is removed without any condition, so this adapter never shows it.
        items.remove(MoreInfoItem.DEBUG_INFO);

        if (!PromoVariant.BUY_NOW.isEnabled()) {
            items.remove(MoreInfoItem.BUY_NOW);
        }

        visibleItems = items.toArray(new MoreInfoItem[items.size()]);
    }

    private final Context context;

    MoreInfoAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public final int getCount() {
        // The extra one is the footer row that follows the items.
        return visibleItems.length + 1;
    }

    /**
     * Each enum ordinal serves as the view type index, so the values stay within 0 to
     * getViewTypeCount() - 1, as BaseAdapter requires.
     */
    private enum RowType {
        ITEM(R.layout.more_info_item),
        FOOTER_PANEL(R.layout.fragment_user_ads_footer);

        int layoutRes;

        RowType(final int layoutRes) {
            this.layoutRes = layoutRes;
        }

        int typeIndex() {
            return ordinal();
        }
    }

    private RowType rowTypeAt(final int position) {
        // With 12 visible items, positions 0 to 11 are items and position 12 is the footer.
        return position < visibleItems.length ? RowType.ITEM : RowType.FOOTER_PANEL;
    }

    @Override
    public final int getItemViewType(final int position) {
        return rowTypeAt(position).typeIndex();
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final RowType rowType = rowTypeAt(position);

        // Because getItemViewType tells the rows apart, a recycled view always has this row's
        // layout. A footer view therefore never reaches the ITEM branch without a tag.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(rowType.layoutRes, parent, false);

            // Create the view holder for items
            if (rowType == RowType.ITEM) {
                ViewHolder viewHolder = new ViewHolder(
                        (ImageView) view.findViewById(R.id.more_info_item_icon),
                        (TextView) view.findViewById(R.id.more_info_item_title),
                        (TextView) view.findViewById(R.id.more_info_item_text)
                );

                view.setOnClickListener(this::onItemClick);
                view.setTag(viewHolder);
            }
        }

        if (rowType == RowType.ITEM) {
            MoreInfoItem item = getItem(position);
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.position = position;
            viewHolder.icon.setImageResource(item.iconRes);
            viewHolder.title.setText(item.getTitle());
            viewHolder.text.setText(item.getText());
        }

        return view;
    }

    private void onItemClick(View v) {
        final ViewHolder viewHolder = (ViewHolder) v.getTag();
        MoreInfoItem item = getItem(viewHolder.position);
        item.open(context);
    }

    @Override
    public final MoreInfoItem getItem(final int i) {
        // Returns null for the footer position.
        return i < visibleItems.length ? visibleItems[i] : null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        return RowType.values().length;
    }

    @Override
    public final boolean isEnabled(final int position) {
        // Makes the footer row not selectable. The false return below is needed once any single
        // row is disabled.
        return rowTypeAt(position) == RowType.ITEM;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    private class ViewHolder {

        int position;
        final ImageView icon;
        final TextView title;
        final TextView text;

        ViewHolder(final ImageView icon, final TextView title, final TextView text) {
            this.icon = icon;
            this.title = title;
            this.text = text;
        }

    }

}
