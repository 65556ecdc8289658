/*
 * Gives fragment-based screens the same title bar, progress overlay and token-expiry redirect as
 * UBaseActivity, built directly on UViewRenderFragmentActivity. prev turns off the window title
 * and must run before init sets the content view. init then looks up the bar's views, which every
 * other helper uses without null checks. Unlike UBaseActivity, it does not lock the orientation,
 * has no custom centre view or background setters, and its showRight checks the current visibility
 * first.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.R;

import com.lanratra.android.common.application.MainerApplication;
import com.lanratra.android.common.persist.User;

public abstract class UBaseFragemtActivity extends UViewRenderFragmentActivity {

	/**
	 * Same object as getApplication(), cast so tokenInvalid can reach the cached babies and the
	 * stored user.
	 */
	protected MainerApplication mapp;
	protected RelativeLayout layout;
	protected FrameLayout titleContainer;
	protected TextView titleTxt;
	protected TextView leftTxt;
	protected TextView rightTxt;
	private View mProcStatus;
	
	@Override
	public void prev(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mapp = (MainerApplication) getApplication();
	}
	
	protected void init(int resid) {
		// A resid of zero or less skips inflating, and the lookups then search the current content
		// view.
		if(resid>0) {
			this.setContentView(resid);
		}

		// Any id absent from the layout leaves its field null.
		mProcStatus = findViewById(R.id.layout_processing_status);
		layout = (RelativeLayout) findViewById(R.id.layout_main_title_bar);
		titleContainer = (FrameLayout) findViewById(R.id.container_title);
		titleTxt = (TextView) findViewById(R.id.label_tv_title);
		leftTxt = (TextView) findViewById(R.id.main_title_bar_left_txt);
		rightTxt = (TextView) findViewById(R.id.main_title_bar_right_txt);
	}
	
	protected void hideTitleBar() {
		// INVISIBLE keeps the bar's space, while showTitleBar(false) uses GONE and frees it.
		layout.setVisibility(View.INVISIBLE);
	}
	
	protected void showTitleBar(boolean show) {
		if(show) {
			if(!layout.isShown()) {
				layout.setVisibility(View.VISIBLE);
			}
		}
		
		if(!show) {
			if(layout.getVisibility() != View.GONE) {
				layout.setVisibility(View.GONE);
			}
		}
	}
	
	protected void showProgress(boolean show) {
		if(show) {
			// swallow touches so the views beneath the progress overlay stay inactive
	        mProcStatus.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			mProcStatus.setVisibility(View.VISIBLE);
		}
		else {
			mProcStatus.setVisibility(View.GONE);
		}
	}
	
	public String getCenterTitle() {
		return titleTxt.getText().toString();
	}
	
	/**
	 * Shows the bar and the text title but leaves the title container's visibility unchanged.
	 */
	protected void setCenterTitle(String title) {
		showTitleBar(true);
		titleTxt.setText(title);
		titleTxt.setVisibility(View.VISIBLE);
	}
	
	protected void setCenterTitle(int resid) {
		setCenterTitle(getResources().getString(resid));
	}
	
	protected void showLeft(boolean show) {
		if(show && !leftTxt.isShown()) {
			leftTxt.setVisibility(View.VISIBLE);
		}
		
		if(!show && leftTxt.getVisibility() != View.GONE) {
			leftTxt.setVisibility(View.GONE);
		}
	}
	
	protected void showRight(boolean show) {
		// isShown is also false when an ancestor is hidden, and VISIBLE is then set again without
		// harm.
		if(show && !rightTxt.isShown()) {
			rightTxt.setVisibility(View.VISIBLE);
		}
		
		if(!show && rightTxt.getVisibility() != View.GONE) {
			rightTxt.setVisibility(View.GONE);
		}
	}
	
	protected void setLeftTitle(String title) {
		setLeftTitle(title, null);
	}
	
	/**
	 * A null listener clears any earlier click handler.
	 */
	protected void setLeftTitle(String title, OnClickListener listener) {
		showTitleBar(true);
		leftTxt.setText(title);
		leftTxt.setVisibility(View.VISIBLE);
		leftTxt.setOnClickListener(listener);
	}
	
	protected void setLeftImage(int resid) {
		setLeftImage(resid, null);
	}

	protected void setLeftImage(int resid, OnClickListener listener) {
		showTitleBar(true);
		Drawable leftimg = getResources().getDrawable(resid);
		// setCompoundDrawables uses the drawable's bounds, so without them the image would have
		// zero size.
		leftimg.setBounds(0, 0, leftimg.getMinimumWidth(), leftimg.getMinimumHeight());
		leftTxt.setCompoundDrawables(leftimg, null, null, null);
		leftTxt.setVisibility(View.VISIBLE);
		leftTxt.setOnClickListener(listener);
	}
	
	protected void setRightTitle(String title, OnClickListener listener) {
		showTitleBar(true);
		// Removes any earlier image so only the text shows.
		rightTxt.setCompoundDrawables(null, null, null, null);
		rightTxt.setText(title);
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setOnClickListener(listener);
	}

	protected void setRightImage(int resid, OnClickListener listener) {
		showTitleBar(true);
		// Removes any earlier text so only the image shows.
		rightTxt.setText("");
		Drawable rightimg = getResources().getDrawable(resid);
		rightimg.setBounds(0, 0, rightimg.getMinimumWidth(), rightimg.getMinimumHeight());
		rightTxt.setCompoundDrawables(null, null, rightimg, null);
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setOnClickListener(listener);
	}
	
	/**
	 * Drops the cached babies, turns off auto-login for any stored user and brings the login
	 * screen to the front, reusing an existing instance. This activity stays on the stack.
	 */
	protected void tokenInvalid() {
		mapp.clear_babys();
		User user = mapp.getUser_2();
		if(user!=null) {
			user.setAutoLogin(false);
		}
		Intent intent = new Intent(this, UserLogonActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);

	}
}
