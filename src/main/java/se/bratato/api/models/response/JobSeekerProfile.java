/*
 * Models a job seeker's profile as an Account, an Image and a Resume. Image holds a base URI, a
 * fallback URI, an optional height and width, and an id. Resume holds only an id.
 */
package se.bratato.api.models.response;

public class JobSeekerProfile {
    private Account account;
    private Image image;
    private Resume resume;

    public Account getAccount() {
        return account;
    }

    public Image getImage() {
        return image;
    }

    public Resume getResume() {
        return resume;
    }

    /**
     * Unlike JobSeekerProfile itself, Image and Resume expose setters: id for both, plus height
     * and width in Image. Their state can therefore be changed in place.
     */
    public static class Image {
        private String baseUri;
        private String fallbackUri;
        /**
         * Boxed, so an unknown height or width stays null instead of reading as 0.
         */
        private Integer height;
        private String id;
        private Integer width;

        public String getBaseUri() {
            return baseUri;
        }

        public String getFallbackUri() {
            return fallbackUri;
        }

        public Integer getHeight() {
            return height;
        }

        public String getId() {
            return id;
        }

        public Integer getWidth() {
            return width;
        }

        public void setHeight(Integer height) {
            this.height = height;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setWidth(Integer width) {
            this.width = width;
        }
    }

    public static class Resume {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
