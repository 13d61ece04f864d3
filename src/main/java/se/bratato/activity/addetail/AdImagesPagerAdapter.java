package se.bratato.activity.addetail;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import se.bratato.api.models.response.Images;

/**
 * The pages of an ad's image pager: one {@link AdDetailImageFragment} per image, the first showing the
 * list-size image while the full one loads.
 */
class AdImagesPagerAdapter extends FragmentStatePagerAdapter {
    private final Images images;

    AdImagesPagerAdapter(FragmentManager fragmentManager, Images images) {
        // Only the visible page is resumed; the neighbouring pages stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.images = images;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Only page 0 gets the list-size placeholder. Ids are non-null here, since getCount is 0
        // otherwise.
        return AdDetailImageFragment.newInstance(position == 0, images.getBaseUri(), images.getIds().get(position), position);
    }

    @Override
    public int getCount() {
        // Null ids give no pages.
        return images.getIds() == null ? 0 : images.getIds().size();
    }
}
