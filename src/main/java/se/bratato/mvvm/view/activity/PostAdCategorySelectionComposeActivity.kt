/*
 * Hosts a Compose screen for choosing a category and returns the clicked category id to the caller
 * as the activity result. onCreate reads the current category id and image base URL from the
 * launching intent and hands them to CategorySelectionContent. createIntent writes those two
 * values under the same extra keys that onCreate reads. A single remembered dialogOpen state links
 * the two composables: the content's onDialogOpen callback sets it to true, and CategoryPicker
 * receives that same state object.
 */
package se.bratato.mvvm.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import picker.CategoryPicker
import evratix.CategorySelectionContent

class PostAdCategorySelectionComposeActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the caller gave no CategoryId extra, this falls back to 0.
        val categoryId = intent.getIntExtra("CategoryId", 0)
        val imageBaseUrl = intent.getStringExtra("ImageBaseUrl")

        setContent {
            // remember keeps the same state object across recompositions, so the flag stays true
            // once it is set.
            val dialogOpen = remember { mutableStateOf(false) }

            // Gets the dialog state; its callback finishes the activity
            CategoryPicker(
                dialogOpen = dialogOpen,
                onBackButton = { finish() }
            )

            // Picking a category returns its id to the caller
            CategorySelectionContent(
                categoryId = categoryId,
                imageBaseUrl = imageBaseUrl!!,
                onClose = { finish() },
                onCategoryClicked = { clickedCategory ->
                    val resultIntent = Intent().apply {
                        // This uses the same "CategoryId" key as the incoming extra, so callers
                        // read the result with the key they used to launch.
                        putExtra("CategoryId", clickedCategory)
                    }
                    setResult(RESULT_OK, resultIntent)
                    finish()
                },
                onDialogOpen = { dialogOpen.value = true }
            )
        }
    }

    companion object {
        /**
         * The extra keys written here must stay in step with the ones read in onCreate.
         */
        fun createIntent(context: Context, categoryId: Int, imageBaseUrl: String?): Intent {
            return Intent(context, PostAdCategorySelectionComposeActivity::class.java).apply {
                putExtra("CategoryId", categoryId)
                putExtra("ImageBaseUrl", imageBaseUrl)
            }
        }
    }
}
