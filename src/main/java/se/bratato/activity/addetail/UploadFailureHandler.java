/*
 * Receives the error when the picked file cannot be loaded for upload and shows the
 * file-upload-failed toast; accept casts the incoming object to Throwable.
 */
package se.bratato.activity.addetail;

import toast.Toaster;

import io.reactivex.rxjava3.functions.Consumer;

class UploadFailureHandler implements Consumer {
    final MissingJobAttributeFragment fragment;

    UploadFailureHandler(MissingJobAttributeFragment fragment) {
        this.fragment = fragment;
    }

    public void onUploadError(Throwable error) {
        new Toaster(fragment.activity).show(com.bikroy.R.string.ad_reply_job_notification_file_upload_failed);
    }

    @Override
    public void accept(Object obj) {
        onUploadError((Throwable) obj);
    }
}
