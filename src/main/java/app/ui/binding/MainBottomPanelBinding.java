/*
 * Gives typed access to the bottom panel views in a tree that already exists: there is no inflate,
 * so callers pass a view to bind. bind casts that view to RelativeLayout and finds the chat child,
 * which it wraps in a ChatIconBinding. It then finds four buttons and a text view in a fixed
 * order. It builds the object or throws a NullPointerException naming the first absent ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.bikroy.R;

import se.bratato.widget.BetterTextView;

public final class MainBottomPanelBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The root itself, not a child: the same object that rootView holds.
   */
  @NonNull
  public final RelativeLayout mainBottomPanel;

  /**
   * A nested binding made by ChatIconBinding.bind from the view under R.id.main_bottom_panel_chat.
   */
  @NonNull
  public final ChatIconBinding mainBottomPanelChat;

  @NonNull
  public final Button mainBottomPanelHome;

  @NonNull
  public final Button mainBottomPanelMyAccount;

  @NonNull
  public final Button mainBottomPanelSearch;

  @NonNull
  public final Button mainBottomPanelPostAd;

  @NonNull
  public final BetterTextView postAdText;

  /**
   * Parameter order must match the call in bind; the four Button parameters are interchangeable to
   * the compiler.
   */
  private MainBottomPanelBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rootLayout, @NonNull ChatIconBinding bottomPanelChat,
      @NonNull Button bottomPanelHome, @NonNull Button bottomPanelMyAccount,
      @NonNull Button bottomPanelSearch, @NonNull Button mainBottomPanelPostAd,
      @NonNull BetterTextView postAdText) {
    this.rootView = rootView;
    this.mainBottomPanel = rootLayout;
    this.mainBottomPanelChat = bottomPanelChat;
    this.mainBottomPanelHome = bottomPanelHome;
    this.mainBottomPanelMyAccount = bottomPanelMyAccount;
    this.mainBottomPanelSearch = bottomPanelSearch;
    this.mainBottomPanelPostAd = mainBottomPanelPostAd;
    this.postAdText = postAdText;
  }

  /**
   * The root is cast before any lookup, so a non-RelativeLayout root throws a ClassCastException
   * even when every child is present.
   */
  @NonNull
  public static MainBottomPanelBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block.
    RelativeLayout rootLayout = (RelativeLayout) rootView;

    View bottomPanelChat;
    int id;
    // id names the current lookup; break leaves it on the first absent child, which the code after
    // the block reports.
    missingId: {
      id = R.id.main_bottom_panel_chat;
      bottomPanelChat = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanelChat == null) {
        break missingId;
      }
      // Runs before the buttons are checked, so the chat binding is built even if a later lookup
      // fails.
      ChatIconBinding binding_bottomPanelChat = ChatIconBinding.bind(bottomPanelChat);

      id = R.id.main_bottom_panel_home;
      Button bottomPanelHome = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanelHome == null) {
        break missingId;
      }

      id = R.id.main_bottom_panel_my_account;
      Button bottomPanelMyAccount = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanelMyAccount == null) {
        break missingId;
      }

      id = R.id.main_bottom_panel_search;
      Button bottomPanelSearch = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanelSearch == null) {
        break missingId;
      }

      id = R.id.main_bottom_panel_post_ad;
      Button mainBottomPanelPostAd = ViewBindings.findChildViewById(rootView, id);
      if (mainBottomPanelPostAd == null) {
        break missingId;
      }

      id = R.id.postAdText;
      BetterTextView postAdText = ViewBindings.findChildViewById(rootView, id);
      if (postAdText == null) {
        break missingId;
      }

      // rootView and rootLayout are the same object cast twice, so getRoot-style access and
      // mainBottomPanel agree.
      return new MainBottomPanelBinding((RelativeLayout) rootView, rootLayout,
          binding_bottomPanelChat, bottomPanelHome, bottomPanelMyAccount, bottomPanelSearch,
          mainBottomPanelPostAd, postAdText);
    }
    // Converts the failing numeric ID to its full resource name; a missing post-ad button gives a
    // message ending in id/main_bottom_panel_post_ad.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
