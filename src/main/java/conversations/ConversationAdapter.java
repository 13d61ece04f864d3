/*
 * Adapter for the conversation list. It holds the conversations and the set of selected ones, and
 * maps adapter positions onto them. A header row, when set, comes before the items and shifts
 * every item position by one; a footer row, when set, comes after them. Rows are built in code and
 * report clicks and long clicks by adapter position to the listener. Toggling a row updates only
 * that row, while changing the items or clearing the selection rebinds the whole list.
 */
package conversations;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.chat.ChatManager;
import se.bratato.api.models.chat.Message;
import se.bratato.api.models.chat.response.Conversation;
import time.TimeUtils;

/**
 * The list of conversations: an optional header, one row per conversation (the other user, the
 * last message and its time, in bold while unread) and an optional footer. Rows can be selected
 * for the selection-mode menu; adapter positions count the header.
 */
class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types for getItemViewType; a header or footer gets a bare holder for its inflated
     * layout.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private final Context context;
    private final ItemEvents.Listener listener;
    private final List<Conversation> items = new ArrayList<>();
    /**
     * Insertion order is kept, so getSelectedItems returns conversations in the order they were
     * selected. Membership uses Conversation's equals and hashCode.
     */
    private final Set<Conversation> selected = new LinkedHashSet<>();
    private int headerLayout;
    private int footerLayout;

    ConversationAdapter(Context context, ItemEvents.Listener listener) {
        this.context = context;
        this.listener = listener;
        // The list starts from ChatManager's current conversations; setItems replaces them later.
        items.addAll(ChatManager.INSTANCE.getConversations());
    }

    void setHeaderLayout(int layoutRes) {
        headerLayout = layoutRes;
        notifyDataSetChanged();
    }

    void setFooterLayout(int layoutRes) {
        footerLayout = layoutRes;
        notifyDataSetChanged();
    }

    /**
     * The raw list is cast without a check, so it must hold only Conversation objects. A null list
     * leaves the adapter empty.
     */
    void setItems(List conversations) {
        items.clear();
        if (conversations != null) {
            items.addAll((List<Conversation>) conversations);
        }
        // Drops selections whose conversation is no longer in the list, so the selection count
        // matches what is shown.
        selected.retainAll(items);
        notifyDataSetChanged();
    }

    Conversation getItem(int index) {
        return items.get(index);
    }

    /**
     * Takes an adapter position. With a header, position 3 is item index 2. Positions of the
     * header or footer, and -1, fall outside the items and are ignored.
     */
    void toggleItem(int position) {
        final int index = position - headerCount();
        if (index < 0 || index >= items.size()) {
            return;
        }
        final Conversation conversation = items.get(index);
        // remove returns false when the conversation was not selected, in which case it is added.
        // Each call therefore flips the selection.
        if (!selected.remove(conversation)) {
            selected.add(conversation);
        }
        notifyItemChanged(position);
    }

    int getSelectionCount() {
        return selected.size();
    }

    /**
     * Returns a copy, so clearing the selection afterwards does not empty a set already handed
     * out.
     */
    Set<Conversation> getSelectedItems() {
        return new LinkedHashSet<>(selected);
    }

    void clearSelected() {
        selected.clear();
        notifyDataSetChanged();
    }

    void exitSelectionMode() {
        clearSelected();
    }

    /**
     * A layout id of 0 means no header; the footer uses the same rule in getItemCount.
     */
    private int headerCount() {
        return headerLayout != 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // For example, a header, five conversations and a footer give 7 rows.
        return headerCount() + items.size() + (footerLayout != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With a header and five items, position 0 is the header, positions 1 to 5 are items, and
        // position 6 is the footer.
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        if (position - headerCount() < items.size()) {
            return TYPE_ITEM;
        }
        return TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            final View view = LayoutInflater.from(context)
                    .inflate(viewType == TYPE_HEADER ? headerLayout : footerLayout, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return new ConversationHolder(context, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ConversationHolder) {
            // Removes the header offset to index into the items list.
            final Conversation conversation = items.get(position - headerCount());
            ((ConversationHolder) holder).bind(conversation, selected.contains(conversation));
        }
    }

    /**
     * The events of the rows.
     */
    static final class ItemEvents {

        private ItemEvents() {
        }

        interface Listener {
            void onItemClick(int position);

            boolean onItemLongClick(int position);
        }
    }

    private static final class ConversationHolder extends RecyclerView.ViewHolder {

        private final TextView name;
        private final TextView lastMessage;
        private final TextView time;

        ConversationHolder(Context context, ItemEvents.Listener listener) {
            // The row is a vertical LinearLayout of name, last message and time, with 16dp padding
            // on every side.
            super(new LinearLayout(context));
            final LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);

            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            lastMessage = new TextView(context);
            lastMessage.setSingleLine(true);
            lastMessage.setEllipsize(TextUtils.TruncateAt.END);
            time = new TextView(context);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            row.addView(name);
            row.addView(lastMessage);
            row.addView(time);

            // getBindingAdapterPosition can be -1 if the row has left the adapter. toggleItem
            // rejects that value as out of range.
            itemView.setOnClickListener(v -> listener.onItemClick(getBindingAdapterPosition()));
            itemView.setOnLongClickListener(v -> listener.onItemLongClick(getBindingAdapterPosition()));
        }

        void bind(Conversation conversation, boolean isSelected) {
            final ChatManager chatManager = ChatManager.INSTANCE;
            // Unread conversations show the name and last message in bold.
            final boolean unread = chatManager.hasUnread(conversation);
            final Message message = conversation.getLastMessage();

            name.setText(chatManager.getRemoteUsername(conversation));
            name.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
            lastMessage.setText(message == null ? "" : TimeUtils.getMessageText(message));
            lastMessage.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
            // With no last message, the row shows empty message and time texts. Otherwise the time
            // reads relative to now at minute resolution.
            time.setText(message == null ? ""
                    : DateUtils.getRelativeTimeSpanString(message.getSentAtInMilli(), System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS));
            itemView.setActivated(isSelected);
            // Selected rows are marked as activated and given a translucent tint; unselected rows
            // have the background cleared to 0.
            itemView.setBackgroundColor(isSelected ? 0x1F000000 : 0);
        }
    }
}
