package cc.zuv.android.wspace.widget.pullzoomview;

import android.content.res.TypedArray;
import android.view.View;

/**
 * The interface allows developers to create their own implementation of the Pull to Zoom feature to any new or
 * existing Android ListViews. Allowing it to behave like {@link ListView} or {@link ScrollView}
 * 
 * @param <T> View Type
 */
public interface IPullToZoom<T extends View>
{
    /**
     * Get header layout view.
     * 
     * @return header view
     */
    public View getHeaderView();

    /**
     * Get zoom view.Zoom view is something that needs to be zoomed. e.g. Image
     * 
     * @return zoomed view
     */
    public View getZoomView();

    /**
     * Get root view. Root view can be view or its subclass instance.
     * 
     * @return the runtime instance of T
     */
    public T getRootView();

    /**
     * Is hide header if needed.
     * 
     * @return if hide header when pulling view to zoom
     */
    public boolean isHideHeader();

    /**
     * Is parallax effect enabled.
     * 
     * @return if disable header animation on pulling view
     */
    public boolean isParallax();

    /**
     * Is this view supporting zooming.
     * 
     * @return if current view support pulling to zoom
     */
    public boolean isPullToZoomEnabled();

    /**
     * Is this view zooming
     * 
     * @return if current view is zooming.
     */
    public boolean isZooming();

    /**
     * Parse the attributes values configured in xml layout file.
     * 
     * @param a
     */
    public void handleStyledAttributes(TypedArray a);

}
