/*
 * Renders a full-screen white column with three parts: a header whose back and close buttons call
 * onBack and onCloseClick, an optional icon drawn from pageIndex as a drawable resource id, and a
 * lazily built list with one tappable row per category. A tap passes the category id to
 * onTabSelected. The composable keeps no state of its own.
 */
package app.property.type

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.category.CategoryNode
import com.bikroy.R
import evratix.ScreenHeader

/**
 * The property subcategories that offer the chosen ad type, under the ad type's icon ([pageIndex]);
 * choosing one calls [onTabSelected] with its id.
 */
@Composable
fun PropertySubCategoryViewScreen(
    pageIndex: Int,
    categories: List<CategoryNode>,
    onBack: () -> Unit,
    onCloseClick: () -> Unit,
    onTabSelected: (Int) -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        ScreenHeader(title = stringResource(R.string.select_category), onBack = onBack, onClose = onCloseClick)
        // Zero stands for no icon, since painterResource needs a real resource id.
        if (pageIndex != 0) {
            Image(
                painter = painterResource(pageIndex),
                contentDescription = null,
                modifier = Modifier.padding(16.dp).size(48.dp)
            )
        }
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // A null name shows as blank text, and a null id leaves the row inert. clickable comes
            // before padding, so the padded area is tappable too.
            items(categories) { category ->
                BasicText(
                    text = category.name ?: "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { category.id?.let(onTabSelected) }
                        .padding(horizontal = 16.dp, vertical = 14.dp),
                    style = TextStyle(fontSize = 16.sp)
                )
            }
        }
    }
}
