/*
 * Shows the chosen local image paths held by the application in a swipeable pager, with a
 * "page/count" label and a count label, and lets the user delete the current image through a popup
 * or go on to the posting screen. `prev` sets the layout and stores the application object, `find`
 * looks up the views, and `bind` attaches the page listener. `rend` depends on both the
 * application object and the views being ready: it loads the list, builds the adapter and fills
 * the labels. Deleting removes the item from the application's list and then gives that list back
 * to the adapter. Tapping an image shows or hides the top and bottom bars.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.manager.WinMan;
import cc.zuv.android.ui.ViewStack;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.ImageBrowserAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 图片浏览界面。浏览已选中的本地照片，可删除照片
 */
public class ClassRingImageBrowserActivity extends UBaseActivity implements ImageBrowserAdapter.ImageBrowserListener
{
    private static final Logger logger = LoggerFactory.getLogger(ClassRingImageBrowserActivity.class);

    private ViewPager vp_imagebrowser;
    private RelativeLayout rl_imagebrowser_upperpart; // 上半部分
    private RelativeLayout rl_imagebrowser_lowerport; // 下半部分
    private TextView tv_back_imagebrowser;                // 返回
    private TextView tv_right_imagebrowser;               // 右上角显示的照片数量
    private TextView tv_imagebrowser_del;                 // 删除
    private TextView tv_imagebrowser_checkcount;          // 选中照片数量
    private TextView tv_imagebrowser_complete;            // 确定按钮
    private CheckBox cb_imagebrowser;               // 选中照片的checkbox
    private ImageBrowserAdapter adapter;

    private List<String> imagelist;
    /**
     * Zero-based index of the image to open, read from the "position" intent extra in `rend`.
     */
    private int position = 0; // 点击位置
    private int count = 0;    // 照片数量
    /**
     * One-based number of the image being shown, used by deletion as `page - 1`; it is 0 only when
     * the list is empty.
     */
    private int page = 0;     // 当前翻页位置

    /**
     * True means the bars are hidden right now, so the next tap shows them; starting as false
     * makes the first tap hide them.
     */
    private boolean showstate = false; //  显示状态

    @Override
    public void prev(Bundle savedInstanceState)
    {
        super.prev(savedInstanceState);
        init(R.layout.activity_imagebrowser);
        m_application = (MyKidApplication) getApplication();
    }

    @Override
    public void find()
    {
        vp_imagebrowser = (ViewPager) findViewById(R.id.vp_imagebrowser);
        rl_imagebrowser_upperpart = (RelativeLayout) findViewById(R.id.rl_imagebrowser_upperpart);
        rl_imagebrowser_lowerport = (RelativeLayout) findViewById(R.id.rl_imagebrowser_lowerport);

        tv_back_imagebrowser = (TextView) findViewById(R.id.tv_back_imagebrowser);
        tv_right_imagebrowser = (TextView) findViewById(R.id.tv_right_imagebrowser);
        tv_imagebrowser_del = (TextView) findViewById(R.id.tv_imagebrowser_del);
        tv_imagebrowser_checkcount = (TextView) findViewById(R.id.tv_imagebrowser_checkcount);
        tv_imagebrowser_complete = (TextView) findViewById(R.id.tv_imagebrowser_complete);
        cb_imagebrowser = (CheckBox) findViewById(R.id.cb_right_imagebrowser);

        // The selection checkbox is not used on this screen, so it is hidden.
        cb_imagebrowser.setVisibility(View.GONE);
    }

    @Override
    public void bind()
    {
        vp_imagebrowser.setOnPageChangeListener(this.onPageChangeListener);
    }

    @Override
    public void rend()
    {
        imagelist = m_application.getSysImgsChoosed();
        position = getIntent().getIntExtra("position", 0);

        adapter = new ImageBrowserAdapter(this, imagelist, true);
        adapter.setImageBrowserListener(this);
        vp_imagebrowser.setAdapter(adapter);
        vp_imagebrowser.setCurrentItem(position);

        tv_back_imagebrowser.setOnClickListener(listener);
        tv_imagebrowser_complete.setOnClickListener(listener);
        tv_imagebrowser_del.setOnClickListener(listener);

        // A null list from the application counts as zero images, so the labels read "0/0".
        count = (imagelist != null) ? imagelist.size() : 0;
        // Turns the zero-based index into a one-based label: position 2 with 5 images shows "3/5",
        // and position 0 with no images shows "0/0".
        page = (position == 0 && count == 0) ? 0 : position + 1;
        tv_right_imagebrowser.setText(page + "/" + count);
        tv_imagebrowser_checkcount.setText(String.valueOf(count));
    }

    @Override
    public void destroy()
    {

    }

    @Override
    public void post()
    {

    }

    private MyKidApplication m_application;

