/*
 * Hosts the Compose property-type flow for one category and hands the picked ad type key and
 * category back to the caller with RESULT_OK. createIntent supplies the category id. onClose
 * finishes without setting a result. onFinish only raises showDialog, which is shared with
 * FilterDialog, and FilterDialog's callback is finish.
 */
package se.bratato.mvvm.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import jf.FilterDialog
import evratix.showPropertyTypeNavigation

class PropertyTypeSelectionComposeActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to 0 when the extra is absent.
        val categoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, 0)

        setContent {
            val showDialog = remember { mutableStateOf(false) }

            FilterDialog(
                showDialog,
                { finish() }
            )
            showPropertyTypeNavigation(
                categoryId = categoryId,
                onClose = { finish() },
                onSuccess = { adTypeKey, categoryId ->
                    val resultIntent = Intent().apply {
                        putExtra(EXTRA_AD_TYPE_KEY, adTypeKey)
                        // This categoryId is the lambda parameter, which shadows the launch value,
                        // so the result holds whatever the navigation reports.
                        putExtra(EXTRA_CATEGORY_ID, categoryId)
                    }
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                },
                onFinish = { showDialog.value = true }
            )
        }
    }

    companion object {
        const val EXTRA_AD_TYPE_KEY = "AdTypeKey"
        const val EXTRA_CATEGORY_ID = "CategoryId"

        fun createIntent(context: Context, categoryId: Int): Intent {
            return Intent(context, PropertyTypeSelectionComposeActivity::class.java).apply {
                putExtra(EXTRA_CATEGORY_ID, categoryId)
            }
        }
    }
}
