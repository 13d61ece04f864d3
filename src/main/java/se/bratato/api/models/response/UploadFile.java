/*
 * Wraps the id of one file. Neither type overrides equals, so instances compare by identity.
 */
package se.bratato.api.models.response;

public class UploadFile {
    private File file;

    public File getFile() {
        return file;
    }

    public static class File {
        private String id;

        public String getId() {
            return id;
        }
    }
}
