package se.bratato.widget.slidingstack;

import stack.StackItem;

/**
 * A menu of nested items shown one level at a time: holds the tree of items under its root and the selected item.
 */
public class SlidingStack
{
    private StackItem root;
    private StackItem selected;
    private boolean expandAll;
    private int rootLevel;
    private int rootPosition;

    /**
     * Replaces the whole tree and clears the selection. The new root sits at level 0, position 0.
     */
    public StackItem createRoot(int id, String name, boolean expandAll)
    {
        this.root = new StackItem(id, name, 0, 0);
        this.selected = null;
        this.expandAll = expandAll;
        return root;
    }

    /**
     * A root whose level and position in the category tree are known
     */
    public StackItem createRootWithIcons(int id, String name, boolean expandAll, int level, int position)
    {
        // Set before createRoot, which leaves these two fields as they are.
        this.rootLevel = level;
        this.rootPosition = position;
        return createRoot(id, name, expandAll);
    }

    public void setSelected(StackItem item)
    {
        this.selected = item;
    }

    /**
     * Selects the item with the given id under the item with the parent's id
     *
     * @return false, selecting nothing, when there is no such item
     */
    public boolean select(int parentId, Integer id)
    {
        // root is null until a root is created, so calling this earlier throws
        // NullPointerException.
        StackItem parent = root.find(parentId);
        StackItem item = parent == null ? null : parent.find(id);
        if (item == null)
        {
            // The earlier selection, if any, stays.
            return false;
        }
        this.selected = item;
        return true;
    }
}
