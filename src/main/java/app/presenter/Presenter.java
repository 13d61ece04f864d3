/*
 * An Element that exposes a data Model through getModel.
 */
package app.presenter;

import core.Element;

import data.Model;

public interface Presenter extends Element {
    Model getModel();
}
