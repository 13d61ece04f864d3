package picker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import evratix.ExitFormDialog

/**
 * Asks whether to leave the category picker while [dialogOpen] is set; leaving calls [onBackButton].
 */
@Composable
fun CategoryPicker(dialogOpen: MutableState<Boolean>, onBackButton: () -> Unit) {
    // Cleared before onBackButton runs, so the dialog stays closed unless the callback sets it
    // again. Dismissing never calls onBackButton.
    if (dialogOpen.value) {
        ExitFormDialog(
            onDismiss = { dialogOpen.value = false },
            onConfirm = {
                dialogOpen.value = false
                onBackButton()
            }
        )
    }
}
