/*
 * Resolves fields of the platform android.R$styleable class by name through reflection and caches
 * every result, so each name is looked up only once. The typed getters return 0 or an empty array
 * when the field is absent or holds another type.
 */
package app.contactinfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class StyleableLookup {
    private static final Map cache = new HashMap();
    /**
     * Loaded on the first lookup that misses the cache and reused for all later lookups.
     */
    private static Class styleableClass = null;

    public static final int getStyleableInt(String styleableName) {
        Object styleable = lookupStyleable(styleableName);
        if (styleable != null && (styleable instanceof Integer)) {
            return ((Integer) styleable).intValue();
        }
        return 0;
    }

    public static final int[] getStyleableIntArray(String styleableName) {
        Object styleable = lookupStyleable(styleableName);
        if (styleable != null && (styleable instanceof int[])) {
            return (int[]) styleable;
        }
        return new int[0];
    }

    public static final Object lookupStyleable(String styleableName) {
        Object rslt = null;
        Map map = cache;
        if (map.containsKey(styleableName)) {
            // A cached null is returned as well, so names that were not found are not looked up
            // again.
            return map.get(styleableName);
        }
        try {
            Class cls = styleableClass;
            if (cls == null) {
                cls = Class.forName("android.R$styleable");
                styleableClass = cls;
            }
            Field field = cls.getField(styleableName);
            field.setAccessible(true);
            Object rslt2 = field.get(cls);
            rslt = rslt2;
        } catch (Exception e) {
        }
        cache.put(styleableName, rslt);
        return rslt;
    }
}
