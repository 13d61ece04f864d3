/*
 * Declares an empty response type with no fields or methods, so instances compare by identity.
 */
package se.bratato.api.models.response;

public class SearchFilter {
}
