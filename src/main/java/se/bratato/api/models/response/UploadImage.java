/*
 * Wraps one image: its id, its base URI and its pixel width and height. The outer type has no
 * equals, so it compares by identity, while Image compares all four fields.
 */
package se.bratato.api.models.response;

public class UploadImage {
    private Image image;

    public Image getImage() {
        return image;
    }

    public static class Image {
        private String baseUri;
        private int height;
        private String id;
        private int width;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Image)) return false;

            Image that = (Image) o;

            // The int sizes are compared before the strings. Only images with the same id, base
            // URI and dimensions are equal.
            if (height != that.height) return false;
            if (width != that.width) return false;
            if (baseUri != null ? !baseUri.equals(that.baseUri) : that.baseUri != null) return false;
            return id != null ? id.equals(that.id) : that.id == null;
        }

        public String getBaseUri() {
            return baseUri;
        }

        public int getHeight() {
            return height;
        }

        public String getId() {
            return id;
        }

        public int getWidth() {
            return width;
        }

        @Override
        public int hashCode() {
            int result = baseUri != null ? baseUri.hashCode() : 0;
            result = 31 * result + (id != null ? id.hashCode() : 0);
            // The dimensions enter last. With null strings, height 2 and width 3 hash to 31*2+3 =
            // 65.
            result = 31 * result + height;
            result = 31 * result + width;
            return result;
        }
    }
}
