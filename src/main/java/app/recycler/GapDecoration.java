package app.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given size (pixels) between the items of a grid: half of it on each side of an item.
 */
public class GapDecoration extends RecyclerView.ItemDecoration {
    private final int halfGap;

    public GapDecoration(int gap) {
        // Integer division, so an odd gap loses a pixel. A gap of 9 gives 4 per side and 8 between
        // two items.
        this.halfGap = gap / 2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Every item gets the same offsets, so the outer edges of the grid get half a gap too.
        outRect.set(halfGap, halfGap, halfGap, halfGap);
    }
}
