/*
 * Declares an empty abstract base class with no fields or methods.
 */
package app.postad;

public abstract class PostAdBase {}
