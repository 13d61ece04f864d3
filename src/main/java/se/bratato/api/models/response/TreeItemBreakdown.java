/*
 * Holds a named tree entry with a nullable id and a count. Equals compares count, id and name, and
 * hashCode mixes id, name and then count. The order differs, but both use the same fields, so
 * equal objects still get equal hashes.
 */
package se.bratato.api.models.response;

public class TreeItemBreakdown {

    private int count;
    private Integer id;
    private String name;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TreeItemBreakdown)) return false;

        TreeItemBreakdown that = (TreeItemBreakdown) o;

        if (count != that.count) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    public int getCount() {
        return count;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + count;
        return result;
    }
}
