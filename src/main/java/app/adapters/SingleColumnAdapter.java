package app.adapters;

import android.content.Context;

import app.ads.SearchResultsAdapter;
import se.bratato.api.models.request.Query;

/**
 * Search results as big cards in a single column: the cards of the fluid layout, one per row.
 */
public class SingleColumnAdapter extends FluidAdAdapter {

    /**
     * Adds nothing to FluidAdAdapter; all three arguments are passed through as given.
     */
    public SingleColumnAdapter(final Context context, final Query query, final SearchResultsAdapter.Listener listener) {
        super(context, query, listener);
    }
}
