/*
 * Wraps an already inflated view tree and holds typed references to a chat icon text view, a
 * counter text view and the root frame. bind looks these up once, and callers then read them
 * through the public fields. There is no inflate method, so callers inflate the layout themselves
 * and pass its root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

public final class ChatIconBinding {
    private final FrameLayout root;

    public final BetterTextView chatIcon;

    public final FrameLayout container;

    public final BetterTextView iconChatsCounter;

    private ChatIconBinding(FrameLayout rootView, BetterTextView chatIcon,
            FrameLayout container, BetterTextView iconChatsCounter) {
        this.root = rootView;
        this.chatIcon = chatIcon;
        this.container = container;
        this.iconChatsCounter = iconChatsCounter;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static ChatIconBinding bind(View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        // A null lookup leaves this block with break and falls through to the throw below; full
        // success returns from inside the block, so the code after it runs only on failure.
        missingId: {
            id = R.id.chat_icon;
            BetterTextView chatIcon = ViewBindings.findChildViewById(rootView, id);
            if (chatIcon == null) {
                break missingId;
            }

            // container is not looked up but is the root itself, so container and getRoot() return
            // the same object. A root that is not a FrameLayout throws ClassCastException here,
            // but only once chat_icon was found.
            FrameLayout container = (FrameLayout) rootView;

            id = R.id.icon_chats_counter;
            BetterTextView iconChatsCounter = ViewBindings.findChildViewById(rootView, id);
            if (iconChatsCounter == null) {
                break missingId;
            }

            return new ChatIconBinding((FrameLayout) rootView, chatIcon, container, iconChatsCounter);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
