/*
 * Shows a web page in a WebView and turns certain URLs into activity results or other app screens.
 * Every static factory goes through buildIntent, and some add extras that onCreate reads into
 * fields: return URLs, an origin check and a promotion flag. shouldOverrideUrlLoading tests each
 * link in a fixed order, and the first match wins. A match on the success, fail or cancel URL, or
 * a "vcode" link, sets RESULT_OK and finishes. Other matches open app screens or dial and mail
 * intents, and unmatched URLs load in place with a spinner. Back steps through the WebView's
 * history before leaving.
 */
package se.bratato.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.bikroy.R;

import app.deeplink.PostAdItem;
import se.bratato.activity.main.MainActivity;
import se.bratato.activity.main.SupportActivity;

import app.search.AdPageType;
import text.StringUtils;
import app.common.ui.ThemeUtils;
import app.common.ui.AdTextUtils;

public class WebViewActivity extends BaseActivity {

    private View progressBar;
    private WebView webView;
    /**
     * Substring that marks the success page; null or empty skips the success check.
     */
    private String successUrl;
    private String failUrl;
    private String cancelUrl;
    /**
     * Only echoed back in the cancel result under the same "ListingWithPromotion" key.
     */
    private boolean listingWithPromotion;
    /**
     * When true, the success and fail URLs must also contain "origin=bratato-android" to count;
     * the cancel check ignores it.
     */
    private boolean checkOrigin;

    /**
     * Same as createIntentWithToolbar with the toolbar shown.
     */
    public static Intent createIntent(Context context, String title, String webUrl) {
        return createIntentWithToolbar(context, title, webUrl, true);
    }

    public static Intent createIntentWithToolbar(Context context, String title,
            String webUrl, boolean showToolbar) {
        return buildIntent(context, title, webUrl, showToolbar, null, null, false);
    }

    public static Intent createIntentWithReturnUrls(Context context, String title,
            String webUrl, boolean showToolbar, String successUrl, String failUrl) {
        return buildIntent(context, title, webUrl, showToolbar, successUrl, failUrl, false);
    }

    /**
     * Adds the cancel URL and origin flag as separate extras after buildIntent; the other
     * factories leave them out, so onCreate reads null and false.
     */
    public static Intent createIntentWithCancelUrl(Context context, String title, String webUrl, boolean showToolbar,
            String successUrl, String failUrl, String cancelUrl, boolean checkOrigin) {
        Intent intent = buildIntent(context, title, webUrl, showToolbar, successUrl, failUrl, false);
        intent.putExtra("cancelledUrl", cancelUrl);
        intent.putExtra("checkOrigin", checkOrigin);
        return intent;
    }

    public static Intent createIntentWithPromotion(Context context, String title, String webUrl, boolean showToolbar,
            String successUrl, String failUrl, String cancelUrl, boolean checkOrigin, boolean listingWithPromotion) {
        Intent intent = createIntentWithCancelUrl(context, title, webUrl, showToolbar, successUrl, failUrl, cancelUrl,
                checkOrigin);
        intent.putExtra("ListingWithPromotion", listingWithPromotion);
        return intent;
    }

    /**
     * Writes all six keys on each call, null strings included; only createIntentWithJobsVertical
     * passes true for the jobs flag.
     */
    private static Intent buildIntent(Context context, String title, String webUrl, boolean showToolbar,
            String successUrl, String failUrl, boolean isJobsVertical) {
        final Intent intent = new Intent(context, WebViewActivity.class);

        intent.putExtra("title", title);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("showToolbar", showToolbar);
        intent.putExtra("successUrl", successUrl);
        intent.putExtra("failUrl", failUrl);
        intent.putExtra("jobsVertical", isJobsVertical);

        return intent;
    }

    public static Intent createIntentWithJobsVertical(Context context, String title,
            String webUrl, boolean showToolbar, boolean jobsVertical) {
        return buildIntent(context, title, webUrl, showToolbar, null, null, jobsVertical);
    }

