/*
 * Matches HTML elements whose name equals the stored name ignoring case, and a null element never
 * matches.
 */
package app.html.filter;

import app.html.HtmlElement;

public class NameNodeFilter implements NodeFilter {
    private String name;

    public NameNodeFilter(String whatName) {
        this.name = whatName;
    }

    @Override
    public boolean matches(HtmlElement htmlElement) {
        return htmlElement != null && htmlElement.getName().equalsIgnoreCase(name);
    }
}
