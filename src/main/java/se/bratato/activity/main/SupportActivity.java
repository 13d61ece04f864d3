/*
 * Shows the localized Android FAQ page in a WebView and intercepts some link taps to send them to
 * native screens. handleUrl decides, and both shouldOverrideUrlLoading overloads feed it: contact
 * links open an in-app web view of the contact URL, links ending in "/post-ad" open MainActivity's
 * post-ad deep link, and mailto links start a send intent. Any other URL is left for the WebView
 * to load.
 */
package se.bratato.activity.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bikroy.R;

import app.analytics.AnalyticsTracker;
import app.common.ui.AdTextUtils;
import util.WebViewConfigurator;
import app.deeplink.PostAdItem;

import se.bratato.activity.BaseActivity;
import se.bratato.activity.WebViewActivity;

public class SupportActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, SupportActivity.class);
    }

    private WebViewClient createWebViewClient() {
        // The String overload serves older platform versions and the WebResourceRequest overload
        // serves newer ones; both share the same handleUrl logic.
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                return handleUrl(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                final String url = request.getUrl().toString();
                return handleUrl(url);
            }
        };
    }

    /**
     * Returning true tells the WebView the link was handled and not to load it. The checks run in
     * order, so a URL containing "help/contact" goes to the contact page even if it also ends in
     * "/post-ad".
     */
    private boolean handleUrl(final String url) {
        if (url == null) {
            return false;
        }

        if (url.contains("help/contact")) {
            startActivity(WebViewActivity.createIntent(getContext(), getString(R.string.more_info_contact_title), AdTextUtils.getContactUrl()));
            return true;
        }

        if (url.endsWith("/post-ad")) {
            startActivity(MainActivity.createDeepLinkIntent(getContext(), new PostAdItem()));
            return true;
        }

        if (url.startsWith("mailto:")) {
            // Only the recipient is taken from the parsed mailto link and sent as a one-element
            // EXTRA_EMAIL array.
            final MailTo mt = MailTo.parse(url);
            try {
                startActivity(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()}).setType("message/rfc822"));
            } catch (ActivityNotFoundException e) {
                // No app available to send mail; ignore the link.
            }
            // Returns true even when no mail app exists, so the WebView never tries to load the
            // mailto URL itself.
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Support");

        setTitle(getString(R.string.support_actionbar_title));

        final WebView webView = findViewById(R.id.support_webview);

        WebViewConfigurator.configure(getContext(), webView);
        webView.setWebViewClient(createWebViewClient());

        // The relative FAQ path is turned into a full localized URL before loading.
        webView.loadUrl(AdTextUtils.buildLocalizedUrl("/help/faq/android"));
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackPageView("Support");
    }

}
