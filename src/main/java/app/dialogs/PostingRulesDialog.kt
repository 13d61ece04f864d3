/*
 * Dialog that shows the ad posting rules in a full-size, transparent, untitled window. Creating
 * the view leaves a Bugsnag breadcrumb, fills the second rule with the market name and wires two
 * clicks. The "see all rules" link tracks a tap together with the current account id and then
 * opens the full rules page in a WebViewActivity. The close button dismisses the dialog.
 */
package app.dialogs

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import account.AccountManager
import app.analytics.AnalyticsTracker
import resources.StringResources
import app.common.ui.ThemeUtils
import com.bikroy.R
import se.bratato.activity.WebViewActivity
import ui.fragment.SessionMenuFragment

class PostingRulesDialog : SessionMenuFragment() {
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("PostAdPostingRule")
        dialog?.window?.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
            // A transparent window background lets the layout's own background and shape show, and
            // MATCH_PARENT makes the window fill the screen.
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        val rootView = ThemeUtils.inflateWithTheme(activity, inflater)
            .inflate(R.layout.dialog_ad_posting_rule, container, false)
        // Substitutes the market name string for the "market" placeholder of the second rule text.
        rootView.findViewById<TextView>(R.id.rule2).text =
            StringResources.format(R.string.posting_rules_row_2, "market", getString(R.string.market))
        rootView.findViewById<TextView>(R.id.linkSeeAllRules).setOnClickListener(::onPostingRulesClick)
        rootView.findViewById<View>(R.id.close).setOnClickListener(::onCloseClick)
        return rootView
    }

    private fun onPostingRulesClick(v: View) {
        AnalyticsTracker.trackTapWithUser("PostAdPostingRule", "PostingRule", "PostAdPostingRule", AccountManager.INSTANCE.accountId)
        // The title and URL both come from string resources, so the linked page can be changed
        // without code changes.
        startActivity(WebViewActivity.createIntent(context, getString(R.string.posting_rules), getString(R.string.posting_rules_url)))
    }

    private fun onCloseClick(v: View?) {
        dismiss()
    }
}
