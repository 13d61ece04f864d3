/*
 * Takes the resume file loaded from the picker, checks it, uploads it and updates
 * MissingJobAttributeFragment's resume views with the result. accept receives the PickedImage and
 * calls startUpload. startUpload either rejects the file with a toast or shows the progress view
 * and uploads through ApiWrapper. On success it stores the returned file id in
 * fragment.resumeFileId, which submitAttributes later sends.
 */
package se.bratato.activity.addetail;

import android.view.View;

import account.AccountManager;

import app.analytics.AnalyticsTracker;

import se.bratato.api.ApiWrapper;
import se.bratato.api.models.response.UploadFile;

import toast.MessageColor;
import toast.Toaster;

import app.image.PickedImage;

import io.reactivex.rxjava3.functions.Consumer;

class ResumeUploadHandler implements Consumer {
    final MissingJobAttributeFragment fragment;

    ResumeUploadHandler(MissingJobAttributeFragment fragment) {
        this.fragment = fragment;
    }

    private void hideUploadProgress() {
        fragment.setUploading(false);
    }

    private void onUploaded(PickedImage image, UploadFile upload) {
        AnalyticsTracker.trackSuccess("MissingJobAttributeFragment", "Attach Resume", "MyResume", AccountManager.INSTANCE.getAccountId());
        // This id is what makes a resume count as attached when the form is submitted.
        fragment.resumeFileId = upload.getFile().getId();
        fragment.resumeContainer.setVisibility(View.VISIBLE);
        fragment.attachResumeView.setVisibility(View.GONE);
        fragment.resumeNameView.setText(image.getFileName());
        new Toaster(fragment.activity, MessageColor.YELLOW).show(com.bikroy.R.string.ad_reply_job_notification_file_uploaded);
    }

    public void startUpload(PickedImage file) {
        Integer resId = null;
        // Checks run in order and the first failure sets the message: missing extension, MIME type
        // or data; more than 10485760 bytes (10 × 1024 × 1024); then an extension outside
        // ALLOWED_EXTENSIONS.
        if (file.getExtension() == null || file.getMimeType() == null || file.getData() == null) {
            resId = com.bikroy.R.string.ad_reply_job_notification_file_upload_failed;
        } else if (file.isLargerThan(10485760)) {
            // 10 MB upload limit
            resId = com.bikroy.R.string.ad_reply_job_notification_file_too_large_error;
        } else if (!MissingJobAttributeFragment.ALLOWED_EXTENSIONS.contains(file.getExtension())) {
            resId = com.bikroy.R.string.ad_reply_job_notification_format_error;
        }
        if (resId != null) {
            AnalyticsTracker.trackFailure("MissingJobAttributeFragment", "Attach Resume", "MyResume", AccountManager.INSTANCE.getAccountId());
            new Toaster(fragment.activity).show(resId);
        } else {
            fragment.setUploading(true);
            // doFinally hides the progress view whether the upload succeeds or fails; errors go to
            // UploadErrorHandler.
            ApiWrapper.uploadFile(file.getData(), file.getFileName(), file.getMimeType())
                    .doFinally(() -> hideUploadProgress())
                    .subscribe((uploadFile) -> onUploaded(file, (UploadFile) uploadFile), new UploadErrorHandler(this));
        }
    }

    @Override
    public void accept(Object obj) {
        startUpload((PickedImage) obj);
    }
}
