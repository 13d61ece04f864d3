/*
 * Refreshes the post-ad activity's progress bar on every fragment back stack change by calling its
 * static updateProgressBar with the stored activity.
 */
package app.postad;

import androidx.fragment.app.FragmentManager;

import se.bratato.mvvm.view.activity.PostAdV2Activity;

public final class PostAdFragmentCallback implements FragmentManager.OnBackStackChangedListener {

  public final PostAdV2Activity activity;

  public PostAdFragmentCallback(PostAdV2Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void onBackStackChanged() {
    PostAdV2Activity.updateProgressBar(activity);
  }
}
