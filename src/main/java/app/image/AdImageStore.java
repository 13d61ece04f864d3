/*
 * Keeps the ordered images of one ad or profile and tracks which have reached the image server.
 * Each change goes through notifyChanged, which pushes a copied snapshot to a LiveData and an Rx
 * subject. The uploaded map marks images needing no upload, and observeUploads uploads only those
 * missing from it. Stores are shared per key through getInstance.
 */
package app.image;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

import se.bratato.BratatoApplication;
import se.bratato.api.ApiWrapper;
import se.bratato.api.models.response.JobSeekerProfile;
import se.bratato.api.models.response.UploadImage;
import se.bratato.models.AdImage;

/**
 * The images picked for an ad or a profile, in order, and their upload to the image server.
 * Picked images carry a local uri; once uploaded they carry the id and size the server gave them.
 */
public class AdImageStore {

    private static final Map<Object, AdImageStore> instances = new HashMap<>();

    private final List<AdImage> images = new ArrayList<>();
    /**
     * A key present means no upload is needed; the value is the server reply, or null for an image
     * the server already had.
     */
    private final Map<AdImage, UploadImage.Image> uploaded = new HashMap<>();
    private final PublishSubject<List<AdImage>> changes = PublishSubject.create();
    private final MutableLiveData<List<AdImage>> imagesLiveData = new MutableLiveData<>(Collections.emptyList());

    public AdImageStore() {
    }

    /**
     * The store kept for a key (an account or an ad); with reset, it starts again empty.
     */
    public static synchronized AdImageStore getInstance(Object key, boolean reset) {
        AdImageStore store = instances.get(key);
        // With reset a new empty store replaces the old one; holders of the old store keep
        // observing it.
        if (store == null || reset) {
            store = new AdImageStore();
            instances.put(key, store);
        }
        return store;
    }

    public List<AdImage> getImages() {
        return new ArrayList<>(images);
    }

    public List<AdImage> getAllImages() {
        return getImages();
    }

    public List<AdImage> getCurrentImages() {
        return getImages();
    }

    public void add(AdImage image) {
        images.add(image);
        notifyChanged();
    }

    public void remove(AdImage image) {
        images.remove(image);
        uploaded.remove(image);
        notifyChanged();
    }

    public void removeAt(int position) {
        if (position >= 0 && position < images.size()) {
            uploaded.remove(images.remove(position));
            notifyChanged();
        }
    }

    public void move(int from, int to) {
        if (from >= 0 && from < images.size() && to >= 0 && to < images.size()) {
            // Remove then insert: [A, B, C] with move(0, 2) gives [B, C], then [B, C, A].
            images.add(to, images.remove(from));
            notifyChanged();
        }
    }

    public void replace(int position, AdImage image) {
        if (position >= 0 && position < images.size()) {
            // The replaced image's upload record is dropped, so the new one gets uploaded; an
            // out-of-range position appends instead.
            uploaded.remove(images.set(position, image));
        } else {
            images.add(image);
        }
        notifyChanged();
    }

    public void clear() {
        images.clear();
        uploaded.clear();
        notifyChanged();
    }

    /**
     * Shows the profile image the server already has.
     */
    public void setProfileImage(JobSeekerProfile.Image image) {
        images.clear();
        uploaded.clear();
        AdImage adImage = new AdImage(image.getFallbackUri());
        adImage.setId(image.getId());
        if (image.getWidth() != null) {
            adImage.setWidth(image.getWidth());
        }
        if (image.getHeight() != null) {
            adImage.setHeight(image.getHeight());
        }
        images.add(adImage);
        // A null value still makes containsKey true, so observeUploads never uploads this image.
        uploaded.put(adImage, null);
        notifyChanged();
    }

    /**
     * Emits the list of images each time it changes.
     */
    public Observable<List<AdImage>> observeChanges() {
        return changes;
    }

    public LiveData<List<AdImage>> imagesLiveData() {
        return imagesLiveData;
    }

    /**
     * Uploads the images not uploaded yet, one after the other, and emits the images with the id and size
     * the server gave them.
     */
    public Observable<List<AdImage>> observeUploads() {
        final List<AdImage> current = getImages();
        // concatMap uploads one image at a time in list order; toList emits once all finish, and
        // any failed upload ends the stream with its error.
        return Observable.fromIterable(current)
                .concatMap(image -> uploaded.containsKey(image) ? Observable.just(image) : upload(image))
                .toList()
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<AdImage> upload(final AdImage image) {
        return ((Observable<PickedImage>) PickedImage.load(image.getUri(), BratatoApplication.appContext))
                .subscribeOn(Schedulers.io())
                .concatMap(picked -> (Observable<UploadImage>) ApiWrapper.uploadImage(
                        picked.getData(), picked.getFileName(), picked.getMimeType()))
                .map(response -> {
                    // The server id and size go into the same AdImage the list holds, and the
                    // image is recorded so later runs skip it.
                    UploadImage.Image result = response.getImage();
                    image.setId(result.getId());
                    image.setWidth(result.getWidth());
                    image.setHeight(result.getHeight());
                    uploaded.put(image, result);
                    return image;
                });
    }

    private void notifyChanged() {
        List<AdImage> snapshot = getImages();
        // LiveData.setValue must run on the main thread, so every method that changes the list
        // must too.
        imagesLiveData.setValue(snapshot);
        changes.onNext(snapshot);
    }
}
