package app.common.ui;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import se.bratato.BratatoApplication;

/**
 * A single instance; its constructor clears the cache directory on first access.
 */
public enum TakenPhotoStorage {

    INSTANCE;

    private final static String STORAGE_DIRECTORY = "/Classifieds/Cache/";

    private final static String FILE_NAME = "TakenPhoto";

    private final static String FILE_ENDING = ".jpg";

    private static final int MAX_SIDE = 1200;

    private int mPhotoCounter = 0;

    private TakenPhotoStorage() {
        clearCacheDir();
    }

    /**
     * Deletes all cached files in the directory defined by <code>STORAGE_DIRECTORY</code>.
     */
    public void clearCacheDir() {

        File toDelete = null;

        // Deletes TakenPhoto0.jpg, TakenPhoto1.jpg, ... up to the first missing index, so files
        // after a gap stay. A null directory also ends the loop. The counter is reset so new names
        // start at 0.
        do {
            if (toDelete != null) {
                if (!toDelete.delete()) {
                    //phone does not allow file to be delete
                    Log.e(TakenPhotoStorage.class.getSimpleName(), "Unable to delete cached file: " + toDelete.getPath());
                }
            }
            toDelete = getStorageFile(FILE_NAME + (mPhotoCounter++) + FILE_ENDING);
        } while (toDelete != null && toDelete.exists());

        mPhotoCounter = 0;
    }

    /**
     * Returns directory object for the directory defined by <code>STORAGE_DIRECTORY</code>. If it doesn't exist it will be generated.
     *
     * @return The directory object defined by <code>STORAGE_DIRECTORY</code>. <code>null</code> is returned if it could
     * not be created.
     */
    public File getDirectory() {

        final File rootDir = BratatoApplication.appContext.getExternalFilesDir(null);

        if(rootDir == null) {
            return null;
        }

        // STORAGE_DIRECTORY starts with a separator, giving "<external files
        // dir>/Classifieds/Cache/".
        final String path = String.format("%s%s", rootDir, STORAGE_DIRECTORY);

        final File directory = new File(path);

        //make sure to check and create the directory
        if (!directory.mkdirs() && !directory.isDirectory()) {
            return null;
        }

        return directory;
    }

    /**
     * Returns a new unique blank file to be used for saving photos taken with the in-app camera. Will return null if a
     * file could not be found.
     *
     * @return a new blank file, unique to the application for saving a new photo.
     */
    public File getNewEmptyPhotoFile() {

        File photo = null;

        do {
            // Names skip files that already exist in the public Pictures directory, which
            // clearCacheDir does not touch. The file itself is not created, and null comes back
            // when the directory is unavailable.
            photo = getPublicStorageFile(FILE_NAME + (mPhotoCounter++) + FILE_ENDING);
        } while (photo != null && photo.exists());

        return photo;
    }

    public File getPublicDirectory() {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // && binds tighter: null is returned for a missing directory, or when mkdirs fails and no
        // directory exists.
        if (directory == null || !directory.mkdirs() && !directory.isDirectory()) {
            return null;
        }

        return directory;
    }

    public File getPublicStorageFile(final String fileName) {

        final File photoDirectory = getPublicDirectory();

        if (photoDirectory != null && photoDirectory.isDirectory()) {
            return new File(photoDirectory.getPath(), fileName);
        } else {
            return null;
        }
    }

    public File getStorageFile(final String fileName) {

        final File photoDirectory = getDirectory();

        if (photoDirectory != null && photoDirectory.isDirectory()) {
            return new File(photoDirectory.getPath(), fileName);
        } else {
            return null;
        }
    }

    public File getNewEmptyPhotoFile(final Context context) {
        final String fileName = FILE_NAME + (mPhotoCounter++);
        final File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = null;

        try {
            // createTempFile inserts random characters before ".jpg" and creates the file. A null
            // storageDir falls back to the system temp directory. An IOException leaves null as
            // the result.
            file = File.createTempFile(fileName, FILE_ENDING, storageDir);
        } catch (IOException e) {}

        return file;
    }
}
