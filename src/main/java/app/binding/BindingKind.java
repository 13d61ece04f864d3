package app.binding;

/**
 * Kind of binding.
 */
public enum BindingKind {
    HOLDER,
    LOCAL,
    FOREIGN;


    private static final t9.EnumEntries entries = t9.EnumEntriesKt.enumEntries(values());
}
