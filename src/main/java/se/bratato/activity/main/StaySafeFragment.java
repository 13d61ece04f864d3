/*
 * Shows the safety tips screen and turns the report wording in one paragraph into a link to the
 * support screen. The view is built in createView, where the localized paragraph is formatted, the
 * inserted report text is located, and a click span is set over it. Opening the fragment leaves a
 * breadcrumb, and each resume records the screen with two trackers.
 */
package se.bratato.activity.main;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bugsnag.android.Bugsnag;
import com.bikroy.R;

import se.bratato.activity.ContactSupportActivity;
import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;
import se.bratato.fragment.base.BaseFragment;
import resources.StringResources;
import app.common.ui.ClickableLinkSpan;

public class StaySafeFragment extends BaseFragment {

    /**
     * Takes no arguments, so every instance shows the same content.
     */
    public static StaySafeFragment newInstance() {
        return new StaySafeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bugsnag.leaveBreadcrumb("StaySafe");
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen("StaySafe");
        WebEngageTracker.trackScreen("StaySafe");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.stay_safe_actionbar_title));
        View view = inflater.inflate(R.layout.fragment_stay_safe, container, false);

        // The "report" placeholder is replaced by the clickable report text
        String replacementText = getString(R.string.stay_safe_reporting_safety_text_one_report);
        String resourceText = StringResources.format(R.string.stay_safe_reporting_safety_text_one, new String[]{"report", replacementText});
        // The span bounds come from the first place the inserted report text appears, so the link
        // covers exactly that wording.
        int start = org.apache.commons.lang3.StringUtils.indexOf((CharSequence) resourceText, (CharSequence) replacementText);
        int end = start + replacementText.length();
        SpannableString formattedText = new SpannableString(resourceText);
        ClickableLinkSpan contactSupportSpan = new ClickableLinkSpan(getContext());
        contactSupportSpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ContactSupportActivity.createIntent(getContext()));
            }
        });
        // Exclusive bounds keep the link from spreading to text typed next to it.
        formattedText.setSpan(contactSupportSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView stayAnonymousTextView = (TextView) view.findViewById(R.id.stay_safe_reporting_safety_text_one);
        stayAnonymousTextView.setText(formattedText);
        // Without a link movement method the text view would not pass taps on to the span.
        stayAnonymousTextView.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }
}
