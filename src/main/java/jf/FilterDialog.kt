package jf

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import evratix.ExitFormDialog

/**
 * Asks whether to leave the property type picker while [showDialog] is set; leaving calls [onConfirm].
 */
@Composable
fun FilterDialog(showDialog: MutableState<Boolean>, onConfirm: () -> Unit) {
    // Cleared before onConfirm runs, so the dialog stays closed unless onConfirm sets it again.
    // Dismissing never calls onConfirm.
    if (showDialog.value) {
        ExitFormDialog(
            onDismiss = { showDialog.value = false },
            onConfirm = {
                showDialog.value = false
                onConfirm()
            }
        )
    }
}