    private View.OnClickListener listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.tv_back_imagebrowser:
                    finish();
                    break;
                case R.id.tv_imagebrowser_del:
                    initPopupWindow(view);
                    break;
                case R.id.tv_imagebrowser_complete:
                    // Opens the posting screen on top of the activity that the view stack reports
                    // as current; this browser is not finished.
                    Intent intent = new Intent(ViewStack.instance().currentActivity(), ClassRingPostingActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageSelected(int arg0)
        {
            // Uses the same mapping as `rend`: selecting index 0 of 4 gives "1/4".
            page = (arg0 == 0 && count == 0) ? 0 : arg0 + 1;
            tv_right_imagebrowser.setText(page + "/" + count);
        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }
    };

    /**
     * 删除照片
     */
    private void proc_del_choosed()
    {
        logger.info("删除照片:postion=" + position + ",page=" + page);
        // Clamps `page` to the list size so that `page - 1` stays a valid index; for example, page
        // 5 with 4 images becomes 4 and removes index 3.
        if (page >= m_application.getSysImgsChoosed().size())
        {
            page = m_application.getSysImgsChoosed().size();
        }
        m_application.getSysImgsChoosed().remove(page - 1);
        imagelist = m_application.getSysImgsChoosed();
        // Removing the last image closes the browser, because there is nothing left to show.
        if (imagelist.size() == 0)
        {
            finish();
            return;
        }

        count = (imagelist != null) ? imagelist.size() : 0;
        // 删除最后一张后，当前页不能超过总数
        if (page > count)
        {
            // With 3 images on page 3, deleting gives count 2, so page drops to 2 and the label
            // reads "2/2".
            page = count;
        }
        tv_right_imagebrowser.setText(page + "/" + count);
        tv_imagebrowser_checkcount.setText(String.valueOf(count));

        // The adapter gets the updated list and is told to redraw, so the pager drops the removed
        // page.
        adapter.setImageList(imagelist);
        adapter.notifyDataSetChanged();
    }

    /**
     * 点击图片，切换上下栏的显示
     */
    @Override
    public void onIPZClick()
    {
        // Both bars follow the same flag, so they are always shown or hidden together.
        rl_imagebrowser_upperpart.setVisibility(showstate ? View.VISIBLE : View.GONE);
        rl_imagebrowser_lowerport.setVisibility(showstate ? View.VISIBLE : View.GONE);
        showstate = !showstate;
    }

    /**
     * 长按ImageView
     */
    @Override
    public void onILClick()
    {
        // A long press only shows a short toast.
        Toast.makeText(this, "弹出菜单", Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹框
     */
    private PopupWindow popuWindow;
    private View view;
    private Button bt_deletepost_delete; // 删除
    private Button bt_deletepost_cancel; // 取消
    private TextView tv_deletepost_hint; // 提示

    private void initPopupWindow(View v)
    {

        // A new popup view is inflated each time delete is tapped; the `true` flag makes the popup
        // focusable so it receives touches.
        view = getLayoutInflater().inflate(R.layout.dialog_deletepost, null, false);
        popuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置点击popupwindow外屏幕其它地方消失
        popuWindow.setOutsideTouchable(true);

        bt_deletepost_delete = (Button) view.findViewById(R.id.bt_deletepost_delete);
        bt_deletepost_cancel = (Button) view.findViewById(R.id.bt_deletepost_cancel);
        tv_deletepost_hint = (TextView) view.findViewById(R.id.tv_deletepost_hint);

        tv_deletepost_hint.setText(R.string.deletephoto);

        //点击确定，删除照片
        bt_deletepost_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The deletion runs before the popup closes, and it may finish the activity when
                // the list becomes empty.
                proc_del_choosed();
                popuWindow.dismiss();
            }
        });

        //点击取消，不删除
        bt_deletepost_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Dismisses the popup only while it is showing, so a repeated tap does nothing.
                if (popuWindow.isShowing())
                {
                    popuWindow.dismiss();
                }
            }
        });

        ColorDrawable cd = new ColorDrawable(R.color.transparent);
        // A background drawable is set together with outside-touchable so that tapping outside the
        // popup can dismiss it.
        popuWindow.setBackgroundDrawable(cd);

        // Measures the popup with unbounded specs to get its natural height before it is shown,
        // since it has no size until it is laid out.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int height = view.getMeasuredHeight();

        Rect rect = new Rect();
        // `rect.bottom` is the bottom edge of the window's visible display area.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int rheight = rect.bottom;

        WinMan winman = new WinMan(this);
        // The y offset is the visible bottom plus the status bar height minus the popup height: a
        // bottom of 1800, a status bar of 60 and a popup of 300 give 1560, placing the popup at
        // the bottom of the screen.
        int statusheight = winman.getStatusHeight();


        //设置popupwindow的显示位置
        popuWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, rheight + statusheight - height);

    }
}
