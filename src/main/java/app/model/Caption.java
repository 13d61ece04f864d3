/*
 * An Element whose only added member returns its text.
 */
package app.model;

import core.Element;

public interface Caption extends Element {
    String getText();
}
