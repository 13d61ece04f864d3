/*
 * Singleton Modifier created once in the static initializer and shared through INSTANCE; the
 * private constructor allows no other instance. Its display name prints plain protected followed
 * by an inline block comment noting static, and its inverse is the standard modifier.
 */
package app.modifier;

import descriptors.Modifier;
import descriptors.ModifierTypes;

public final class ProtectedStatic extends Modifier {

    public static final ProtectedStatic INSTANCE;

    private ProtectedStatic() {
        super("protected_static", true);
    }

    @Override
    public String getName() {
        return "protected/*protected static*/";
    }

    @Override
    public Modifier getInverse() {
        return ModifierTypes.Standard.INSTANCE;
    }

    static {
        ProtectedStatic instance = new ProtectedStatic();
        INSTANCE = instance;
    }
}
