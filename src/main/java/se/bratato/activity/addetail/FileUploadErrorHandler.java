/*
 * Error handler for attachment uploads. Codes other than the default-handled ones get a generic
 * upload-failed toast on the reply activity, which it reaches through the callback's field.
 */
package se.bratato.activity.addetail;

import com.bikroy.R;

import se.bratato.api.error.ErrorHandler;

import toast.Toaster;

class FileUploadErrorHandler extends ErrorHandler {
    final FileUploadCallback fileUploadCallback;

    FileUploadErrorHandler(FileUploadCallback fileUploadCallback) {
        this.fileUploadCallback = fileUploadCallback;
    }

    @Override
    protected void onCode(int statusCode) {
        // Codes 0 and 426 are left to the default handling
        if (statusCode == 0 || statusCode == 426) {
            super.onCode(statusCode);
        } else {
            new Toaster(fileUploadCallback.adReplyJobActivity).show(fileUploadCallback.adReplyJobActivity.getString(R.string.ad_reply_job_notification_file_upload_failed));
        }
    }
}
