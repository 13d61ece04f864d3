/*
 * Loads typefaces from the app's assets and keeps each in a static map keyed by asset path, so
 * later calls with the same path return the same Typeface. A failed load is logged and returns
 * null without being cached, so that path is tried again on the next call.
 */
package app.common.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;

public abstract class FontCache {

    private static final HashMap<String, Typeface> typefaceCache = new HashMap<>();

    public static Typeface loadTypeface(Context context, String fontPath) {
        Typeface typeface = typefaceCache.get(fontPath);
        if (typeface == null) {
            try {
                AssetManager assetManager = context.getAssets();
                typeface = Typeface.createFromAsset(assetManager, fontPath);
                typefaceCache.put(fontPath, typeface);

            } catch (Exception e) {
                Logger.error(FontCache.class, String.format("Could not load font from: %s", fontPath), e);
                return null;
            }
        }
        return typeface;
    }

}
