/*
 * Resolves theme attribute values and gives out layout inflaters themed with the light or dark app
 * style chosen in AppSettings.
 */
package app.common.ui

import account.AppSettings
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import com.bikroy.R

object ThemeUtils {

    /**
     * Returns this same object.
     */
    val impl: ThemeUtils
        get() = this

    @JvmStatic
    fun getColor(context: Context, attr: Int): Int {
        return resolveThemeAttr(context, attr)
    }

    @JvmStatic
    fun getThemedInflater(context: Context?, inflater: LayoutInflater): LayoutInflater {
        return inflateWithTheme(context, inflater)
    }

    @JvmStatic
    fun resolveThemeAttr(context: Context, attr: Int): Int {
        val resolvedAttr = TypedValue()
        val theme = context.theme
        theme.resolveAttribute(attr, resolvedAttr, true)
        return resolvedAttr.data
    }

    @JvmStatic
    fun getThemeResId(): Int {
        return if (AppSettings.isDarkTheme()) R.style.AppThemeDark else R.style.AppTheme
    }

    @JvmStatic
    fun inflateWithTheme(context: Context?, inflater: LayoutInflater): LayoutInflater {
        return inflater.cloneInContext(ContextThemeWrapper(context, getThemeResId()))
    }
}
