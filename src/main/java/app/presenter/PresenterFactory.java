/*
 * Builds a Presenter from a data Model through one method.
 */
package app.presenter;

import data.Model;

public interface PresenterFactory {
    Presenter create(Model model);
}
