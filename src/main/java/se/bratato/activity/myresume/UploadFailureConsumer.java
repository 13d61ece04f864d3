/*
 * Receives errors from loading a picked file and only shows the upload-failed toast; it ignores
 * the Throwable's details and never touches the fragment's uploading state.
 */
package se.bratato.activity.myresume;

import com.bikroy.R;

import toast.Toaster;

import io.reactivex.rxjava3.functions.Consumer;

class UploadFailureConsumer implements Consumer<Throwable> {

    final ProfessionalDetailsFragment fragment;

    UploadFailureConsumer(ProfessionalDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Throwable throwable) {
        onUploadError(throwable);
    }

    public void onUploadError(Throwable throwable) {
        new Toaster(fragment.activity).showMessage(R.string.ad_reply_job_notification_file_upload_failed);
    }
}
