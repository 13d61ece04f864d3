/*
 * Counts images emitted by the activity uploader's LiveData during a batch upload. Once the count
 * reaches total, it removes itself as an observer and turns off the adapter's loading footer. It
 * then shows the invalid-image dialog if the shared flag was set during the batch.
 */
package se.bratato.chat.ui;

import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

import se.bratato.api.models.response.UploadImage;

class UploadCountObserver implements Observer<UploadImage.Image> {
    final MessagesActivity activity;
    final int total;
    final AtomicBoolean invalidImage;
    int count;

    UploadCountObserver(MessagesActivity messagesActivity, int total, AtomicBoolean invalid) {
        this.activity = messagesActivity;
        this.total = total;
        this.invalidImage = invalid;
        count = 0;
    }

    @Override
    public void onChanged(UploadImage.Image image) {
        count++;
        if (count >= total) {
            activity.imageUploader.getUploadedImages().removeObserver(this);
            activity.adapter.setLoading(false);

            if (invalidImage.get()) {
                activity.showInvalidImageDialog();
            }
        }
    }
}
