/*
 * Declares the common contract for the resume screens. Subclasses must handle menu actions, while
 * dialog clicks and permission results do nothing unless overridden.
 */
package se.bratato.activity.myresume;

import android.content.DialogInterface;

import ui.fragment.ObservingFragment;

/**
 * Base fragment for My Resume functions.
 */
public abstract class MyResumeBaseFragment extends ObservingFragment {

    public abstract void onMenuAction(MyResumeActivity.MenuState menuState);

    public void onDialogClick(DialogInterface dialog, int which) {}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
}
