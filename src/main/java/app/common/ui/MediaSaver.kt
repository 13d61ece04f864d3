/*
 * Saves a bitmap as a PNG named after an image id into a public pictures folder named after the
 * app, unless findExistingImage already finds a file with that id there. On Android Q and later
 * the image is inserted through MediaStore with a relative path and kept pending until the bytes
 * are written. On older versions the file is written directly to external storage and then
 * registered with MediaStore by its path. Lookup and save agree through the file name: saving uses
 * the id plus a .PNG extension, and lookup compares the name without its extension to the id.
 */
package app.common.ui

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.bikroy.R
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

object MediaSaver {

    /**
     * Column order matters: findExistingImage reads index 0 as the row id and index 2 as the file
     * path.
     */
    private val PROJECTION = arrayOf(MediaStore.Images.Media._ID,MediaStore.Images.Media.DISPLAY_NAME,MediaStore.MediaColumns. DATA)

    private fun buildImageValues() : ContentValues {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.MIME_TYPE, "image" + File.separator + "png")
        // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, so only the first is
        // divided by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        return values
    }

    private fun writePng(bitmap: Bitmap, stream: OutputStream?): Boolean {
        // A null stream, or any failure while compressing or closing, reports false so callers
        // skip the follow-up MediaStore step.
        if (stream == null) return false
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.close()
            return true
        } catch (e: Exception) {
        }
        return false
    }

    fun findExistingImage(context: Context, imageId: String): String? {
        var imageFound: String? = null
        val cr: ContentResolver = context.applicationContext.contentResolver
        //Find the images saved in the app's own folder
        val cursor: Cursor? = cr.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            PROJECTION,MediaStore.Images.Media.BUCKET_DISPLAY_NAME +" =?",
            arrayOf(context.getString(R.string.app_name)),
            MediaStore.Images.Media.DATE_ADDED+" DESC"
        )

        if (cursor != null) {
            val dataIndex: Int = cursor.getColumnIndex(PROJECTION[2])
            val imageIdIndex: Int = cursor.getColumnIndex(PROJECTION[0])
            if (cursor.moveToFirst()) {
                do {
                    val fileLocation: String = cursor.getString(dataIndex)
                    val cachedImageId: Long = cursor.getLong(imageIdIndex)
                    val imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cachedImageId)
                    // Matching is on the file name without its extension, so "abc.PNG" matches id
                    // "abc"; the result is the content URI built from the row id.
                    if (File(fileLocation).nameWithoutExtension == imageId) {
                        imageFound = imageUri.toString()
                        break
                    }
                } while (cursor.moveToNext())
            }
            cursor.close()
        }
        return imageFound
    }

    fun saveImage(context: Context, bitmap: Bitmap, imageId: String) {
        val imageFoundUri = findExistingImage(context, imageId)
        // An existing copy makes the whole call do nothing.
        if (imageFoundUri != null) return

        val titleResource: Int = R.string.app_name
        val appName = context.getString(titleResource)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values: ContentValues? = buildImageValues()
            values?.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/$appName")
            // The pending flag keeps the entry hidden from other apps until it is cleared after
            // the bytes are written.
            values?.put(MediaStore.Images.Media.IS_PENDING, true)
            values?.put(MediaStore.Images.Media.DISPLAY_NAME, "$imageId.PNG")
            val uri: Uri? = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            if (uri != null) {
                if (writePng(bitmap,context.contentResolver.openOutputStream(uri)) && values != null ) {
                    values.put(MediaStore.Images.Media.IS_PENDING, false)
                    context.contentResolver.update(uri, values, null, null)
                }
            }
        } else {
            val directory = File(Environment.getExternalStorageDirectory().toString() + File.separator + appName)
            // An existing directory counts as success; otherwise the save goes on only if mkdirs
            // creates the directory.
            val madeDir: Boolean = if (!directory.exists()) directory.mkdirs() else true

            val fileName = "$imageId.PNG"
            val file = File(directory, fileName)

            if (madeDir && writePng(bitmap, FileOutputStream(file))) {
                val values: ContentValues? = buildImageValues()
                values?.put(MediaStore.Images.Media.DATA, file.absolutePath)
                context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            }
        }
    }

}
