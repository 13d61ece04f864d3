/*
 * Helpers for chat times kept as epoch-millisecond strings, and for ordering conversations by
 * their latest message.
 */
package time;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.bratato.api.models.chat.Message;
import se.bratato.api.models.chat.response.Conversation;

/**
 * Chat timestamps: milliseconds since the epoch, as strings.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Sorts conversations by their last message, newest first; conversations without one go last.
     */
    public static void sort(final List<Conversation> conversations) {
        Collections.sort(conversations, new Comparator<Conversation>() {
            @Override
            public int compare(final Conversation first, final Conversation second) {
                // The arguments are swapped to get descending order: times 9 and 5 put the
                // conversation at 9 first. A missing last message counts as 0 and so sorts after
                // any later time. Equal times keep their order, since the sort is stable.
                return Long.compare(lastMessageTime(second), lastMessageTime(first));
            }
        });
    }

    private static long lastMessageTime(final Conversation conversation) {
        final Message message = conversation.getLastMessage();
        return message == null ? 0L : message.getSentAtInMilli();
    }

    public static String getMessageText(final Message message) {
        final String text = message.getText();
        return text == null ? "" : text;
    }
}
