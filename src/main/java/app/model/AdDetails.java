/*
 * Ad data combining Entity and Container with location, category, title caption and images.
 */
package app.model;

import core.Container;
import core.Entity;

import se.bratato.api.models.response.Category;
import se.bratato.api.models.Location;

import se.bratato.api.models.response.Images;

public interface AdDetails extends Entity, Container {
    Location getLocation();

    Category getCategory();

    Caption getTitle();

    Images getImages();
}
