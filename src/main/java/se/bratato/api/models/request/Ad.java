/*
 * Mutable request model of an ad, filled in through setters: category and location ids, type,
 * three image lists, a contact card, properties, coordinates, buy-now options and features. Only
 * category and location can be read back. equals and hashCode cover the same eleven fields, so an
 * Ad kept in a set or as a map key must not be changed afterwards. The nested BuyNowOptions and
 * Image are small value types with their own field-by-field equality.
 */
package se.bratato.api.models.request;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import se.bratato.api.models.AdType;
import se.bratato.api.models.Coordinates;
import se.bratato.api.models.request.property.Property;

public class Ad {

    private Integer category;

    private Integer location;

    private AdType type;

    /**
     * Starts as an empty list rather than null. setImages can still replace it with null.
     */
    private List<Image> images = Collections.emptyList();

    /**
     * Unlike images and properties, this list starts null until it is set.
     */
    private List<Image> extraImages;

    /**
     * Starts null and stays null unless setCreatives receives a non-empty list.
     */
    private List<Image> creatives;

    private ContactCard contactCard;

    /**
     * Starts as an empty list rather than null. setProperties can still replace it with null.
     */
    private List<Property> properties = Collections.emptyList();

    private Coordinates coordinates;

    private BuyNowOptions buyNowOptions;

    private List<String> features;

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Ad)) return false;
        final Ad ad = (Ad) o;
        // EqualsBuilder compares the eleven fields in order and stops at the first difference.
        // Lists are compared with their own equals, so element order matters.
        return new EqualsBuilder()
                .append(this.category, ad.category)
                .append(this.location, ad.location)
                .append(this.type, ad.type)
                .append(this.images, ad.images)
                .append(this.extraImages, ad.extraImages)
                .append(this.creatives, ad.creatives)
                .append(this.contactCard, ad.contactCard)
                .append(this.properties, ad.properties)
                .append(this.coordinates, ad.coordinates)
                .append(this.buyNowOptions, ad.buyNowOptions)
                .append(this.features, ad.features)
                .isEquals();
    }

    public Integer getCategory() {
        return this.category;
    }

    public Integer getLocation() {
        return this.location;
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, which keeps equal ads hashing alike.
        // Seeds 17 and 37 are odd primes, as HashCodeBuilder requires.
        return new HashCodeBuilder(17, 37)
                .append(this.category)
                .append(this.location)
                .append(this.type)
                .append(this.images)
                .append(this.extraImages)
                .append(this.creatives)
                .append(this.contactCard)
                .append(this.properties)
                .append(this.coordinates)
                .append(this.buyNowOptions)
                .append(this.features)
                .toHashCode();
    }

    public void setBuyNowOptions(final BuyNowOptions buyNowOptions) {
        this.buyNowOptions = buyNowOptions;
    }

    public void setCategory(final Integer category) {
        this.category = category;
    }

    public void setContactCard(final ContactCard contactCard) {
        this.contactCard = contactCard;
    }

    public void setCoordinates(final Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * A null or empty list is ignored and the previous value is kept. For example,
     * setCreatives(List.of(a)) followed by setCreatives(emptyList) still leaves [a], and a fresh
     * Ad keeps creatives null.
     */
    public void setCreatives(final List<Image> creatives) {
        if (creatives != null && !creatives.isEmpty()) {
            this.creatives = creatives;
        }
    }

    public void setExtraImages(final List<Image> extraImages) {
        this.extraImages = extraImages;
    }

    public void setFeatures(final List<String> features) {
        this.features = features;
    }

    public void setImages(final List<Image> images) {
        this.images = images;
    }

    public void setLocation(final Integer location) {
        this.location = location;
    }

    public void setProperties(final List<Property> properties) {
        this.properties = properties;
    }

    public void setType(final AdType type) {
        this.type = type;
    }

    /**
     * optIn is fixed at construction, while discounted is optional and stays null until
     * setDiscounted is called.
     */
    public static class BuyNowOptions {
        private final Boolean optIn;

        private Boolean discounted;

        public BuyNowOptions(final Boolean optIn) {
            this.optIn = optIn;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (!(o instanceof BuyNowOptions)) return false;
            final BuyNowOptions that = (BuyNowOptions) o;
            if (this.optIn != null ? !this.optIn.equals(that.optIn) : that.optIn != null) return false;
            return this.discounted != null ? this.discounted.equals(that.discounted) : that.discounted == null;
        }

        @Override
        public int hashCode() {
            int result = this.optIn != null ? this.optIn.hashCode() : 0;
            result = 31 * result + (this.discounted != null ? this.discounted.hashCode() : 0);
            return result;
        }

        public void setDiscounted(final Boolean discounted) {
            this.discounted = discounted;
        }
    }

    /**
     * Image reference made of an id and its pixel dimensions. Fields that are never set stay null.
     */
    public static class Image {

        private String id;

        private Integer width;

        private Integer height;

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (!(o instanceof Image)) return false;
            final Image image = (Image) o;
            if (this.id != null ? !this.id.equals(image.id) : image.id != null) return false;
            if (this.width != null ? !this.width.equals(image.width) : image.width != null) return false;
            return this.height != null ? this.height.equals(image.height) : image.height == null;

        }

        @Override
        public int hashCode() {
            int result = this.id != null ? this.id.hashCode() : 0;
            result = 31 * result + (this.width != null ? this.width.hashCode() : 0);
            result = 31 * result + (this.height != null ? this.height.hashCode() : 0);
            return result;
        }

        /**
         * Takes a primitive that is autoboxed into the Integer field, so a height, once set,
         * cannot be cleared back to null through this setter.
         */
        public void setHeight(final int height) {
            this.height = height;
        }

        public void setId(final String id) {
            this.id = id;
        }

        /**
         * Same as setHeight: the int is boxed, so width cannot be reset to null here.
         */
        public void setWidth(final int width) {
            this.width = width;
        }
    }
}
