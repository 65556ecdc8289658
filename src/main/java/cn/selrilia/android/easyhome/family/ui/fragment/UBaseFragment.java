/*
 * Base fragment that runs a shared title bar and a processing overlay, handles token expiry and
 * passes runtime permission results to EasyPermissions. A subclass must call init after its view
 * exists: init finds the title-bar views by id in getView() and stores the application, and the
 * title and progress helpers dereference those fields. The title helpers first make the bar
 * visible, then put text or a custom view in the centre and text or an icon on each side.
 * tokenInvalid clears cached babies, turns off auto-login and opens the logon screen.
 */
package cn.selrilia.android.easyhome.family.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.ui.activity.UserLogonActivity;

import com.lanratra.android.common.application.MainerApplication;
import com.lanratra.android.common.persist.User;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**************************************************
 * Title: UBaseFragment.java
 * Package: cn.selrilia.android.easyhome.family.ui.fragment
 * 
 **************************************************
 */
public class UBaseFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

	/**
	 * Set in init, or by tokenInvalid when init has not run yet.
	 */
	protected MainerApplication mapp;

	/**
	 * The processing overlay that showProgress toggles.
	 */
	private View mProcStatus;
	protected RelativeLayout layout;
	protected FrameLayout titleContainer;
	protected TextView titleTxt;
	protected TextView leftTxt;
	protected TextView rightTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	protected void init() {
		mapp = (MainerApplication) getActivity().getApplication();

		mProcStatus = getView().findViewById(
				R.id.layout_processing_status);

		layout = (RelativeLayout) getView().findViewById(
				R.id.layout_main_title_bar);
		titleContainer = (FrameLayout) getView().findViewById(
				R.id.container_title);
		titleTxt = (TextView) getView().findViewById(R.id.label_tv_title);
		leftTxt = (TextView) getView().findViewById(
				R.id.main_title_bar_left_txt);
		rightTxt = (TextView) getView().findViewById(
				R.id.main_title_bar_right_txt);
	}

	// /////////////////////////////////////////////////////
	// COMMON METHODS
	// /////////////////////////////////////////////////////

	// /////////////////////////////////////////////////////
	protected void hideTitleBar() {
		// INVISIBLE keeps the bar's space, while showTitleBar(false) uses GONE and frees it.
		layout.setVisibility(View.INVISIBLE);
	}

	protected void showTitleBar(boolean show) {
		// isShown is also false when a parent is hidden, so VISIBLE may be set again; that is
		// harmless.
		if (show && !layout.isShown())
			layout.setVisibility(View.VISIBLE);

		if (!show && layout.getVisibility() != View.GONE)
			layout.setVisibility(View.GONE);
	}

	// show processing prop
	protected void showProgress(boolean show) {
		if (show) {
			// While the overlay is visible it consumes every touch, so views beneath it get no
			// taps; performClick still runs the overlay's own click handling.
			mProcStatus.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.performClick();
					return true;
				}
			});
			mProcStatus.setVisibility(View.VISIBLE);
		} else
			mProcStatus.setVisibility(View.GONE);
	}

	protected void setBackgroundColor(int color) {
		layout.setBackgroundColor(color);
	}

	protected void setBackgroundResource(int resid) {
		layout.setBackgroundResource(resid);
	}

	public String getCenterTitle() {
		return titleTxt.getText().toString();
	}

	protected void setCenterTitle(String title) {
		showTitleBar(true);
		// The centre shows either this text or the custom container, never both; setCenterView
		// does the opposite.
		titleContainer.setVisibility(View.GONE);
		titleTxt.setText(title);
		titleTxt.setVisibility(View.VISIBLE);
	}

	protected void setCenterTitle(int resid) {
		setCenterTitle(getResources().getString(resid));
	}

	protected void setCenterView(View view) {
		showTitleBar(true);
		titleTxt.setVisibility(View.GONE);

		FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layParams.gravity = Gravity.CENTER;

		// Old views are removed first so the container holds only the newest centre view.
		titleContainer.removeAllViews();
		titleContainer.addView(view, layParams);
		titleContainer.setVisibility(View.VISIBLE);
	}

	protected void showLeft(boolean show) {
		if (show && !leftTxt.isShown())
			leftTxt.setVisibility(View.VISIBLE);

		if (!show && leftTxt.getVisibility() != View.GONE)
			leftTxt.setVisibility(View.GONE);
	}

	protected void showRight(boolean show) {
		if (show && !rightTxt.isShown())
			rightTxt.setVisibility(View.VISIBLE);

		if (!show && rightTxt.getVisibility() != View.GONE)
			rightTxt.setVisibility(View.GONE);
	}

	protected void setLeftTitle(String title) {
		setLeftTitle(title, null);
	}

	protected void setLeftTitle(String title, View.OnClickListener listener) {
		showTitleBar(true);
		leftTxt.setText(title);
		leftTxt.setVisibility(View.VISIBLE);
		// A null listener, as passed by the one-argument overloads, removes any earlier click
		// handler.
		leftTxt.setOnClickListener(listener);
	}

	protected void setLeftImage(int resid) {
		setLeftImage(resid, null);
	}

	protected void setLeftImage(int resid, View.OnClickListener listener) {
		showTitleBar(true);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; without them the icon would not show properly.
		Drawable leftimg = getResources().getDrawable(resid);
		leftimg.setBounds(0, 0, leftimg.getMinimumWidth(),
				leftimg.getMinimumHeight());
		leftTxt.setCompoundDrawables(leftimg, null, null, null);
		leftTxt.setVisibility(View.VISIBLE);
		leftTxt.setOnClickListener(listener);
	}

	protected void setRightTitle(String title, View.OnClickListener listener) {
		showTitleBar(true);
		// Removes any icon left by setRightImage so only the text shows.
		rightTxt.setCompoundDrawables(null, null, null, null);
		rightTxt.setText(title);
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setOnClickListener(listener);
	}

	protected void setRightImage(int resid, View.OnClickListener listener) {
		showTitleBar(true);
		// Clears the text so only the icon shows.
		rightTxt.setText("");
		Drawable rightimg = getResources().getDrawable(resid);
		rightimg.setBounds(0, 0, rightimg.getMinimumWidth(),
				rightimg.getMinimumHeight());
		rightTxt.setCompoundDrawables(null, null, rightimg, null);
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setOnClickListener(listener);
	}

	protected void tokenInvalid() {
		if (mapp == null)
			mapp = (MainerApplication) getActivity().getApplication();

		// Cached babies are cleared and auto-login turned off on the cached user before the logon
		// screen opens.
		mapp.clear_babys();
		User user = mapp.getUser_2();
		if (user != null)
			user.setAutoLogin(false);

		Intent intent = new Intent(getActivity(), UserLogonActivity.class);
		// REORDER_TO_FRONT brings an existing logon activity in the task forward instead of
		// stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	/****************************************************
	 * 权限申请
	 *
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Passing the result to EasyPermissions is what calls onPermissionsGranted or
		// onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	/**
	 * A settings dialog appears only when some permission is permanently denied; an ordinary
	 * denial does nothing.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		//권한 거부.
		if (EasyPermissions.somePermissionPermanentlyDenied(getActivity(), perms)) {
			new AppSettingsDialog.Builder(getActivity())
					.setRationale(getString(R.string.string_public_help_text))
					.setTitle("提示").build().show();
		}
	}
}
