@file:JvmName("ViewUtils2")

package app.common.ui

import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.widget.NestedScrollView

fun Activity.hideKeyboard() {
    val inputMethodManager = getSystemService(
        Activity.INPUT_METHOD_SERVICE
    ) as InputMethodManager
    //Find the currently focused view, so we can grab the correct window token from it.
    var view: View? = currentFocus
    //If no view currently has focus, create a new one, just so we can grab a window token from it
    if (view == null) {
        // A fresh View is used only to supply a window token when nothing has focus.
        view = View(this)
    }
    inputMethodManager.hideSoftInputFromWindow(
        view.windowToken,
        0
    )
}

fun NestedScrollView.scrollToBottom() {
    // There must be at least one child, or lastChild is null.
    val lastChild = getChildAt(childCount - 1)
    val bottom = lastChild.bottom + paddingBottom
    // Example: child bottom 2000 plus padding 40, with scrollY 500 and height 1000, scrolls by
    // 540. A negative delta scrolls up.
    val delta = bottom - (scrollY + height)
    smoothScrollBy(0, delta)
}
