package app.recycler;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Divider lines between the items of a vertical list.
 */
public class ItemDividerDecoration extends DividerItemDecoration {

    /**
     * Draws the theme's list divider below each row of a vertical list.
     */
    public ItemDividerDecoration(Context context) {
        super(context, VERTICAL);
    }
}
