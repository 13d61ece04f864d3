/*
 * Mutable checkout request, filled through setters: the ad's slug and the product variants to pay
 * for. Each variant names a kind, a variant identifier and a schedule id. The class exposes no
 * getters.
 */
package se.bratato.api.models.request;

import java.util.List;

/**
 * The products of an ad to pay for at checkout.
 */
public class PaymentCheckoutParams {

    private String slug;

    private List<ProductVariant> products;

    public void setSlug(final String slug) {
        this.slug = slug;
    }

    /**
     * The caller's list is kept as given, not copied, so later changes to it show up in this
     * request.
     */
    public void setProducts(final List<ProductVariant> products) {
        this.products = products;
    }

    /**
     * Immutable variant with all three values fixed at construction; no equals is defined, so two
     * variants match only if they are the same object.
     */
    public static class ProductVariant {

        private final String kind;

        private final String variantIdentifier;

        private final String scheduleId;

        public ProductVariant(final String kind, final String variantIdentifier, final String scheduleId) {
            this.kind = kind;
            this.variantIdentifier = variantIdentifier;
            this.scheduleId = scheduleId;
        }
    }
}
