/*
 * Takes a file picked on the job reply screen, checks it, uploads it and shows it as a removable
 * attachment. It writes directly into AdReplyJobActivity's attachedFiles, views and upload state.
 * Both classes keep the five-file limit in step: adding the fifth file hides the upload link, and
 * removing any file shows it again.
 */
package se.bratato.activity.addetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bikroy.R;

import app.analytics.AnalyticsTracker;
import app.image.PickedImage;

import se.bratato.api.ApiWrapper;
import se.bratato.api.models.request.Reply;
import se.bratato.api.models.response.UploadFile;

import toast.MessageColor;
import toast.Toaster;

import io.reactivex.rxjava3.functions.Consumer;

class FileUploadCallback implements Consumer {
    final AdReplyJobActivity adReplyJobActivity;

    FileUploadCallback(AdReplyJobActivity adReplyJobActivity) {
        this.adReplyJobActivity = adReplyJobActivity;
    }

    private void clearUploadingState() {
        adReplyJobActivity.setUploadingState(false);
    }

    /**
     * Removing a file always makes the upload link visible again.
     */
    private void removeAttachment(Reply.File attachment, View file, View v) {
        adReplyJobActivity.attachedFiles.remove(attachment);
        adReplyJobActivity.uploadedFilesContainer.removeView(file);
        adReplyJobActivity.uploadFileView.setVisibility(View.VISIBLE);
        new Toaster(adReplyJobActivity, MessageColor.YELLOW).showResource(R.string.ad_reply_job_notification_file_removed);
    }

    private void addAttachment(PickedImage file, UploadFile result) {
        AnalyticsTracker.trackSuccess("AdReplyJob", "CVUpload", "File", file.getFileName());

        final Reply.File attachment = new Reply.File(result.getFile().getId(), file.getFileName());
        adReplyJobActivity.attachedFiles.add(attachment);

        // A ViewStub can be inflated only once, so the container is created on the first
        // attachment and reused afterwards.
        if (adReplyJobActivity.uploadedFilesContainer == null) {
            adReplyJobActivity.uploadedFilesContainer = (ViewGroup) adReplyJobActivity.uploadedFileStub.inflate();
        }

        final View uploadedFileItem = LayoutInflater.from(adReplyJobActivity).inflate(R.layout.file_uploaded, adReplyJobActivity.attachmentsContainer, false);
        ((TextView) uploadedFileItem.findViewById(R.id.file_uploaded_title)).setText(file.getFileName());
        uploadedFileItem.findViewById(R.id.file_uploaded_delete).setOnClickListener(v -> removeAttachment(attachment, uploadedFileItem, v));

        adReplyJobActivity.uploadedFilesContainer.addView(uploadedFileItem);
        new Toaster(adReplyJobActivity, MessageColor.YELLOW).showResource(R.string.ad_reply_job_notification_file_uploaded);

        if (adReplyJobActivity.attachedFiles.size() == 5) {
            adReplyJobActivity.uploadFileView.setVisibility(View.GONE);
        }
    }

    /**
     * The checks run in order, and the first failure picks the toast: a missing extension, MIME
     * type or data; a size above 10 << 20 bytes, which is 10 MiB or 10,485,760 bytes; then an
     * extension not in allowedExtensions. Only a file that passes all three is uploaded.
     */
    public void processPickedFile(final PickedImage file) {
        Integer errorMessageResource = null;
        if (file.getExtension() == null || file.getMimeType() == null || file.getData() == null) {
            errorMessageResource = R.string.ad_reply_job_notification_file_upload_failed;
        } else if (file.isLargerThan(10 << 20)) {
            errorMessageResource = R.string.ad_reply_job_notification_file_too_large_error;
        } else if (!adReplyJobActivity.allowedExtensions.contains(file.getExtension())) {
            errorMessageResource = R.string.ad_reply_job_notification_format_error;
        }

        if (errorMessageResource != null) {
            new Toaster(adReplyJobActivity).showResource(errorMessageResource);
        } else {
            adReplyJobActivity.setUploadingState(true);
            // doFinally clears the uploading state when the upload ends by success, error or
            // disposal. It runs after addAttachment, so setUploadingState(false) sees the new
            // count when it decides whether the upload link stays visible.
            ApiWrapper.uploadFile(file.getData(), file.getFileName(), file.getMimeType())
                .doFinally(this::clearUploadingState)
                .subscribe(
                    result -> addAttachment(file, (UploadFile) result),
                    new FileUploadErrorHandler(this)
                );
        }
    }

    @Override
    public void accept(Object obj) {
        processPickedFile((PickedImage) obj);
    }
}
