/*
 * Runs three help flows in Robolectric against a FakeBackend rule. Robolectric only records the
 * intents that activities start, so each test takes the next intent from the activity's shadow and
 * builds that screen itself. Taps are made with performClick or by calling a link span's onClick.
 * The form test checks the recorded requests to see what was sent.
 */
package se.bratato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bikroy.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.ui.ClickableLinkSpan;
import app.search.AdPageType;
import se.bratato.activity.main.MainActivity;
import se.bratato.moreinfo.MoreInfoActivity;
import se.bratato.testing.FakeBackend;

/**
 * Help and safety: the Stay safe tab opens the safety tips, whose report link opens the support form,
 * which sends what the user typed to the backend, and only once every field is valid.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest {

    /**
     * A fresh backend is set up for each test, and requestsTo returns the recorded bodies for a
     * "METHOD path" key.
     */
    @Rule
    public final FakeBackend backend = new FakeBackend();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void staySafeTabShowsTipsWhoseReportLinkOpensSupportForm() {
        // A tab intent for STAY_SAFE makes MainActivity start StaySafeActivity, whose intent is
        // read next.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createTabIntent(context, AdPageType.STAY_SAFE)).setup().get();
        final Intent tips = shadowOf(main).getNextStartedActivity();
        assertEquals(StaySafeActivity.class.getName(), tips.getComponent().getClassName());

        final StaySafeActivity staySafe = Robolectric.buildActivity(StaySafeActivity.class, tips).setup().get();
        final TextView text = staySafe.findViewById(R.id.stay_safe_reporting_safety_text_one);
        // The link is a ClickableLinkSpan inside the styled text. Exactly one is expected, and
        // calling its onClick acts as the tap.
        final ClickableLinkSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableLinkSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
        assertEquals(ContactSupportActivity.class.getName(),
                shadowOf(staySafe).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreTabOpensAdvertiseWithUs() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createTabIntent(context, AdPageType.MORE)).setup().get();
        final MoreInfoActivity more = Robolectric.buildActivity(MoreInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView list = more.findViewById(R.id.more_info_list_view);
        // Each row is rendered through the adapter. Only the row whose title matches the banner
        // title string is clicked, and that click starts BannerActivity.
        for (int i = 0; i < list.getCount() - 1; i++) {
            final View row = list.getAdapter().getView(i, null, list);
            if (context.getString(R.string.more_info_banner_title).contentEquals(((TextView) row.findViewById(R.id.more_info_item_title)).getText())) {
                row.performClick();
            }
        }
        final Intent banner = shadowOf(more).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), banner.getComponent().getClassName());
        // Building and setting up the banner screen from the captured intent shows that it opens
        // without throwing.
        Robolectric.buildActivity(BannerActivity.class, banner).setup();
    }

    @Test
    public void supportFormSendsTheRequestOnlyWhenValid() {
        final ContactSupportActivity form = Robolectric.buildActivity(ContactSupportActivity.class,
                ContactSupportActivity.createIntent(context)).setup().get();
        type(form, R.id.contact_support_name_input_layout, "Asha");
        // The email is not a valid address, so this first tap must not reach the backend.
        type(form, R.id.contact_support_email_input_layout, "not an address");
        type(form, R.id.contact_support_message_input_layout, "My ad is gone");
        form.findViewById(R.id.contact_support_send).performClick();

        // Fixing only the email makes every field valid for the second tap.
        type(form, R.id.contact_support_email_input_layout, "asha@example.com");
        form.findViewById(R.id.contact_support_send).performClick();
        // The request arrives asynchronously, so await polls until one is recorded instead of
        // checking right away.
        assertTrue(FakeBackend.await(() -> !backend.requestsTo("POST /v1/support_requests").isEmpty()));
        // the first tap, with a wrong address, sent nothing
        assertEquals(1, backend.requestsTo("POST /v1/support_requests").size());
        final String body = backend.requestsTo("POST /v1/support_requests").get(0);
        // The body is passed as the assertion message, so a failure shows what was actually sent.
        assertTrue(body, body.contains("asha@example.com") && body.contains("My ad is gone") && body.contains("Asha"));
    }

    /**
     * Sets the text through the EditText inside the TextInputLayout with the given id.
     */
    private static void type(final ContactSupportActivity form, final int layoutId, final String text) {
        ((TextInputLayout) form.findViewById(layoutId)).getEditText().setText(text);
    }
}
