package app.model;

import core.Container;
import core.Entity;

import details.Category;
import details.Location;

import media.Images;

public interface AdDetails extends Entity, Container {
    Location getLocation();

    Category getCategory();

    Caption getTitle();

    Images getImages();
}
