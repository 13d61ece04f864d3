/*
 * Holds one image reference as a URI string, with its pixel width and height, a string id and a
 * flag that marks it as the creative image. The id starts as a random int turned into a string and
 * can be replaced with setId. Equality and hashing use the URI, id, width and height together, so
 * two objects for the same URI with different ids are unequal. The creative flag plays no part in
 * equality.
 */
package se.bratato.models;

import android.net.Uri;
import android.os.SystemClock;

import java.io.File;
import java.util.Random;

public class AdImage {

    private String mId;
    private int width;
    private int height;
    private final String mUriString;
    private boolean mCreativeImage;

    public AdImage(String uriString) {
        mUriString = uriString;
        // The seed is the elapsed realtime in milliseconds, and the id is the first nextInt of
        // that Random, so it can be negative, for example "-1203".
        mId = String.valueOf(new Random(SystemClock.elapsedRealtime()).nextInt());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdImage)) return false;

        AdImage adImage = (AdImage) o;

        if (width != adImage.width) return false;
        if (height != adImage.height) return false;
        if (mUriString != null ? !mUriString.equals(adImage.mUriString) : adImage.mUriString != null) return false;
        // The id is compared last, after the URI; mCreativeImage is never compared.
        return !(mId != null ? !mId.equals(adImage.mId) : adImage.mId != null);

    }

    @Override
    public int hashCode() {
        // Folds in the same four fields that equals compares, so equal objects always hash alike.
        int result = mUriString != null ? mUriString.hashCode() : 0;
        result = 31 * result + (mId != null ? mId.hashCode() : 0);
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }

    public File getFile() {
        return mUriString == null? null : new File(Uri.parse(mUriString).getPath());
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return mId;
    }

    public Uri getUri() {
        return mUriString == null ? null : Uri.parse(mUriString);
    }

    public int getWidth() {
        return width;
    }

    public boolean isCreativeImage() {
        return mCreativeImage;
    }

    /**
     * Returns this so the call can be chained right after construction; no method clears the flag
     * once it is set.
     */
    public AdImage setCreativeImage() {
        mCreativeImage = true;
        return this;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public void setId(final String id) {
        mId = id;
    }

    public void setWidth(final int width) {
        this.width = width;
    }
}
