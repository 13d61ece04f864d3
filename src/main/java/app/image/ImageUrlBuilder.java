/*
 * Builds image-server URLs step by step. A factory makes a builder holding the base URI and id,
 * and the setters change the crop, logo and quality flags in place and return the same builder.
 * Every getUrl, resize, build, size or withSize call ends in url, which renders the string. Flags
 * stay set between calls, so one builder can render several sizes with the same options.
 */
package app.image;

/**
 * Builds the URL of an image on the image server from its base URI and id:
 * {@code <baseUri>/<id>/<width>/<height>/<cropped|fitted>.jpg}, with {@code ?watermark=false} for
 * the image without watermark and {@code ?quality=high} for the high quality one.
 * Logos and job images (company logos) are never cropped.
 */
public class ImageUrlBuilder {

    private final String baseUri;
    private final String id;
    /**
     * Takes effect only while logo is false: url picks "cropped" only when cropped && !logo.
     */
    private boolean cropped;
    private boolean logo;
    private boolean highQuality;

    private ImageUrlBuilder(String baseUri, String id) {
        this.baseUri = baseUri;
        this.id = id;
    }

    /**
     * The other three static factories forward here, so each yields a fresh builder with all flags
     * false.
     */
    public static ImageUrlBuilder of(String baseUri, String id) {
        return new ImageUrlBuilder(baseUri, id);
    }

    public static ImageUrlBuilder create(String baseUri, String id) {
        return of(baseUri, id);
    }

    public static ImageUrlBuilder from(String baseUri, String id) {
        return of(baseUri, id);
    }

    public static ImageUrlBuilder build(String baseUri, String id) {
        return of(baseUri, id);
    }

    public ImageUrlBuilder cropped(boolean cropped) {
        this.cropped = cropped;
        return this;
    }

    public ImageUrlBuilder setCropped(boolean cropped) {
        return cropped(cropped);
    }

    public ImageUrlBuilder setOption(boolean cropped) {
        return cropped(cropped);
    }

    public ImageUrlBuilder setLogo(boolean logo) {
        this.logo = logo;
        return this;
    }

    public ImageUrlBuilder setJob(boolean job) {
        return setLogo(job);
    }

    public ImageUrlBuilder forJob(boolean job) {
        return setLogo(job);
    }

    public ImageUrlBuilder setHighQuality(boolean highQuality) {
        this.highQuality = highQuality;
        return this;
    }

    /**
     * Always keeps the watermark; only the ImageSize overloads with withoutWatermark can drop it.
     */
    public String getUrl(int width, int height) {
        return url(width, height, false);
    }

    public String resize(int width, int height) {
        return getUrl(width, height);
    }

    public String build(ImageSize size) {
        return url(size.getWidth(), size.getHeight(), false);
    }

    public String size(ImageSize size) {
        return build(size);
    }

    public String withSize(ImageSize size) {
        return build(size);
    }

    public String build(ImageSize size, boolean withoutWatermark) {
        return url(size.getWidth(), size.getHeight(), withoutWatermark);
    }

    public String getUrl(ImageSize size, boolean withoutWatermark) {
        return build(size, withoutWatermark);
    }

    /**
     * Example: baseUri "b/", id "42", 300x200, cropped with logo off, withoutWatermark and
     * highQuality give "b/42/300/200/cropped.jpg?watermark=false&quality=high"; with logo on it
     * ends in fitted.jpg instead.
     */
    private String url(int width, int height, boolean withoutWatermark) {
        // A null base URI becomes empty, so the URL then starts with "/" followed by the id.
        StringBuilder url = new StringBuilder(baseUri == null ? "" : baseUri);
        // Drops one trailing slash so the appended "/" does not double it; "b//" still keeps one.
        if (url.length() > 0 && url.charAt(url.length() - 1) == '/') {
            url.setLength(url.length() - 1);
        }
        url.append('/').append(id)
                .append('/').append(width)
                .append('/').append(height)
                .append('/').append(cropped && !logo ? "cropped" : "fitted").append(".jpg");
        // The first query parameter gets "?" and a later one "&", so highQuality alone yields
        // "?quality=high".
        String separator = "?";
        if (withoutWatermark) {
            url.append(separator).append("watermark=false");
            separator = "&";
        }
        if (highQuality) {
            url.append(separator).append("quality=high");
        }
        return url.toString();
    }
}
