package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter over a list of items whose pages are plain views made by {@link #getView(int, View)};
 * a page view removed from the pager is kept and handed back as convertView for the next page.
 */
public abstract class GalleryAdapterBase extends PagerAdapter {

	/**
	 * Inflates page views with no parent; see inflate().
	 */
	private final LayoutInflater inflater;
	private final List items;
	private final List<View> recycled = new ArrayList<>();

	/**
	 * A null list is replaced by an empty one, so getCount() returns 0 instead of throwing.
	 */
	public GalleryAdapterBase(Context context, List items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items == null ? new ArrayList() : items;
	}

	public abstract View getView(int position, View convertView);

	protected View inflate(int layoutId) {
		// With a null root, the layout's root layout params are not applied; the pager adds the
		// view itself later.
		return inflater.inflate(layoutId, null, false);
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		// Reuses the most recently removed page view, so getView must rebind every field of a
		// non-null convertView.
		View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
		View view = getView(position, convertView);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		View view = (View) object;
		container.removeView(view);
		// Kept for reuse by instantiateItem; one is taken back for each new page.
		recycled.add(view);
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return view == object;
	}
}
