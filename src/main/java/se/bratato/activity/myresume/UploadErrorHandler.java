/*
 * Handles upload API errors for UploadSuccessConsumer: codes 0 and 426 go to the base
 * ErrorHandler, and every other code shows the upload-failed toast through the consumer's
 * fragment.
 */
package se.bratato.activity.myresume;

import com.bikroy.R;

import toast.Toaster;

import se.bratato.api.error.ErrorHandler;

class UploadErrorHandler extends ErrorHandler {
    final UploadSuccessConsumer consumer;

    UploadErrorHandler(UploadSuccessConsumer consumer) {
        super();
        this.consumer = consumer;
    }

    @Override
    protected void onCode(int code) {
        if (code == 0 || code == 426) {
            super.onCode(code);
        } else {
            new Toaster(consumer.fragment.activity).showText(consumer.fragment.getString(R.string.ad_reply_job_notification_file_upload_failed));
        }
    }
}
