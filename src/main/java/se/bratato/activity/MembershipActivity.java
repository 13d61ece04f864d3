package se.bratato.activity;

import android.content.Context;
import android.content.Intent;

import com.bikroy.R;

import app.common.ui.AdTextUtils;

/**
 * The membership page of the site (plans and their benefits), in the app's web view.
 */
public class MembershipActivity extends WebViewActivity {

    public static Intent createIntent(Context context) {
        // The base intent carries the title and URL; setClass then opens this class with the same
        // extras.
        return WebViewActivity.createIntent(context, context.getString(R.string.members), AdTextUtils.getMembershipUrl())
                .setClass(context, MembershipActivity.class);
    }

    public static Intent newIntent(Context context) {
        return createIntent(context);
    }
}
