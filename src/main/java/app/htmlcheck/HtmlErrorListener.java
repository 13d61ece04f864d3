/*
 * Callback interface for HTML checks: errors, warnings and notices each get a flag, the offending
 * element and its HtmlErrorType, while unknown tags get the filter instead.
 */
package app.htmlcheck;

import app.html.filter.NodeFilter;

import app.html.HtmlElement;

public interface HtmlErrorListener {

    void onError(boolean flag, HtmlElement element, HtmlErrorType type);

    void onWarning(boolean flag, HtmlElement element, HtmlErrorType type);

    void onUnknownTag(NodeFilter filter, HtmlElement element);

    void onNotice(boolean flag, HtmlElement element, HtmlErrorType type);
}
