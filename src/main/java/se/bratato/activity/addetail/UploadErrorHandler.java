/*
 * Handles a failed resume upload: statuses 0 and 426 go to the base ErrorHandler handling, and any
 * other status shows the file-upload-failed toast on the fragment's activity.
 */
package se.bratato.activity.addetail;

import se.bratato.api.error.ErrorHandler;

import toast.Toaster;

class UploadErrorHandler extends ErrorHandler {
    final ResumeUploadHandler handler;

    UploadErrorHandler(ResumeUploadHandler handler) {
        this.handler = handler;
    }

    @Override
    protected void onCode(int code) {
        if (code == 0 || code == 426) {
            super.onCode(code);
        } else {
            new Toaster(handler.fragment.activity).showText(handler.fragment.getString(com.bikroy.R.string.ad_reply_job_notification_file_upload_failed));
        }
    }
}
