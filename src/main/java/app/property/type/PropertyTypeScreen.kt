/*
 * Shows a header and two icon rows, sale first and then rent. A tap on a row calls onTypeSelected
 * with AdType.FOR_SALE or AdType.FOR_RENT, and the header's back and close buttons call onFinish
 * and onClose. TypeRow draws each row, and the screen holds no state, so the caller decides what
 * follows a choice.
 */
package app.property.type

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bikroy.R
import evratix.ScreenHeader
import se.bratato.api.models.AdType

/**
 * Chooses whether the property is for sale or for rent; back calls [onFinish], close [onClose].
 */
@Composable
fun PropertyTypeScreen(
    onTypeSelected: (AdType) -> Unit,
    onFinish: () -> Unit,
    onClose: () -> Unit
) {
    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        ScreenHeader(title = stringResource(R.string.select_category), onBack = onFinish, onClose = onClose)
        // Each lambda fixes its own AdType, so the two rows differ only in icon, label and that
        // value.
        TypeRow(R.drawable.icon_home_for_sale, stringResource(R.string.for_sale)) { onTypeSelected(AdType.FOR_SALE) }
        TypeRow(R.drawable.icon_home_for_rent, stringResource(R.string.for_rent)) { onTypeSelected(AdType.FOR_RENT) }
    }
}

/**
 * Draws one full-width row; icon is a drawable resource id handed to painterResource.
 */
@Composable
private fun TypeRow(icon: Int, label: String, onClick: () -> Unit) {
    // clickable precedes padding in the modifier chain, so touches on the 16dp padding also
    // trigger onClick.
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onClick() }.padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // No content description, because the label text beside the icon names the choice.
        Image(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(40.dp))
        Spacer(modifier = Modifier.width(16.dp))
        BasicText(text = label, style = TextStyle(fontSize = 16.sp))
    }
}
