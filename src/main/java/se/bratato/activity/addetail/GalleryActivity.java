/*
 * createIntent flattens a TitledList into extras (each item as a string id, the title as a base
 * URL, plus the start index), and onCreate rebuilds a TitledList from them for a
 * GalleryPageAdapter on a ViewPager. A counter of the form "n / count" is kept in step with the
 * selected page, and the close view finishes the activity.
 */
package se.bratato.activity.addetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bikroy.R;

import java.util.ArrayList;
import java.util.List;

import app.common.ui.TitledList;
import se.bratato.activity.BaseActivity;

/**
 * The ad's images full screen, one per page, starting at the tapped one.
 */
public class GalleryActivity extends BaseActivity {

    private static final String EXTRA_IMAGE_IDS = "imageIds";
    private static final String EXTRA_BASE_URL = "baseUrl";
    private static final String EXTRA_INDEX = "index";

    public static Intent createIntent(Context context, TitledList images, int index) {
        Intent intent = new Intent(context, GalleryActivity.class);
        ArrayList<String> ids = new ArrayList<>();
        // A null item list leaves the ids extra empty; String.valueOf turns each item into its
        // text form, whatever its type.
        if (images.getItems() != null) {
            for (Object id : images.getItems()) {
                ids.add(String.valueOf(id));
            }
        }
        intent.putStringArrayListExtra(EXTRA_IMAGE_IDS, ids);
        intent.putExtra(EXTRA_BASE_URL, images.getTitle());
        intent.putExtra(EXTRA_INDEX, index);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        List<String> ids = getIntent().getStringArrayListExtra(EXTRA_IMAGE_IDS);
        // A missing extra becomes an empty list, so count is 0 below.
        if (ids == null) {
            ids = new ArrayList<>();
        }
        final int count = ids.size();
        final TextView counter = findViewById(R.id.galleryCounter);
        ViewPager pager = findViewById(R.id.galleryPager);
        pager.setAdapter(new GalleryPageAdapter(this, new TitledList(ids, getIntent().getStringExtra(EXTRA_BASE_URL))));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the third of five pages reads "3 / 5".
                counter.setText(String.format("%d / %d", position + 1, count));
            }
        });
        // Clamps the requested index into 0..count-1: with 5 images, 7 becomes 4 and -2 becomes 0;
        // with none, min gives -1 and max lifts it to 0.
        int index = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_INDEX, 0), count - 1));
        pager.setCurrentItem(index, false);
        // Set by hand because onPageSelected only fires when the page changes, so starting at page
        // 0 would leave the counter blank; with no images it reads "0 / 0".
        counter.setText(String.format("%d / %d", count == 0 ? 0 : index + 1, count));
        findViewById(R.id.galleryClose).setOnClickListener(view -> finish());
    }
}
