/*
 * Three binding kinds, with their entries cached once from values().
 */
package app.binding;

/**
 * Kind of binding.
 */
public enum BindingKind {
    HOLDER,
    LOCAL,
    FOREIGN;


    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
