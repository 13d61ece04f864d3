/*
 * Splits a path at its last '.' or '/' to get the extension or file name. The result is null for
 * empty input or when that separator is missing.
 */
package app.common.ui;

import text.StringUtils;

public abstract class PathUtils {

    public static String getExtension(String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }

        final int dotIndex = path.lastIndexOf('.');
        // Example: "dir/photo.JPG" gives "jpg". A dot in a directory name also counts, so "a.b/c"
        // gives "b/c".
        return dotIndex >= 0 ? path.substring(dotIndex + 1).toLowerCase() : null;
    }

    public static String getFileName(String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }

        final int slashIndex = path.lastIndexOf('/');
        // A bare name without any '/', such as "photo.jpg", returns null rather than the name.
        return slashIndex >= 0 ? path.substring(slashIndex + 1) : null;
    }

}
