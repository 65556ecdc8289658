/*
 * Event object pairing an int value named obj with a flower flag, both mutable after construction.
 */
package cn.selrilia.android.easyhome.family.event;

public class EnventGroupCommentFlower {
    private boolean flower;
    private int obj;

    /**
     * The arguments come as (obj, flower), the reverse of the order the fields are declared in.
     */
    public EnventGroupCommentFlower(int obj, boolean flower) {
        this.flower = flower;
        this.obj = obj;
    }

    public boolean isFlower() {
        return flower;
    }

    public void setFlower(boolean flower) {
        this.flower = flower;
    }

    public int getObj() {
        return obj;
    }

    public void setObj(int obj) {
        this.obj = obj;
    }
}
