/*
 * Maps a car body option key to the drawable resource id of its icon, despite the indexOfKey name;
 * no icon is reported as 0.
 */
package app.icons;

import com.bikroy.R;

import app.formview.KeyIndexResolver;

/**
 * The icon of a car body type option (the "body" field), or 0 when there is none.
 */
public class BodyIconProvider implements KeyIndexResolver {

    @Override
    public int indexOfKey(String name) {
        // Null and unknown keys give 0, an id no Android resource has, so callers can test for it.
        if (name == null) {
            return 0;
        }
        switch (name) {
            case "hatchback":
                return R.drawable.ic_cartype_hatchback;
            case "estate":
                return R.drawable.ic_cartype_estate;
            case "convertible":
                return R.drawable.ic_cartype_convertible;
            case "mpv":
                return R.drawable.ic_cartype_mpv;
            case "saloon":
                return R.drawable.ic_cartype_saloon;
            case "coupe-sports":
                return R.drawable.ic_cartype_coupe;
            case "suv-4x4":
                return R.drawable.ic_cartype_suv;
            default:
                return 0;
        }
    }
}
