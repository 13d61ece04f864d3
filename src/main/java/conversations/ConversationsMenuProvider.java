/*
 * Menu of the conversation list in selection mode, holding a single remove action. Choosing it
 * opens a confirm dialog, and confirming hands the adapter's selected conversations to ChatManager
 * for deletion, then leaves selection mode.
 */
package conversations;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuProvider;

import com.bikroy.R;

import app.chat.ChatManager;
import app.ui.binding.ChatDeleteBlockDialogBinding;

/**
 * The action bar menu of the conversation list while conversations are selected: delete the
 * selected conversations after the user confirms.
 */
final class ConversationsMenuProvider implements MenuProvider {

    final ConversationsFragment fragment;

    ConversationsMenuProvider(ConversationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        // SHOW_AS_ACTION_ALWAYS keeps the remove action in the bar instead of the overflow menu.
        menu.add(Menu.NONE, R.id.delete, Menu.NONE, R.string.remove)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        // Returning false for other items lets other menu handlers process them.
        if (menuItem.getItemId() == R.id.delete) {
            showDeleteDialog();
            return true;
        }
        return false;
    }

    private void showDeleteDialog() {
        // Inflated with no parent, because the view is given to the dialog through setView.
        final ChatDeleteBlockDialogBinding binding =
                ChatDeleteBlockDialogBinding.inflate(LayoutInflater.from(fragment.requireContext()), null, false);
        final AlertDialog dialog = new AlertDialog.Builder(fragment.requireContext())
                .setView(binding.getRoot())
                .create();

        binding.message.setText(R.string.settings_message_sure_want_to_delete);
        binding.positiveButton.setText(R.string.remove);
        binding.negativeButton.setText(R.string.cancel);
        binding.positiveButton.setOnClickListener(v -> {
            // getSelectedItems returns a copy, so exitSelectionMode clearing the selection on the
            // next line does not change what is passed for deletion. The dialog goes to
            // DeleteChatCallback along with it.
            ChatManager.INSTANCE.deleteConversations(fragment.adapter.getSelectedItems(),
                    new DeleteChatCallback(this, dialog));
            fragment.exitSelectionMode();
        });
        binding.negativeButton.setOnClickListener(v -> dialog.dismiss());
        binding.close.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
