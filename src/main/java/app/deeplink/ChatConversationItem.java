/*
 * Stateless navigation target that routes to the chat conversation list.
 */
package app.deeplink;

public class ChatConversationItem implements NavigationItem {

    @Override
    public NavigationType getType() {
        return NavigationType.CHAT_CONVERSATION;
    }
}
