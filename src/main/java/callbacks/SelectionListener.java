/*
 * Callback for an item picked or cleared within a category.
 */
package callbacks;

public interface SelectionListener {
    void onItemPicked(String category, String itemId, String itemName);
    void onItemCleared(String category, String itemName);
}
