/*
 * Pager adapter over a list of fragments, shown in the order they were added.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ui.fragment.ObservingFragment;

public class ShopPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public ShopPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Notifying after each add lets the pager pick up the new count.
     */
    public void addFragment(ObservingFragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position < 0 || position >= fragments.size()) {
            return null;
        }

        return fragments.get(position);
    }
}
