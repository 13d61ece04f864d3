/*
 * Kinds of problem an HtmlErrorListener callback can receive.
 */
package app.htmlcheck;

public enum HtmlErrorType {
    FatalTagMissing,
    NotAllowedTag,
    RequiredParentMissing,
    UnclosedTag,
    UniqueTagDuplicated,
    Deprecated,
    UnpermittedChild,
    Unknown;
}
