/*
 * Visibility helpers for views, with vararg forms that skip null entries. Also a click listener
 * that drops clicks arriving too soon after the last accepted one.
 */
package app.binding

import android.os.SystemClock
import android.view.View

fun View.hide() {
    visibility = View.GONE
}

fun hideAll(vararg views: View?) {
    views.forEach {
        it?.hide()
    }
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun showAll(vararg views: View?) {
    views.forEach {
        it?.show()
    }
}

fun View.setThrottledClickListener(minimumIntervalInMillis: Long = 500, block: () -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        // Each listener has its own value, updated only after block returns for an accepted click.
        // With 500 ms, a click 300 ms after the last accepted one is ignored.
        private var lastClickTime: Long = 0

        override fun onClick(v: View) {
            val currentTime = SystemClock.elapsedRealtime()
            if (currentTime - lastClickTime >= minimumIntervalInMillis) {
                block.invoke()
                lastClickTime = SystemClock.elapsedRealtime()
            }
        }
    })
}
