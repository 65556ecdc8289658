/*
 * A full-screen pager over the chosen-image list held in MyKidApplication, used to review images
 * before posting. removeMap marks each path as kept (true) or unmarked (false). The checkbox
 * toggles the current page's mark, and the counter shows how many stay marked. Leaving by back,
 * back-press or complete runs removeImages, which drops unmarked paths from the application list;
 * complete also reopens ClassRingPostingActivity. A delete popup removes the current image from
 * the application list directly, bypassing the marks. onIPZClick toggles the upper and lower bars.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.manager.WinMan;
import cc.zuv.android.ui.ViewStack;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.PreviewImageBrowserAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClassRingPreviewImageBrowserActivity extends UBaseActivity implements
PreviewImageBrowserAdapter.ImageBrowserListener {

	final static private Logger logger = LoggerFactory.getLogger(ClassRingImageBrowserActivity.class);
		
	private Button bt_deletepost_delete;
	private Button bt_deletepost_cancel;
	private CheckBox cb_imagebrowser;

	private RelativeLayout rl_imagebrowser_upperpart;
	private RelativeLayout rl_imagebrowser_lowerport;
	private ViewPager vp_imagebrowser;
	private TextView tv_back_imagebrowser;
	private TextView tv_right_imagebrowser;
	private TextView tv_imagebrowser_checkcount;
	private TextView tv_imagebrowser_complete;
	private TextView tv_imagebrowser_del;
	private TextView tv_deletepost_hint;
	private PreviewImageBrowserAdapter adapter;
	private PopupWindow popuWindow;
	/**
	 * position is the 0-based start index from the intent. page is the 1-based index of the shown
	 * image, 0 when the list is empty. count is the list size.
	 */
	private int position = 0;
	private int count = 0;
	private int page = 0;
	private View  view;
	private boolean showstate = false;
	/**
	 * Maps a path to its keep flag. A path listed twice shares one entry.
	 */
	private Map<String, Boolean> removeMap;
	private MyKidApplication m_application;
	private List<String> imagelist;

	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		init(R.layout.activity_imagebrowser);
		m_application = (MyKidApplication) getApplication();
	}
	
	public void find() {
		vp_imagebrowser = (ViewPager) findViewById(R.id.vp_imagebrowser);
		rl_imagebrowser_upperpart = (RelativeLayout) findViewById(R.id.rl_imagebrowser_upperpart);
		rl_imagebrowser_lowerport = (RelativeLayout) findViewById(R.id.rl_imagebrowser_lowerport);
		tv_back_imagebrowser = (TextView) findViewById(R.id.tv_back_imagebrowser);
		tv_right_imagebrowser = (TextView) findViewById(R.id.tv_right_imagebrowser);
		tv_imagebrowser_del = (TextView) findViewById(R.id.tv_imagebrowser_del);
		tv_imagebrowser_checkcount = (TextView) findViewById(R.id.tv_imagebrowser_checkcount);
		tv_imagebrowser_complete = (TextView) findViewById(R.id.tv_imagebrowser_complete);
		cb_imagebrowser = (CheckBox) findViewById(R.id.cb_right_imagebrowser);
		tv_imagebrowser_del.setVisibility(View.GONE);
	}

	public void rend() {
		imagelist = m_application.getSysImgsChoosed();
		removeMap = new HashMap<String, Boolean>();
		// Every image starts marked as kept, so nothing is removed unless the user unchecks it.
		for (String path : imagelist)
			removeMap.put(path, true);
		
		position = getIntent().getIntExtra("position", 0);
		adapter = new PreviewImageBrowserAdapter(this, imagelist, true);
		adapter.setImageBrowserListener(this);
		vp_imagebrowser.setAdapter(adapter);
		vp_imagebrowser.setCurrentItem(position);
		tv_back_imagebrowser.setOnClickListener(listener);
		tv_imagebrowser_complete.setOnClickListener(listener);
		tv_imagebrowser_del.setOnClickListener(listener);

		count = imagelist != null ? imagelist.size() : 0;
		// Converts the 0-based index to the 1-based page shown: position 2 of 5 images displays
		// "3/5", and an empty list displays "0/0".
		page = position == 0 && count == 0 ? 0 : position + 1;

		tv_right_imagebrowser.setText(page + "/" + count);
		// All images start marked, so the initial checked count equals count.
		tv_imagebrowser_checkcount.setText(String.valueOf(count));
	}

	public void bind() {
		vp_imagebrowser.setOnPageChangeListener(onPageChangeListener);
		cb_imagebrowser
		.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	public void post() {

	}

	public void destroy() {

	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back_imagebrowser:
				removeImages();
				finish();
				break;
			case R.id.tv_imagebrowser_del:
				initPopupWindow(v);
				break;
			case R.id.tv_imagebrowser_complete:
				removeImages();
				Intent intent = new Intent(ViewStack.instance().currentActivity(), ClassRingPostingActivity.class);
				startActivity(intent);
			}
		}
	};

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Recomputes page the same way as rend, then reads the entry at page-1 to set the
			// checkbox from the stored flag.
			page = arg0 == 0 && count == 0 ? 0 : arg0 + 1;
			tv_right_imagebrowser.setText(page + "/" + count);
			if (removeMap.containsKey(imagelist.get(page-1))
					&& removeMap.get(imagelist.get(page-1))) {
				cb_imagebrowser.setChecked(true);
			} else if (removeMap.containsKey(imagelist.get(page-1))
					&& !removeMap.get(imagelist.get(page-1))) {
				cb_imagebrowser.setChecked(false);
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The page > 0 test skips the empty-list case. The map is written only when the flag
			// actually changes.
			if (isChecked && page > 0) {
				if (removeMap.containsKey(imagelist.get(page-1))
						&& !removeMap.get(imagelist.get(page-1))) {
					removeMap.put(imagelist.get(page-1), true);
				}
			} else if (!isChecked && page > 0) {
				if (removeMap.containsKey(imagelist.get(page-1))
						&& removeMap.get(imagelist.get(page-1))) {
					removeMap.put(imagelist.get(page-1), false);
				}
			}

			// Recounts all true flags rather than adjusting by one. For example, four images with
			// one unchecked shows 3.
			int m_count = 0;
			for (Map.Entry<String, Boolean> entry : removeMap.entrySet()) {
				if (entry.getValue())
					m_count++;
			}
			tv_imagebrowser_checkcount.setText(String.valueOf(m_count));
		}
	};

	private void proc_del_choosed() {
		logger.info("删除照片:postion=" + position + ",page=" + page);
		// Clamps page to the list size so page-1 stays a valid index. If page is 5 but only 4
		// images remain, it becomes 4 and index 3 is removed.
		if (page >= m_application.getSysImgsChoosed().size())
			page = m_application.getSysImgsChoosed().size(); 
				
		// Removes straight from the application list; the path's removeMap entry remains. The
		// screen finishes once the list is empty.
		m_application.getSysImgsChoosed().remove(page - 1);
		imagelist = m_application.getSysImgsChoosed();
		if (imagelist.size() == 0) {
			finish();
		} else {
			count = imagelist != null ? imagelist.size() : 0;
			tv_right_imagebrowser.setText(page + "/" + count);
			// Shows the new list size rather than a recount of removeMap marks.
			tv_imagebrowser_checkcount.setText(String.valueOf(count));
			adapter.setImageList(imagelist);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onIPZClick() {
		// showstate starts false, so the first tap hides both bars and the next shows them again.
		rl_imagebrowser_upperpart.setVisibility(showstate ? View.VISIBLE
				: View.GONE);
		rl_imagebrowser_lowerport.setVisibility(showstate ? View.VISIBLE
				: View.GONE);
		showstate = !showstate;
	}

	@Override
	public void onILClick() {
		Toast.makeText(this, "弹出菜单", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds a delete-confirmation popup whose delete button calls proc_del_choosed and then
	 * dismisses the popup.
	 */
	private void initPopupWindow(View v) {
		
		LayoutInflater inflater = getLayoutInflater();
		view = inflater.inflate(R.layout.dialog_deletepost, null, false);
		popuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popuWindow.setOutsideTouchable(true);
		
		bt_deletepost_delete = (Button) view
				.findViewById(R.id.bt_deletepost_delete);
		bt_deletepost_cancel = (Button) view
				.findViewById(R.id.bt_deletepost_cancel);
		tv_deletepost_hint = (TextView) view
				.findViewById(R.id.tv_deletepost_hint);
		tv_deletepost_hint.setText(R.string.deletephoto);

		bt_deletepost_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				proc_del_choosed();
				popuWindow.dismiss();
			}
		});
		bt_deletepost_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popuWindow.isShowing()) {
					popuWindow.dismiss();
				}
			}
		});
		
		ColorDrawable cd = new ColorDrawable(getResources().getColor(
				R.color.transparent));
		//点击外部空白处关闭popwindow
		popuWindow.setBackgroundDrawable(cd);
		
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		
		// Measures the popup content with no constraints to learn its natural height before
		// placing it.
		view.measure(w, h);
		int height = view.getMeasuredHeight();
		
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int rheight = rect.bottom;
        
		WinMan winman = new WinMan(this);
		int statusheight = winman.getStatusHeight();
		
		// Sets the popup's top to the visible frame bottom plus the status-bar height, minus the
		// popup height. For example, 1800 + 60 - 300 places it at y = 1560.
		popuWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, rheight + statusheight
				- height);
	}
	
	public void onBackPressed() {  
		// Calls super first, which finishes the screen, then applies the pending removals to the
		// application list.
		super.onBackPressed();  
		
		removeImages();
	}  
	
	/**
	 * Removes from the application list every path whose flag is false; marked paths stay.
	 */
	private void removeImages(){
		for (Map.Entry<String, Boolean> entry : removeMap.entrySet()) {
			if (!entry.getValue())
				m_application.removeSysImg(entry.getKey());
		}
	}
}
