/*
 * Navigation target for a single chat window, identified by the chat id string it was built with.
 */
package app.deeplink;

public class ChatWindowItem implements NavigationItem {

    private final String chatId;

    public ChatWindowItem(String chatId) {
        this.chatId = chatId;
    }

    public String getChatId() {
        return this.chatId;
    }

    @Override
    public NavigationType getType() {
        return NavigationType.CHAT_WINDOW;
    }
}
