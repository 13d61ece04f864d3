/*
 * Supplies one image fragment per image id for a view pager; the page count is the number of ids.
 */
package se.bratato.activity.addetail;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import se.bratato.api.models.response.Images;

import ui.fragment.ObservingFragment;

class AdDetailPagerAdapter extends FragmentStatePagerAdapter {

    private final Images images;

    AdDetailPagerAdapter(FragmentManager fragmentManager, Images images) {
        super(fragmentManager);
        this.images = images;
    }


    @Override
    public ObservingFragment getItem(int index) {
        // Only page 0 asks for the list-size preview to be shown first. Every page gets the shared
        // base URI, its own id and its index.
        return AdDetailImageFragment.newInstance(index == 0, images.getBaseUri(), images.getIds().get(index), index);
    }

    @Override
    public int getCount() {
        return images.getIds().size();
    }
}
