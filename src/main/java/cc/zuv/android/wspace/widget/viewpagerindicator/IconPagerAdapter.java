package cc.zuv.android.wspace.widget.viewpagerindicator;

/**
 * An adapter that supplies an icon for each page.
 */
public interface IconPagerAdapter
{
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);
    
    // From PagerAdapter
    int getCount();
}
