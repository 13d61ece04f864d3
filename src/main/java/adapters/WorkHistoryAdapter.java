/*
 * Lays out a RecyclerView of work-history entries entirely in code. Position 0 is the header,
 * positions 1 to items.size() are entries, and one footer follows them until setReadOnly is
 * called. Entry rows send their index in items to ItemClickListener. Both footer buttons share
 * footerClickListener and carry distinct view ids. setTitle and setReadOnly change state and then
 * redraw the whole list.
 */
package adapters;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bikroy.R;

import java.util.ArrayList;
import java.util.List;

import se.bratato.api.models.response.GetJobSeekerProfile;

/**
 * The work history list of the resume: the section title, one row per job (title and description; a
 * click opens it), and a footer to add another job or finish. Read-only, it shows the jobs only.
 */
public class WorkHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the index into items, which is the adapter position minus the header.
     */
    public interface ItemClickListener {
        void onItemClick(int index);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private final List<GetJobSeekerProfile.RepeatableItem> items;
    private final ItemClickListener itemClickListener;
    private final View.OnClickListener footerClickListener;
    private String title;
    private boolean readOnly;

    public WorkHistoryAdapter() {
        // Starts with no entries and no listeners, so entry rows stay unclickable and the footer
        // buttons get a null click listener.
        this(new ArrayList<>(), null, null);
    }

    public WorkHistoryAdapter(List<GetJobSeekerProfile.RepeatableItem> items, ItemClickListener itemClickListener,
                              View.OnClickListener footerClickListener) {
        // A null list becomes an empty one, so the count and type lookups never dereference null.
        // A given list is kept as it is, not copied.
        this.items = items != null ? items : new ArrayList<>();
        this.itemClickListener = itemClickListener;
        this.footerClickListener = footerClickListener;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyDataSetChanged();
    }

    public void setReadOnly() {
        // Nothing sets readOnly back to false, so the footer and the entry clicks go away for
        // good.
        this.readOnly = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count is the header plus the entries plus an optional footer. Three entries give 5
        // rows, or 4 when read-only.
        return 1 + items.size() + (readOnly ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // With 3 entries, positions 1 to 3 are entries and position 4 is the footer.
        return position <= items.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(parent.getContext());
        // The footer places its two buttons side by side, while header and entry rows stack their
        // texts.
        layout.setOrientation(viewType == TYPE_FOOTER ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (viewType == TYPE_FOOTER) {
            // Width 0 with weight 1 on both buttons splits the footer width in half.
            layout.addView(footerButton(layout, R.id.my_resume_work_history_footer_add_another, "+"),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            layout.addView(footerButton(layout, R.id.my_resume_work_history_footer_done,
                    parent.getContext().getString(R.string.my_resume_done)),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        } else {
            TextView first = new TextView(parent.getContext());
            // Header and entry rows both start with a bold text: 18 sp for the section title and
            // 16 sp for an entry's title.
            first.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewType == TYPE_HEADER ? 18 : 16);
            first.setTypeface(null, Typeface.BOLD);
            layout.addView(first);
            if (viewType == TYPE_ITEM) {
                // Entry rows get a second text for the description, which onBindViewHolder reads
                // back as child 1.
                layout.addView(new TextView(parent.getContext()));
            }
        }
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made. Children
        // are found by index when binding.
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    private TextView footerButton(LinearLayout parent, int id, String label) {
        TextView button = new TextView(parent.getContext());
        // The id lets the one shared footer listener tell the two footer buttons apart.
        button.setId(id);
        button.setText(label);
        button.setOnClickListener(footerClickListener);
        return button;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LinearLayout layout = (LinearLayout) holder.itemView;
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            ((TextView) layout.getChildAt(0)).setText(title);
        } else if (type == TYPE_ITEM) {
            // Skips the header, so position 1 binds items.get(0).
            final int index = position - 1;
            // A missing title-description sets both texts to null, which clears what a recycled
            // row showed before.
            GetJobSeekerProfile.FieldTitleDescription description = items.get(index).getFieldTitleDescription();
            ((TextView) layout.getChildAt(0)).setText(description == null ? null : description.getTitle());
            ((TextView) layout.getChildAt(1)).setText(description == null ? null : description.getDescription());
            // The listener is cleared explicitly, not just left unset, so a recycled row never
            // keeps an earlier entry's click.
            if (readOnly || itemClickListener == null) {
                layout.setOnClickListener(null);
            } else {
                layout.setOnClickListener(v -> itemClickListener.onItemClick(index));
            }
        }
    }
}
