/*
 * Shows two side-by-side text tabs inside a FrameLayout and marks one as selected. The
 * constructors inflate a layout into the view itself and keep the two text views. setLeft and
 * setRight give each tab its label and click listener. select highlights one tab with white text
 * and a bottom bar, and resets the other tab to the normal colour with no bar.
 */
package cn.selrilia.android.easyhome.family.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.R;

public class TwinTextView extends FrameLayout {
    private Context context = null;
    private TextView tabLeft = null;
    private TextView tabRight = null;

    public TwinTextView(Context cxt) {
        super(cxt);
        this.context = cxt;
        initView();
    }

    public TwinTextView(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
        this.context = cxt;
        initView();
    }

    public TwinTextView(Context cxt, AttributeSet attrs, int defStyleAttr) {
        super(cxt, attrs, defStyleAttr);
        this.context = cxt;
        initView();
    }

    private void initView() {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The two-argument inflate attaches the inflated views to this layout, so findViewById on
        // this view finds the tabs right after.
        inflater.inflate(R.layout.widget_layout_twintextview, this);
        tabLeft = (TextView) findViewById(R.id.tv_twintv_left);
        tabRight = (TextView) findViewById(R.id.tv_twintv_right);
    }

    public void setLeft(String tab, View.OnClickListener listener) {
        tabLeft.setText(tab);
        tabLeft.setOnClickListener(listener);
    }

    public void setRight(String tab, View.OnClickListener listener) {
        tabRight.setText(tab);
        tabRight.setOnClickListener(listener);
    }

    /**
     * The bar is sized to the chosen tab's measured width, which is 0 until the view has been
     * measured, so calling select before the first layout pass gives a bar with no width. Each
     * call loads the drawable again and sets its bounds, which setCompoundDrawables uses as given.
     */
    public void select(boolean isLeft) {
        Drawable bottomImg = getResources().getDrawable(R.drawable.bg_twinbutton_bottom);
        if (isLeft) {
            bottomImg.setBounds(0, 0, tabLeft.getMeasuredWidth(), bottomImg.getMinimumHeight());
            tabLeft.setTextColor(getResources().getColor(android.R.color.white));
            tabRight.setTextColor(getResources().getColor(R.color.tab_nav_bar_title_normal));
            tabLeft.setCompoundDrawables(null, null, null, bottomImg);
            tabRight.setCompoundDrawables(null, null, null, null);
        } else {
            bottomImg.setBounds(0, 0, tabRight.getMeasuredWidth(), bottomImg.getMinimumHeight());
            tabRight.setTextColor(getResources().getColor(android.R.color.white));
            tabLeft.setTextColor(getResources().getColor(R.color.tab_nav_bar_title_normal));
            tabRight.setCompoundDrawables(null, null, null, bottomImg);
            tabLeft.setCompoundDrawables(null, null, null, null);
        }
    }

}
