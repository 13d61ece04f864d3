/*
 * Binds the learn-more screen under a ScrollView root: a title, an icon, a screen image, two
 * messages, call and close texts, three numbered headers with three numbered texts, and one
 * unnumbered text. inflate(inflater) delegates with no parent, and both inflate forms end in bind.
 * bind looks up fourteen children by id and throws with the resource name of the first one
 * missing. Field names are camel-case forms of snake_case ids; for example, learnMoreCall comes
 * from R.id.learn_more_call.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

/** Binding for the activity_top_ad_bump_up_learn_more layout. */
public final class TopAdBumpUpLearnMoreBinding {
  /**
   * The ScrollView root, the same object passed to bind; getRootView returns it.
   */
  @NonNull private final ScrollView rootView;

  /**
   * Its id is spelled in snake_case inside bind, so renaming the layout id means editing that
   * lookup, not this field.
   */
  @NonNull public final TextView learnMoreCall;

  @NonNull public final TextView learnMoreClose;

  /**
   * Filled from learn_more_icon; the layout widget there must be an ImageView or a subclass.
   */
  @NonNull public final ImageView learnMoreIcon;

  @NonNull public final TextView learnMoreMessage1;

  @NonNull public final TextView learnMoreMessage2;

  @NonNull public final ImageView learnMoreMobileScreen;

  /**
   * A BetterTextView, while the two message fields above are plain TextViews; each declaration
   * must match its widget in the layout, or bind fails with ClassCastException.
   */
  @NonNull public final BetterTextView learnMoreTitle;

  /**
   * Headers numbered 1 to 3 are looked up from urgent_bundle_header1 through
   * urgent_bundle_header3.
   */
  @NonNull public final TextView urgentBundleHeader1;

  @NonNull public final TextView urgentBundleHeader2;

  @NonNull public final TextView urgentBundleHeader3;

  /**
   * The unnumbered text from urgent_bundle_text, a separate view from the three numbered texts
   * that follow.
   */
  @NonNull public final BetterTextView urgentBundleText;

  @NonNull public final BetterTextView urgentBundleText1;

  @NonNull public final BetterTextView urgentBundleText2;

  @NonNull public final BetterTextView urgentBundleText3;

  /**
   * Private, so only bind calls it, and only after all fourteen lookups succeeded.
   */
  private TopAdBumpUpLearnMoreBinding(
      @NonNull ScrollView rootView,
      @NonNull TextView learnMoreCall,
      @NonNull TextView learnMoreClose,
      @NonNull ImageView learnMoreIcon,
      @NonNull TextView learnMoreMessage1,
      @NonNull TextView learnMoreMessage2,
      @NonNull ImageView learnMoreMobileScreen,
      @NonNull BetterTextView learnMoreTitle,
      @NonNull TextView urgentBundleHeader1,
      @NonNull TextView urgentBundleHeader2,
      @NonNull TextView urgentBundleHeader3,
      @NonNull BetterTextView urgentBundleText,
      @NonNull BetterTextView urgentBundleText1,
      @NonNull BetterTextView urgentBundleText2,
      @NonNull BetterTextView urgentBundleText3) {
    this.rootView = rootView;
    this.learnMoreCall = learnMoreCall;
    this.learnMoreClose = learnMoreClose;
    this.learnMoreIcon = learnMoreIcon;
    this.learnMoreMessage1 = learnMoreMessage1;
    this.learnMoreMessage2 = learnMoreMessage2;
    this.learnMoreMobileScreen = learnMoreMobileScreen;
    this.learnMoreTitle = learnMoreTitle;
    this.urgentBundleHeader1 = urgentBundleHeader1;
    this.urgentBundleHeader2 = urgentBundleHeader2;
    this.urgentBundleHeader3 = urgentBundleHeader3;
    this.urgentBundleText = urgentBundleText;
    this.urgentBundleText1 = urgentBundleText1;
    this.urgentBundleText2 = urgentBundleText2;
    this.urgentBundleText3 = urgentBundleText3;
  }

  @NonNull
  public ScrollView getRootView() {
    return rootView;
  }

  @NonNull
  public static TopAdBumpUpLearnMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopAdBumpUpLearnMoreBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_top_ad_bump_up_learn_more, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return TopAdBumpUpLearnMoreBinding.bind(root);
  }

  @NonNull
  public static TopAdBumpUpLearnMoreBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Fourteen checks run inside this labeled block, and each miss breaks out with id set to the
    // missing view's id.
    missingId:
    {
      // Lookups follow the field order, with learn_more_call first, so when several views are
      // absent, only the earliest in this order is reported.
      id = R.id.learn_more_call;
      TextView learnMoreCall = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreCall == null) {
        break missingId;
      }

      id = R.id.learn_more_close;
      TextView learnMoreClose = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreClose == null) {
        break missingId;
      }

      id = R.id.learn_more_icon;
      ImageView learnMoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreIcon == null) {
        break missingId;
      }

      id = R.id.learn_more_message1;
      TextView learnMoreMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreMessage1 == null) {
        break missingId;
      }

      id = R.id.learn_more_message2;
      TextView learnMoreMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreMessage2 == null) {
        break missingId;
      }

      id = R.id.learn_more_mobile_screen;
      ImageView learnMoreMobileScreen = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreMobileScreen == null) {
        break missingId;
      }

      id = R.id.learn_more_title;
      BetterTextView learnMoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreTitle == null) {
        break missingId;
      }

      id = R.id.urgent_bundle_header1;
      TextView urgentBundleHeader1 = ViewBindings.findChildViewById(rootView, id);
      if (urgentBundleHeader1 == null) {
        break missingId;
      }

      id = R.id.urgent_bundle_header2;
      TextView urgentBundleHeader2 = ViewBindings.findChildViewById(rootView, id);
      if (urgentBundleHeader2 == null) {
        break missingId;
      }

      id = R.id.urgent_bundle_header3;
      TextView urgentBundleHeader3 = ViewBindings.findChildViewById(rootView, id);
      if (urgentBundleHeader3 == null) {
        break missingId;
      }

      id = R.id.urgent_bundle_text;
      BetterTextView urgentBundleText = ViewBindings.findChildViewById(rootView, id);
      if (urgentBundleText == null) {
        break missingId;
      }

      id = R.id.urgent_bundle_text1;
      BetterTextView urgentBundleText1 = ViewBindings.findChildViewById(rootView, id);
      if (urgentBundleText1 == null) {
        break missingId;
      }

      id = R.id.urgent_bundle_text2;
      BetterTextView urgentBundleText2 = ViewBindings.findChildViewById(rootView, id);
      if (urgentBundleText2 == null) {
        break missingId;
      }

      id = R.id.urgent_bundle_text3;
      BetterTextView urgentBundleText3 = ViewBindings.findChildViewById(rootView, id);
      if (urgentBundleText3 == null) {
        break missingId;
      }

      // The root must be an android.widget.ScrollView, or this cast throws ClassCastException
      // after all the lookups passed.
      return new TopAdBumpUpLearnMoreBinding(
          (ScrollView) rootView,
          learnMoreCall,
          learnMoreClose,
          learnMoreIcon,
          learnMoreMessage1,
          learnMoreMessage2,
          learnMoreMobileScreen,
          learnMoreTitle,
          urgentBundleHeader1,
          urgentBundleHeader2,
          urgentBundleHeader3,
          urgentBundleText,
          urgentBundleText1,
          urgentBundleText2,
          urgentBundleText3);
    }
    // For example, if only urgent_bundle_text3 is missing, the thirteen earlier lookups succeed,
    // id holds R.id.urgent_bundle_text3, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
