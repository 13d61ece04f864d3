/*
 * Adds a gap under every list item, the last one included, by setting only the bottom offset each
 * time RecyclerView asks for it.
 */
package app.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bikroy.R;

/**
 * Leaves a gap (gap_8) below each item of a list.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public ItemSpacingDecoration(Context context) {
        // The dimension is converted once to whole pixels and reused for every item.
        this.spacing = context.getResources().getDimensionPixelSize(R.dimen.gap_8);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.bottom = spacing;
    }
}
