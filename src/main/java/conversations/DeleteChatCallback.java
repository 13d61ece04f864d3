/*
 * Receives the outcome of a chat deletion started through ConversationsMenuProvider. A failure
 * shows a red error toast, and a success logs a delete_chat event and shows the fragment's timed
 * deleted banner; both dismiss the dialog.
 */
package conversations;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.bikroy.R;

import app.analytics.Analytics2;

import app.chat.ChatManager;

import se.bratato.BratatoApplication;

import toast.MessageColor;
import toast.Toaster;

class DeleteChatCallback implements ChatManager.DeleteListener {
    final ConversationsMenuProvider menuProvider;
    final AlertDialog dialog;

    DeleteChatCallback(ConversationsMenuProvider menuProvider, AlertDialog dialog) {
        this.menuProvider = menuProvider;
        this.dialog = dialog;
    }

    @Override
    public void onError(int code) {
        new Toaster(
                BratatoApplication.appContext,
                MessageColor.RED
        ).show(R.string.conversations_layer_error_title);
        dialog.dismiss();
    }

    @Override
    public void onSuccess() {
        Analytics2.eventTracker.logEvent("delete_chat", new Bundle());
        // Needs the list view to exist, since the banner views are bound in createListView.
        menuProvider.fragment.showBlockDeleteMessage(R.string.conversations_chat_deleted);
        dialog.dismiss();
    }
}
