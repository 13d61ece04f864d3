/*
 * Dialog that shows the job title inside a formatted prompt, followed by the job's URL. Both
 * values arrive as fragment arguments set by newInstance.
 */
package se.bratato.activity.addetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.ui.ThemeUtils;

import com.bikroy.R;

import ui.fragment.TouchDismissDialogFragment;

import resources.StringResources;

public class ApplyJobUrlDialog extends TouchDismissDialogFragment {


    public static ApplyJobUrlDialog newInstance(String jobTitle, String adDetailUrl) {
        Bundle arguments = new Bundle();
        arguments.putString("ARG_JOB_TITLE", jobTitle);
        arguments.putString("ARG_URL", adDetailUrl);
        ApplyJobUrlDialog fragment = new ApplyJobUrlDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = ThemeUtils.inflateWithTheme(getActivity(), inflater);
        // With attachToRoot set to true, inflate returns the container itself, so the findViewById
        // lookups below search the whole container.
        View rootView = inflater.inflate(R.layout.dialog_apply_job_url, container, true);
        ((TextView) rootView.findViewById(R.id.apply_job_url_text)).setText(StringResources.format(R.string.ad_detailed_job_apply_popup_url_text, "job_title", getArguments().getString("ARG_JOB_TITLE")));
        ((TextView) rootView.findViewById(R.id.apply_job_url_url)).setText(getArguments().getString("ARG_URL"));
        return rootView;
    }
}
