/*
 * A predicate that decides whether a single HtmlElement matches.
 */
package app.html.filter;

import app.html.HtmlElement;

public interface NodeFilter {
    boolean matches(HtmlElement htmlElement);
}
