/*
 * Takes a picked file and rejects it with a toast when its metadata is incomplete, it is too
 * large, or its extension is not allowed; otherwise it uploads the file. While the upload runs,
 * the fragment's save button is disabled and its progress view is shown, and doFinally restores
 * both however the upload ends. On success the returned file id becomes the resume id and the
 * attach row shows the picked file's name. Errors go to UploadErrorHandler.
 */
package se.bratato.activity.myresume;

import android.view.View;

import com.bikroy.R;

import account.AccountManager;

import app.analytics.AnalyticsTracker;
import app.image.PickedImage;

import toast.MessageColor;
import toast.Toaster;

import se.bratato.api.ApiWrapper;
import se.bratato.api.models.response.UploadFile;

import io.reactivex.rxjava3.functions.Consumer;

class UploadSuccessConsumer implements Consumer<PickedImage> {

    final ProfessionalDetailsFragment fragment;

    UploadSuccessConsumer(ProfessionalDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(PickedImage image) {
        validateAndUpload(image);
    }

    public void validateAndUpload(PickedImage image) {

        final Integer error;
        // The checks run in order and the first failure wins; for example, an oversized file with
        // no MIME type gets the generic failure message, not the size error.
        if (image.getExtension() == null || image.getMimeType() == null || image.getData() == null) {
            error = R.string.ad_reply_job_notification_file_upload_failed;
        } else if (image.isLargerThan(10485760)) {
            error = R.string.ad_reply_job_notification_file_too_large_error;
        } else if (!ProfessionalDetailsFragment.allowedExtensions.contains(image.getExtension())) {
            error = R.string.ad_reply_job_notification_format_error;
        } else {
            error = null;
        }

        if (error != null) {
            AnalyticsTracker.trackFailure("MyResumeProfessionalDetails", "Attach Resume", "MyResume", AccountManager.INSTANCE.getAccountId());
            new Toaster(fragment.activity).showMessage(error);
            return;
        }

        // Set before subscribing, so the save button is already disabled when the request starts.
        fragment.setUploading(true);

        ApiWrapper.uploadFile(image.getData(), image.getFileName(), image.getMimeType())
                .doFinally(() -> onUploadFinished())
                .subscribe(file -> onUploadSucceeded(image, (UploadFile) file), new UploadErrorHandler(this));
    }

    private void onUploadFinished() {
        fragment.setUploading(false);
    }

    private void onUploadSucceeded(PickedImage image, UploadFile file) {
        AnalyticsTracker.trackSuccess("MyResumeProfessionalDetails", "Attach Resume", "MyResume", AccountManager.INSTANCE.getAccountId());

        // The uploaded file's id is stored on the resume, so the next submit sends it with the
        // section.
        fragment.resume.setId(file.getFile().getId());
        fragment.attachedResumeContainer.setVisibility(View.VISIBLE);
        fragment.attachResumeButton.setVisibility(View.GONE);
        fragment.attachedResumeName.setText(image.getFileName());

        new Toaster(fragment.activity, MessageColor.YELLOW).showMessage(R.string.ad_reply_job_notification_file_uploaded);
    }
}
