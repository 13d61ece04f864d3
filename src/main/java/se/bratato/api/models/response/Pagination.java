/*
 * Holds the paging metadata of a list response: the current page, page count, page size, total
 * item count and links to the first, last, next and previous pages. Nothing in the class assigns
 * its fields, so each getter returns whatever was placed there from outside, or null if nothing
 * was. Equality and hashing both cover all eight fields with null-aware checks, so two instances
 * match only when every field matches.
 */
package se.bratato.api.models.response;

public class Pagination {

  private String firstPageUrl;
  private String lastPageUrl;
  private String nextPageUrl;
  /**
   * Boxed Integer rather than int, so a missing value stays null instead of reading as zero.
   */
  private Integer page;
  private Integer pages;
  private Integer perPage;
  private String previousPageUrl;
  private Integer total;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;

    // instanceof also rejects null, so equals(null) returns false here without a separate check.
    if (!(o instanceof Pagination)) return false;

    Pagination that = (Pagination) o;

    if (firstPageUrl != null ? !firstPageUrl.equals(that.firstPageUrl) : that.firstPageUrl != null)
      return false;
    if (lastPageUrl != null ? !lastPageUrl.equals(that.lastPageUrl) : that.lastPageUrl != null)
      return false;
    if (nextPageUrl != null ? !nextPageUrl.equals(that.nextPageUrl) : that.nextPageUrl != null)
      return false;
    if (page != null ? !page.equals(that.page) : that.page != null) return false;
    if (pages != null ? !pages.equals(that.pages) : that.pages != null) return false;
    if (perPage != null ? !perPage.equals(that.perPage) : that.perPage != null) return false;
    if (previousPageUrl != null
        ? !previousPageUrl.equals(that.previousPageUrl)
        : that.previousPageUrl != null) return false;
    return total != null ? total.equals(that.total) : that.total == null;
  }

  public String getFirstPageUrl() {
    return firstPageUrl;
  }

  public String getLastPageUrl() {
    return lastPageUrl;
  }

  public String getNextPageUrl() {
    return nextPageUrl;
  }

  public Integer getPage() {
    return page;
  }

  public Integer getPages() {
    return pages;
  }

  public Integer getPerPage() {
    return perPage;
  }

  public String getPreviousPageUrl() {
    return previousPageUrl;
  }

  public Integer getTotal() {
    return total;
  }

  @Override
  public int hashCode() {
    // Builds the hash as a base-31 polynomial over the same fields equals compares, with null
    // counting as 0. For page 2 and pages 5 the first steps give 2, then 31*2+5 = 67. Later
    // multiplications may wrap on int overflow, and the result is still consistent with equals.
    int result = page != null ? page.hashCode() : 0;
    result = 31 * result + (pages != null ? pages.hashCode() : 0);
    result = 31 * result + (perPage != null ? perPage.hashCode() : 0);
    result = 31 * result + (total != null ? total.hashCode() : 0);
    result = 31 * result + (nextPageUrl != null ? nextPageUrl.hashCode() : 0);
    result = 31 * result + (previousPageUrl != null ? previousPageUrl.hashCode() : 0);
    result = 31 * result + (firstPageUrl != null ? firstPageUrl.hashCode() : 0);
    result = 31 * result + (lastPageUrl != null ? lastPageUrl.hashCode() : 0);
    return result;
  }
}
