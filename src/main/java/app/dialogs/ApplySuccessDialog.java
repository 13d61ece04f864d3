/*
 * Shows a success view without a title and reports which of its two buttons was tapped as a string
 * event on a PublishSubject, exposed through getAnalytics. Clicks only emit events. Nothing here
 * dismisses the dialog or navigates, so a subscriber has to act on them.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

import com.bikroy.R;

import app.common.ui.ThemeUtils;

import io.reactivex.rxjava3.subjects.PublishSubject;

import io.reactivex.rxjava3.core.Observable;

import ui.fragment.SessionMenuFragment;

/**
 * Success view which is displayed when applying via the dashboard is completed.
 */
public class ApplySuccessDialog extends SessionMenuFragment {

    /**
     * Only subscribers attached before a click receive it, because a PublishSubject does not
     * replay past items to later subscribers.
     */
    private final PublishSubject analytics = PublishSubject.create();

    private void onBrowseMoreClicked(View v) {
        analytics.onNext("BrowseMore");
    }

    private void onUpdateResumeClicked(View v) {
        analytics.onNext("UpdateResume");
    }

    public static ApplySuccessDialog newInstance() {

        return new ApplySuccessDialog();
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The no-title feature has to be requested before any content is added to the window, so
        // this call comes ahead of the inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View root = ThemeUtils.inflateWithTheme(getActivity(), inflater)
                .inflate(R.layout.dialog_apply_via_dashboard_success, container, false);

        // Event listeners
        root.findViewById(R.id.apply_via_success_browse_more).setOnClickListener((v) -> onBrowseMoreClicked(v));
        root.findViewById(R.id.apply_via_success_update_resume).setOnClickListener((v) -> onUpdateResumeClicked(v));

        return root;
    }

    public Observable getAnalytics() {

        return analytics;
    }
}
