package stack;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of a SlidingStack menu: an id with its label and icons, and the entries one level below it.
 */
public class StackItem
{
    private final int id;
    private final String name;
    private final int colorIconResId;
    private final int monoIconResId;
    private final List<StackItem> children = new ArrayList<StackItem>();

    public StackItem(int id, String name, int colorIconResId, int monoIconResId)
    {
        this.id = id;
        this.name = name;
        this.colorIconResId = colorIconResId;
        this.monoIconResId = monoIconResId;
    }

    /**
     * Returns the new child rather than this, so a chained addChild builds one level further down.
     */
    public StackItem addChild(int id, String name, int colorIconResId, int monoIconResId)
    {
        StackItem child = new StackItem(id, name, colorIconResId, monoIconResId);
        children.add(child);
        return child;
    }

    /**
     * Adds the entry that shows everything under this item: the given id under its own label, without icons
     */
    public StackItem addShowAllItem(int id, String name)
    {
        // 0 for both icon ids means no icon; Android never assigns 0 as a resource id.
        return addChild(id, name, 0, 0);
    }

    /**
     * This item or the first one below it with the given id, or null
     */
    public StackItem find(int id)
    {
        // Depth-first in insertion order, this item before its children. With duplicate ids the
        // first found that way wins, which need not be the shallowest.
        if (this.id == id)
        {
            return this;
        }
        for (StackItem child : children)
        {
            StackItem found = child.find(id);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }
}
