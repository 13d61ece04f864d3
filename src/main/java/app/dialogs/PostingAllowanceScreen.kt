package app.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.bikroy.R
import se.bratato.activity.MembershipActivity
import se.bratato.activity.WebViewActivity

/**
 * Tells the seller about the limit of free ads per category, with links to the posting rules and to
 * membership, which lifts the limit.
 */
class PostingAllowanceScreen : DialogFragment() {

    /**
     * AlertDialog buttons close the dialog after their listener runs. The neutral and negative
     * buttons therefore close it as they open their screen.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.post_free_ad)
            .setMessage(R.string.rejection_over_limit_text)
            .setPositiveButton(android.R.string.ok) { _, _ -> dismiss() }
            .setNeutralButton(R.string.posting_rules) { _, _ ->
                startActivity(WebViewActivity.createIntent(context, getString(R.string.posting_rules), getString(R.string.posting_rules_url)))
            }
            .setNegativeButton(R.string.members) { _, _ ->
                startActivity(MembershipActivity.createIntent(requireContext()))
            }
            .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(): PostingAllowanceScreen = PostingAllowanceScreen()
    }
}
