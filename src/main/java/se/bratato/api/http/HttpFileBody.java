/*
 * Holds one file's bytes, part name, file name and content type. HttpRequest.toBody sends it as a
 * one-part multipart form whose part name comes from FileType.getKey.
 */
package se.bratato.api.http;

/**
 * A file sent as multipart form data.
 */
public final class HttpFileBody {

    public enum FileType {
        IMAGE("image"),
        FILE("file");

        private final String key;

        FileType(final String key) {
            this.key = key;
        }

        /**
         * @return the name of the form part that carries the file.
         */
        public String getKey() {
            return key;
        }
    }

    /**
     * Stored as given and sent as the content of the part.
     */
    private final byte[] bytes;

    private final FileType type;

    private final String fileName;

    /**
     * May be null; toBody then creates the part with no media type.
     */
    private final String contentType;

    public HttpFileBody(final byte[] bytes, final FileType type, final String fileName, final String contentType) {
        this.bytes = bytes;
        this.type = type;
        this.fileName = fileName;
        this.contentType = contentType;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public FileType getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }
}
