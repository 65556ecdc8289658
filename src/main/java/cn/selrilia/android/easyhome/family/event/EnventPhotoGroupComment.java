/*
 * Event object carrying a column count together with one GroupShareItem. Both are set in the
 * constructor and can be replaced through setters.
 */
package cn.selrilia.android.easyhome.family.event;

import cn.selrilia.android.easyhome.family.persist.GroupShareItem;

public class EnventPhotoGroupComment {
    private int numColumns;
    private GroupShareItem groupShareItem;

    public EnventPhotoGroupComment(int numColumns, GroupShareItem groupShareItem) {
        this.numColumns = numColumns;
        this.groupShareItem = groupShareItem;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    public GroupShareItem getGroupShareItem() {
        return groupShareItem;
    }

    public void setGroupShareItem(GroupShareItem groupShareItem) {
        this.groupShareItem = groupShareItem;
    }

    @Override
    public String toString() {
        // Embeds the item's own toString output, or the text "null" when no item is set.
        return "EnventPhotoGroupComment [numColumns=" + numColumns + ", groupShareItem=" + groupShareItem + "]";
    }
}
