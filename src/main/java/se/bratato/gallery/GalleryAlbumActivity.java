/*
 * Lets the user pick up to maxCount photos from the device's images, newest first, and returns
 * their content uris as strings. onCreate reads the limit, wires the done and close buttons, fills
 * photos from MediaStore and binds the grid to PhotoAdapter. A grid tap toggles that photo in
 * selected. Both the adapter and the done button read photos and selected, so each change to
 * selected is followed by notifyDataSetChanged and updateDoneButton. With a limit of one, the
 * first pick returns at once.
 */
package se.bratato.gallery;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bikroy.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import se.bratato.activity.BaseActivity;

/**
 * Picks up to a given number of photos from the device's gallery; the chosen photos' uris are returned
 * as the "imagesPath" string list.
 */
public class GalleryAlbumActivity extends BaseActivity {

    private static final String EXTRA_MAX_COUNT = "maxCount";
    /**
     * Result key under which returnSelection puts the chosen uris as a string list.
     */
    private static final String RESULT_IMAGES_PATH = "imagesPath";

    /**
     * Filled only by loadPhotos, in the cursor's order; grid positions index straight into it.
     */
    private final List<Uri> photos = new ArrayList<>();
    /**
     * Keeps insertion order, so the result lists photos in the order they were tapped, and holds
     * each uri at most once.
     */
    private final Set<Uri> selected = new LinkedHashSet<>();
    private int maxCount;
    private TextView doneButton;
    private PhotoAdapter adapter;

    public static Intent newIntent(Context context, int maxCount) {
        Intent intent = new Intent(context, GalleryAlbumActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        return intent;
    }

    public static Intent createIntent(Context context, int maxCount) {
        return newIntent(context, maxCount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_album);
        // A missing, zero or negative extra becomes 1. For example, an extra of 0 gives a limit of
        // 1, which makes the first tap finish the screen (see toggle).
        maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1));

        doneButton = findViewById(R.id.galleryAlbumDone);
        doneButton.setOnClickListener(view -> returnSelection());
        findViewById(R.id.galleryAlbumClose).setOnClickListener(view -> finish());

        loadPhotos();
        adapter = new PhotoAdapter();
        GridView grid = findViewById(R.id.galleryAlbumGrid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(photos.get(position)));
        // Starts the label at 0/maxCount with the button disabled.
        updateDoneButton();
    }

    private void loadPhotos() {
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID};
        // Reads only the _ID column, sorted newest first by DATE_ADDED. Each id is appended to the
        // collection uri to form a content uri. try-with-resources closes the cursor, also on the
        // early return.
        try (Cursor cursor = getContentResolver().query(collection, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return;
            }
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            while (cursor.moveToNext()) {
                photos.add(ContentUris.withAppendedId(collection, cursor.getLong(idColumn)));
            }
        } catch (SecurityException e) {
            // Without the permission to read images the album stays empty
        }
    }

    /**
     * Tapping a selected photo removes it. Tapping an unselected one adds it only while fewer than
     * maxCount are chosen; for example, with maxCount 3 and 3 chosen, a fourth tap is ignored.
     */
    private void toggle(Uri photo) {
        if (selected.contains(photo)) {
            selected.remove(photo);
        } else if (selected.size() < maxCount) {
            selected.add(photo);
        }
        // Single-pick mode: the first selection ends the screen without the done button.
        if (maxCount == 1 && selected.size() == 1) {
            returnSelection();
            return;
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        // For example, with maxCount 5 and 2 selected, the label ends in " (2/5)".
        doneButton.setText(getString(R.string.my_resume_done) + " (" + selected.size() + "/" + maxCount + ")");
        doneButton.setEnabled(!selected.isEmpty());
    }

    /**
     * Turns each uri into its string form in selection order and finishes with RESULT_OK.
     */
    private void returnSelection() {
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : selected) {
            paths.add(uri.toString());
        }
        Intent result = new Intent();
        result.putStringArrayListExtra(RESULT_IMAGES_PATH, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when one is given, so every per-photo property must be set
            // on each call.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.gallery_album_item, parent, false);
            Uri photo = photos.get(position);
            ImageView image = view.findViewById(R.id.galleryAlbumImage);
            Glide.with(GalleryAlbumActivity.this).load(photo).centerCrop().into(image);
            // Set for both states because a reused cell may still show another photo's mark.
            view.findViewById(R.id.galleryAlbumCheck).setVisibility(selected.contains(photo) ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
