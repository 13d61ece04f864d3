/*
 * Feeds a list of SimpleAd into a ListView as AdItemView rows. It reuses convertView when the list
 * offers one and uses the position as the item id.
 */
package se.bratato.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bikroy.R;

import java.util.List;

import se.bratato.api.models.response.SimpleAd;
import se.bratato.widget.AdItemView;

/**
 * The ads of a sub-shop as rows of a list view (PropertyShopAdsActivity).
 */
public class SimpleAdAdapter extends BaseAdapter {

    private final Context context;
    private final List<SimpleAd> ads;

    /**
     * ads must not be null, because getCount calls size on it.
     */
    public SimpleAdAdapter(Context context, String subShopId, List<SimpleAd> ads) {
        this.context = context;
        this.ads = ads;
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public SimpleAd getItem(int position) {
        return ads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of ad_list_item is cast to AdItemView and bound with every flag false; a reused
        // view is rebound in the same way.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.ad_list_item, parent, false);
        ((AdItemView) view).bind(getItem(position), false, false, false, false, false);
        return view;
    }
}
