/*
 * Three composables for the post-ad category step. CategorySelectionContent lists a category's
 * subcategories from a view model, loads each row's icon over the network and places ScreenHeader
 * above the list. The header's back action calls onClose and its close action calls onDialogOpen.
 * ExitFormDialog reports only through its own two callbacks, so showing and hiding it is left to
 * the caller.
 */
package evratix

import adpost.CategoryListViewModel
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import app.category.CategoryRegistry
import com.bikroy.R
import com.bumptech.glide.Glide

/**
 * The subcategories of a category to post an ad in, each with its icon; back calls [onClose], the close
 * button [onDialogOpen] (which asks to leave the form), a subcategory [onCategoryClicked] with its id.
 */
@Composable
fun CategorySelectionContent(
    categoryId: Int,
    imageBaseUrl: String,
    onClose: () -> Unit,
    onCategoryClicked: (Int) -> Unit,
    onDialogOpen: () -> Unit
) {
    // viewModel() returns the same instance for the nearest view model store owner across
    // recompositions, so the subcategories survive recomposition.
    val viewModel: CategoryListViewModel = viewModel()
    // Runs on every recomposition with the current id, so a new categoryId reaches the view model
    // without extra wiring.
    viewModel.setCategoryId(categoryId)
    val categories = viewModel.subcategories
    // Falls back to the generic select-category text when the registry has no category for the id
    // or the category's name is null.
    val title = CategoryRegistry.INSTANCE.getCategoryById(categoryId)?.name ?: stringResource(R.string.select_category)

    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        ScreenHeader(title = title, onBack = onClose, onClose = onDialogOpen)
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Rows whose category has a null id still appear but do nothing when clicked, because
            // let skips the callback.
            items(categories) { category ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { category.id?.let(onCategoryClicked) }
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The factory creates the ImageView once per row, while update runs again on
                    // recomposition and loads the icon from the base plus "/" plus the id: base B
                    // and id 12 give B/12.
                    AndroidView(
                        modifier = Modifier.size(32.dp),
                        factory = { context -> ImageView(context) },
                        update = { imageView ->
                            Glide.with(imageView).load(imageBaseUrl + "/" + category.id).into(imageView)
                        }
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    // A null name shows as empty text instead of failing.
                    BasicText(text = category.name ?: "", style = TextStyle(fontSize = 16.sp))
                }
            }
        }
    }
}

/**
 * A screen title with back and close buttons.
 */
@Composable
internal fun ScreenHeader(title: String, onBack: (() -> Unit)?, onClose: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Passing null for onBack hides the back control entirely; the title and the close button
        // remain.
        if (onBack != null) {
            Row(modifier = Modifier.clickable { onBack() }.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Image(painter = painterResource(R.drawable.icon_back), contentDescription = null, modifier = Modifier.size(24.dp))
                BasicText(text = stringResource(R.string.email_or_phone_go_back))
            }
        }
        // weight(1f) gives the title all the width left between the two controls, which keeps the
        // close button at the end of the row.
        BasicText(
            text = title,
            modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
            style = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold)
        )
        Row(modifier = Modifier.clickable { onClose() }.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Image(painter = painterResource(R.drawable.icon_close), contentDescription = null, modifier = Modifier.size(24.dp))
            BasicText(text = stringResource(R.string.numeric_filter_close))
        }
    }
}

/**
 * Asks whether to leave the post-ad form.
 */
@Composable
fun ExitFormDialog(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // Tapping outside or pressing back calls onDismiss, the same as the no button; only yes calls
    // onConfirm.
    Dialog(onDismissRequest = onDismiss) {
        Column(modifier = Modifier.background(Color.White).padding(24.dp)) {
            BasicText(
                text = stringResource(R.string.post_ad_v2_exit_form_title),
                style = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold)
            )
            BasicText(
                text = stringResource(R.string.post_ad_v2_exit_form_message),
                modifier = Modifier.padding(top = 8.dp)
            )
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                horizontalArrangement = Arrangement.End
            ) {
                // The yes action comes first, and the bold no action sits at the end of the row.
                BasicText(
                    text = stringResource(R.string.post_edit_ad_close_yes),
                    modifier = Modifier.clickable { onConfirm() }.padding(8.dp)
                )
                Box(modifier = Modifier.width(16.dp))
                BasicText(
                    text = stringResource(R.string.post_edit_ad_close_no),
                    modifier = Modifier.clickable { onDismiss() }.padding(8.dp),
                    style = TextStyle(fontWeight = FontWeight.Bold)
                )
            }
        }
    }
}
