/*
 * Slides the attached view down as an AppBarLayout moves up, and back as it returns, by following
 * the bar's vertical movement inside a CoordinatorLayout.
 */
package se.bratato.activity.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior {

  /**
   * Bar Y seen at the previous callback; it starts at 0, so the first change is measured from 0.
   */
  private float lastDependentY = 0f;

  public BottomNavigationBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
    return dependency instanceof AppBarLayout;
  }

  @Override
  public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
    if (!(dependency instanceof AppBarLayout)) {
      return false;
    }

    float scale = 1f;
    float height = child.getHeight();
    float dependencyHeight = dependency.getHeight();

    // A bar shorter than the child scales the movement up: a 112px child and a 56px bar give scale
    // 2, so a 20px bar move shifts the child 40px.
    if (dependencyHeight < height) {
      scale = height / dependencyHeight;
    }
    final float dy = (lastDependentY - dependency.getY()) * scale;
    lastDependentY = dependency.getY();

    // Clamp the new translationY between 0 and the child's height
    final float translationY = Math.max(0f, Math.min(child.getHeight(), child.getTranslationY()
        + dy));
    child.setTranslationY(translationY);

    return true;
  }
}
