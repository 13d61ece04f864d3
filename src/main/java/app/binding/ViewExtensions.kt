package app.binding

import android.content.res.Resources
import android.view.View

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * A null view is ignored.
 */
fun hide(view: View?) {
    view?.hide()
}

fun show(view: View?) {
    view?.show()
}

/** Hides this view and the others. */
fun View.hideAll(vararg views: View?) {
    hide()
    // Null entries are skipped, so views that may be absent can be passed as they are.
    views.forEach { it?.hide() }
}

/** Shows this view and the others. */
fun View.showAll(vararg views: View?) {
    show()
    views.forEach { it?.show() }
}

fun Float.dpToPixels(resources: Resources): Int = dpToPixels(this, resources)
