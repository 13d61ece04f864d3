/*
 * Static holder whose isEnabled always returns false, the final flag's value; loading the class
 * also fills its four ThreadLocal slots.
 */
package app.threadlocal;

public abstract class ThreadLocalCache {

    private static final boolean ENABLED;
    private static final ThreadLocal[] locals = new ThreadLocal[4];

    static {

        int index = 0;
        ENABLED = false;

        for (int count = locals.length; index < count; ++index) {
            locals[index] = new ThreadLocal();
        }

    }

    public static final boolean isEnabled() {
        return ENABLED;
    }
}
