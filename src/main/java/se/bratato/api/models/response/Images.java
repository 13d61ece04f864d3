/*
 * Describes a set of images: a base URI, the image ids, and per-image MetaData with height and
 * width. getFirstId and getFirstMetaData give the first entry or null. Both classes compare and
 * hash by all of their fields.
 */
package se.bratato.api.models.response;

import java.util.List;

public class Images {

  private String baseUri;
  private List<String> ids;
  private List<MetaData> metaData;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;

    if (!(o instanceof Images)) return false;

    Images that = (Images) o;

    if (baseUri != null ? !baseUri.equals(that.baseUri) : that.baseUri != null) return false;
    if (ids != null ? !ids.equals(that.ids) : that.ids != null) return false;
    return metaData != null ? metaData.equals(that.metaData) : that.metaData == null;
  }

  public String getBaseUri() {
    return baseUri;
  }

  /**
   * Returns null for both a null list and an empty list, so callers need only one null check. For
   * example, ids ["a", "b"] gives "a".
   */
  public String getFirstId() {
    return ids != null && !ids.isEmpty() ? ids.get(0) : null;
  }

  public MetaData getFirstMetaData() {
    return metaData != null && !metaData.isEmpty() ? metaData.get(0) : null;
  }

  public List<String> getIds() {
    return ids;
  }

  @Override
  public int hashCode() {
    int result = baseUri != null ? baseUri.hashCode() : 0;
    result = 31 * result + (ids != null ? ids.hashCode() : 0);
    result = 31 * result + (metaData != null ? metaData.hashCode() : 0);
    return result;
  }

  public static class MetaData {

    private int height;
    private int width;

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;

      if (!(o instanceof MetaData)) return false;

      MetaData that = (MetaData) o;

      return height == that.height && width == that.width;
    }

    public int getHeight() {
      return height;
    }

    public int getWidth() {
      return width;
    }

    @Override
    public int hashCode() {
      // For example, height 2 and width 3 give 31*2+3 = 65, while the swapped sizes 3 and 2 give
      // 95, so transposed sizes hash apart.
      return 31 * height + width;
    }
  }
}
