/*
 * Carries one chosen period tab number to the favorites list; the value is set once and only read
 * after that.
 */
package cn.selrilia.android.easyhome.family.event;

/**
 * Event telling the favorites list which period tab was chosen: 1 week, 2 month, 3 year.
 */
public class EnventTabTitleButtonTypeReq {
    private int type;

    public EnventTabTitleButtonTypeReq(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
