package app.recycler;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The divider lines between the rows of the classic (list) layout of search results.
 */
public class ClassicDecoration extends DividerItemDecoration {

    /**
     * Draws the theme's list divider below each row of a vertical list.
     */
    public ClassicDecoration(Context context) {
        super(context, VERTICAL);
    }
}
