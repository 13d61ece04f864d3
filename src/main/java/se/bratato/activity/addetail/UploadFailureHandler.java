package se.bratato.activity.addetail;

import sf.Toaster;

import w8.d_2;

class UploadFailureHandler implements d_2 {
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
