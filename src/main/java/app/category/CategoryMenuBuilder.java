/*
 * Builds a SlidingStack menu from one CategoryNode root, configured through chained with* calls
 * before build. build creates the root item, then addCategoryItems walks the children depth-first.
 * The walk skips deactivated nodes, picks icons, marks the selected item and can add a show-all
 * entry under first-level items. The depth field is shared across the recursion. When an ad type
 * is given, selection happens after the walk by trying that ad type's filter ids in order.
 */
package app.category;

import com.bikroy.R;

import java.util.List;

import app.common.ui.CategoryIcons;

import se.bratato.api.models.AdType;
import se.bratato.widget.slidingstack.SlidingStack;

import stack.StackItem;

import resources.StringResources;

public class CategoryMenuBuilder
{

    private final CategoryNode category;
    private SlidingStack slidingStack;
    private boolean expandAll;
    private AdType adType;
    private boolean highlightSelected;
    /**
     * Incremented on entry to and decremented on exit from every addCategoryItems call, so it
     * equals 1 while the root's direct children are added.
     */
    private int depth;
    private boolean showAllAdsHint;
    private Integer selectedId;

    private CategoryMenuBuilder(CategoryNode category)
    {
        this.category = category;
    }

    public static CategoryMenuBuilder forCategory(CategoryNode category)
    {
        return new CategoryMenuBuilder(category);
    }

    /**
     * The increment comes before the null check so the matching decrement at the end still
     * balances it when categories is null.
     */
    private void addCategoryItems(StackItem parentItem, List<CategoryNode> categories, Integer selectedId)
    {
        depth++;

        if (categories != null)
        {
            for (CategoryNode category : categories)
            {
                if (category.isDeactivated())
                {
                    continue;
                }

                StackItem menuItem;
                // Typed nodes use their type's colour and mono icons; at the first level with
                // highlighting on, the slug-based icon is used for both instead.
                if (category.hasType() && (!highlightSelected || depth != 1))
                {
                    menuItem = parentItem.addChild(
                        category.getId(),
                        category.getName(),
                        category.getType().getColorIconResourceId(),
                        category.getType().getMonoIconResourceId());
                }
                else
                {
                    int icon = CategoryIcons.drawableForCategory(category.getSlug());
                    menuItem = parentItem.addChild(
                        category.getId(),
                        category.getName(),
                        icon,
                        icon);
                }

                // The ad type path passes null here, so no item is marked during that walk and
                // selection is left to SlidingStack.select.
                if (selectedId != null && selectedId.equals(category.getId()))
                {
                    slidingStack.setSelected(menuItem);
                }

                // Only for first-level categories that actually have children, and only after
                // withAllAdsHint.
                if (depth == 1 && showAllAdsHint && category.getChildren() != null && !category.getChildren().isEmpty())
                {
                    // Add an entry for showing all ads of a category that has subcategories
                    menuItem.addShowAllItem(category.getId(), StringResources.getFormatted(R.string.all_ads_in_l1, "name", category.getName()));
                }
                addCategoryItems(menuItem, category.getChildren(), selectedId);
            }
        }
        depth--;
    }

    public CategoryMenuBuilder withExpandAll()
    {
        expandAll = true;
        return this;
    }

    public CategoryMenuBuilder withHighlight()
    {
        highlightSelected = true;
        return this;
    }

    /**
     * The stack must be stored before the walk, because addCategoryItems calls setSelected on it.
     */
    public void build(SlidingStack slidingStack)
    {
        this.slidingStack = slidingStack;
        StackItem menuItem;
        // A level of 0 counts as unset, so only roots built with a nonzero level get the icon
        // root.
        if (category.hasLevel())
        {
            menuItem = this.slidingStack.createRootWithIcons(
                category.getId(),
                category.getName(),
                expandAll,
                category.getLevel(),
                category.getPosition());
        }
        else
        {
            menuItem = this.slidingStack.createRoot(
                category.getId(),
                category.getName(),
                expandAll);
        }

        if (adType != null)
        {
            addCategoryItems(menuItem, category.getChildren(), null);
            // For FOR_SALE this tries -1 then JOB's current id; the first select returning true
            // ends build.
            for (int filterId : CategoryFilter.idsForAdType(adType))
            {
                // Select first filter found
                if (this.slidingStack.select(filterId, selectedId))
                {
                    return;
                }
            }
        }
        else
        {
            addCategoryItems(menuItem, category.getChildren(), selectedId);
        }
    }

    public CategoryMenuBuilder withAllAdsHint()
    {
        this.showAllAdsHint = true;
        return this;
    }

    public CategoryMenuBuilder withSelectedId(int selectedId)
    {
        this.selectedId = selectedId;
        return this;
    }


    /**
     * The category id becomes selectedId, which the ad type path passes as the second argument of
     * select.
     */
    public CategoryMenuBuilder withAdType(AdType adType, int categoryId)
    {
        this.adType = adType;
        this.selectedId = categoryId;
        return this;
    }
}
