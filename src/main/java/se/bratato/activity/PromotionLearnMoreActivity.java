/*
 * Shows an explanation screen for one promotion type chosen by an intent extra. createIntent
 * stores the enum's name as a string, and onCreate parses it back, falling back to UNKNOWN when it
 * can't. onCreate inflates the layout and shows or hides the bundle-only views. It then lets the
 * switch fill the title, message, icon and example screenshot through show, where a zero resource
 * id hides the icon or screenshot. A close button finishes the screen, and a call button opens the
 * dialer with the support number.
 */
package se.bratato.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bikroy.R;

import app.ui.binding.TopAdBumpUpLearnMoreBinding;
import resources.StringResources;
import se.bratato.api.models.response.PromotionType;

/**
 * Explains what a promotion (top ad, bump up, urgent ad, urgent bundle, featured ad) does, with a picture
 * of where it shows and a link to call support.
 */
public class PromotionLearnMoreActivity extends BaseActivity {

    /**
     * The promotion type travels under this key as its enum name, a plain string, and onCreate
     * turns it back into the enum with valueOf.
     */
    private static final String EXTRA_PROMOTION_TYPE = "promotionType";

    public static Intent createIntent(Context context, PromotionType type) {
        Intent intent = new Intent(context, PromotionLearnMoreActivity.class);
        // A null type is stored as UNKNOWN's name, so an intent built here always carries a name
        // that valueOf can parse.
        intent.putExtra(EXTRA_PROMOTION_TYPE, type == null ? PromotionType.UNKNOWN.name() : type.name());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TopAdBumpUpLearnMoreBinding binding = TopAdBumpUpLearnMoreBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());

        PromotionType type;
        try {
            // valueOf throws IllegalArgumentException for a name that matches no constant and
            // NullPointerException when the extra is absent. Both cases become UNKNOWN, which
            // reaches the switch's default branch.
            type = PromotionType.valueOf(getIntent().getStringExtra(EXTRA_PROMOTION_TYPE));
        } catch (IllegalArgumentException | NullPointerException e) {
            type = PromotionType.UNKNOWN;
        }

        // These seven views are shown only for URGENT_BUNDLE. For every other type they are hidden
        // before the switch runs, so show never has to touch them.
        View[] bundleViews = {binding.urgentBundleHeader1, binding.urgentBundleHeader2, binding.urgentBundleHeader3,
                binding.urgentBundleText, binding.urgentBundleText1, binding.urgentBundleText2, binding.urgentBundleText3};
        for (View view : bundleViews) {
            view.setVisibility(type == PromotionType.URGENT_BUNDLE ? View.VISIBLE : View.GONE);
        }
        // The second message view is hidden for every type; only learnMoreMessage1 carries text.
        binding.learnMoreMessage2.setVisibility(View.GONE);

        switch (type) {
            case TOP_AD:
                show(binding, R.string.promotion_top_ad, R.string.promotion_top_ad_message, R.drawable.icon_top_ad_promote, R.drawable.top_ad_info);
                break;
            case BUMP_UP:
                show(binding, R.string.promotion_bump_up, R.string.promotion_bump_up_message, R.drawable.icon_bump_up_promote, R.drawable.bump_up_info);
                break;
            case URGENT_AD:
                // A screen id of 0 makes show hide the screenshot view, so the urgent ad page has
                // an icon but no example picture.
                show(binding, R.string.promotion_urgent_ad, R.string.promotion_urgent_ad_message, R.drawable.icon_urgent, 0);
                break;
            case FEATURED_AD:
                show(binding, R.string.featured_ad, R.string.featured_ad_message, R.drawable.featured_ad, R.drawable.featured_ads_info);
                break;
            case URGENT_BUNDLE:
                // A message id of 0 leaves learnMoreMessage1 alone in show, so the next statement
                // can fill it with a formatted text that names the three bundled promotions.
                show(binding, R.string.urgent_bundle, 0, R.drawable.icon_urgent, 0);
                binding.learnMoreMessage1.setText(StringResources.format(R.string.promotion_urgent_bundle_message,
                        "bullet_one", getString(R.string.promotion_top_ad),
                        "bullet_two", getString(R.string.promotion_bump_up),
                        "bullet_three", getString(R.string.promotion_urgent_ad)));
                binding.urgentBundleHeader1.setText(R.string.promotion_top_ad);
                binding.urgentBundleText1.setText(R.string.promotion_top_ad_message);
                binding.urgentBundleHeader2.setText(R.string.promotion_bump_up);
                binding.urgentBundleText2.setText(R.string.promotion_bump_up_message);
                binding.urgentBundleHeader3.setText(R.string.promotion_urgent_ad);
                binding.urgentBundleText3.setText(R.string.promotion_urgent_ad_message);
                // This runs after the loop made urgentBundleText visible, so for the bundle it
                // ends up hidden while the three header and text pairs stay shown.
                binding.urgentBundleText.setVisibility(View.GONE);
                break;
            default:
                // UNKNOWN, or any other constant without a case, gets only the generic title. With
                // icon and screen both 0 those views are hidden, and the message keeps whatever
                // the layout gave it.
                show(binding, R.string.promotion_screen_title, 0, 0, 0);
                break;
        }

        binding.learnMoreClose.setOnClickListener(view -> finish());
        // The label joins the support caption and the number with one space, and the click handler
        // below dials that same number.
        binding.learnMoreCall.setText(getString(R.string.contact_support) + " " + getString(R.string.support_phone));
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        binding.learnMoreCall.setOnClickListener(view ->
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.support_phone)))));
    }

    /**
     * Treats 0 as "not given". The title is always set; a zero message keeps the current text; a
     * zero icon or screen hides that view instead of clearing it. Nothing here makes a view
     * visible again, which works because onCreate calls this once per screen.
     */
    private static void show(TopAdBumpUpLearnMoreBinding binding, int title, int message, int icon, int screen) {
        binding.learnMoreTitle.setText(title);
        if (message != 0) {
            binding.learnMoreMessage1.setText(message);
        }
        if (icon != 0) {
            binding.learnMoreIcon.setImageResource(icon);
        } else {
            binding.learnMoreIcon.setVisibility(View.GONE);
        }
        if (screen != 0) {
            binding.learnMoreMobileScreen.setImageResource(screen);
        } else {
            binding.learnMoreMobileScreen.setVisibility(View.GONE);
        }
    }
}