    @Override
    public void onBackPressed() {
        // Navigates back inside the page history first, and leaves the activity only when there is
        // no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("webUrl");
        // When the extra is missing, the toolbar is shown by default.
        boolean isShowToolbar = getIntent().getBooleanExtra("showToolbar", true);
        boolean isJobsVertical = getIntent().getBooleanExtra("jobsVertical", false);
        successUrl = getIntent().getStringExtra("successUrl");
        failUrl = getIntent().getStringExtra("failUrl");
        cancelUrl = getIntent().getStringExtra("cancelledUrl");
        checkOrigin = getIntent().getBooleanExtra("checkOrigin", false);
        listingWithPromotion = getIntent().getBooleanExtra("ListingWithPromotion", false);

        // A null or blank URL makes the activity finish.
        if (url == null || url.trim().isEmpty()) {
            finish();
        }
        setContentView(R.layout.activity_web_view);
        if (isShowToolbar) {
            // A null title falls back to the R.string.market text.
            setTitle(title == null ? getString(R.string.market) : title);
            if (isJobsVertical) {
                Toolbar toolbar = findViewById(R.id.toolbar);
                toolbar.setBackgroundColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_blue));
            }
        } else {
            // Only this branch checks for a missing toolbar; the jobs branch above uses the view
            // directly.
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
        }
        progressBar = findViewById(R.id.web_view_progressBar);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);
        webView.setClickable(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All checks use substring matching on the full URL, so order matters. Any link
                // containing the localized "/ads" path opens the main search-results tab, and the
                // page stays where it is.
                if (url.contains(AdTextUtils.buildLocalizedUrl("/ads"))) {
                    startActivity(MainActivity.createTabIntent(getActivity(), AdPageType.SERP));
                    return true;
                }
                if (!StringUtils.isEmpty(successUrl) && url.contains(successUrl)
                        && (!checkOrigin || url.contains("origin=bratato-android"))) {
                    Intent intent = new Intent()
                            .putExtra("returnUrlType", ReturnUrlType.SUCCESS);
                    // Success sends "extras" true and failure sends false; the cancel branch
                    // instead returns the promotion flag.
                    intent.putExtra("extras", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    return true;
                } else if (!StringUtils.isEmpty(failUrl) && url.contains(failUrl)
                        && (!checkOrigin || url.contains("origin=bratato-android"))) {
                    Intent intent = new Intent()
                            .putExtra("returnUrlType", ReturnUrlType.FAILURE);
                    intent.putExtra("extras", false);
                    setResult(RESULT_OK, intent);
                    finish();
                    return true;
                } else if (!StringUtils.isEmpty(cancelUrl) && url.contains(cancelUrl)) {
                    Intent intent = new Intent()
                            .putExtra("returnUrlType", ReturnUrlType.CANCEL);
                    intent.putExtra("ListingWithPromotion", listingWithPromotion);
                    setResult(RESULT_OK, intent);
                    finish();
                    return true;
                } else if (url.endsWith("/post-ad")) {
                    startActivity(
                            MainActivity.createDeepLinkIntent(getContext(), new PostAdItem()));
                    return true;
                } else if (url.contains("vcode")) {
                    // The voucher code is the part after "=" and is handed back as the result data
                    final String[] code = url.split("=");
                    final Intent intent = new Intent().setData(Uri.parse(code[1]));
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (url.contains("tel:")) {
                    // Phone and mail links are handed to the system dialer or mail apps instead of
                    // loading in the WebView.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.contains("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.endsWith("stay-safe")) {
                    startActivity(StaySafeActivity.newIntent(getContext()));
                    return true;
                } else if (url.contains("helpcenter")) {
                    startActivity(SupportActivity.newIntent(getContext()));
                    return true;
                }
                // Any URL not matched above shows the spinner, which onPageFinished hides, and
                // loads in this same view.
                progressBar.setVisibility(View.VISIBLE);
                view.loadUrl(url);
                return false;
            }
        });
        // Starts the first load with the URL from the intent; later navigation goes through the
        // client above.
        webView.loadUrl(url);
    }

    /**
     * Sent back under the "returnUrlType" extra to tell the caller which return URL ended the
     * page.
     */
    public enum ReturnUrlType {
        SUCCESS,
        FAILURE,
        CANCEL
    }
}
