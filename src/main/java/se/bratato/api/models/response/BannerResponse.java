/*
 * Response wrapper around Banners, with nested value types for one banner slot: its key-value
 * pairs, its sizes and its slot name. Each nested type compares by value with null matching null.
 */
package se.bratato.api.models.response;

import java.util.Arrays;
import java.util.List;

public class BannerResponse {

    private Banners banners;

    public Banners getBanners() {
        return banners;
    }

    /**
     * One banner slot. Equality covers pairs, sizes and slot, and list order counts.
     */
    public static class Banner {
        private List<KeyValuePair> pairs;
        private List<Size> sizes;
        private String slot;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Banner)) return false;

            Banner banner = (Banner) o;

            if (pairs != null ? !pairs.equals(banner.pairs) : banner.pairs != null) return false;
            if (sizes != null ? !sizes.equals(banner.sizes) : banner.sizes != null) return false;
            return slot != null ? slot.equals(banner.slot) : banner.slot == null;
        }

        public List<KeyValuePair> getPairs() {
            return pairs;
        }

        public List<Size> getSizes() {
            return sizes;
        }

        public String getSlot() {
            return slot;
        }

        @Override
        public int hashCode() {
            // The fields are folded in the reverse of the equals order. Order only changes the
            // hash value, not its agreement with equals.
            int result = slot != null ? slot.hashCode() : 0;
            result = 31 * result + (sizes != null ? sizes.hashCode() : 0);
            result = 31 * result + (pairs != null ? pairs.hashCode() : 0);
            return result;
        }
    }

    public static class KeyValuePair {
        private String key;
        /**
         * This is an array field, hence the Arrays helpers below, because plain equals on arrays
         * compares references.
         */
        private String[] values;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof KeyValuePair)) return false;

            KeyValuePair that = (KeyValuePair) o;

            if (key != null ? !key.equals(that.key) : that.key != null) return false;
            // Compares element by element. Two null arrays are equal, but a null array and an
            // empty one are not.
            return Arrays.equals(values, that.values);
        }

        public String getKey() {
            return key;
        }

        public String[] getValues() {
            return values;
        }

        @Override
        public int hashCode() {
            int result = key != null ? key.hashCode() : 0;
            // Arrays.hashCode gives 0 for a null array.
            result = 31 * result + Arrays.hashCode(values);
            return result;
        }
    }

    public static class Size {
        /**
         * Primitive ints, so an absent dimension reads as 0.
         */
        private int height;
        private int width;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Size)) return false;

            Size size = (Size) o;

            return height == size.height && width == size.width;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        @Override
        public int hashCode() {
            // Width comes first: width 320 and height 50 give 31*320+50 = 9970.
            return 31 * width + height;
        }
    }
}
