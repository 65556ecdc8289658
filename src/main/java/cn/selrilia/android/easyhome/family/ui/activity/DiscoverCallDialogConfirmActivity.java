/*
 * Shows a full-width dialog at the bottom of the screen offering to call the number passed as the
 * "phoneNum" extra. onCreate reads the extra, and only when it is non-empty sets the layout and
 * wires the call and cancel buttons. onAttachedToWindow then stretches the window across the
 * bottom. Call starts a direct dial and closes the dialog, and cancel only closes it.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoverCallDialogConfirmActivity extends UViewRenderActivity {

	static private final Logger logger = LoggerFactory
			.getLogger(DiscoverCallDialogConfirmActivity.class);

	private Button btn_call;
	private Button btn_cancle;
	/**
	 * getStringExtra can replace this initial "" with null, which the isNullOrEmpty check in
	 * onCreate covers.
	 */
	private String phoneNum = "";

	// 用户操作
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_call:
				Toast.makeText(DiscoverCallDialogConfirmActivity.this,
						"拨打电话" + phoneNum, Toast.LENGTH_SHORT).show();
				logger.info("phoneNum=" + phoneNum);
				Intent intent = new Intent();
				// ACTION_CALL dials at once instead of opening the dialer, which the platform
				// allows only with the CALL_PHONE permission.
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:" + phoneNum));
				startActivity(intent);
				finish();
				break;
			case R.id.btn_cancle:
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Intent intent = getIntent();
		if (intent != null)
			phoneNum = intent.getStringExtra("phoneNum");
		// Without a number, no layout is set and initView never runs, so the activity only shows
		// the toast.
		if (StringUtil.isNullOrEmpty(phoneNum)) {
			Toast.makeText(this, "暂无电话号码", Toast.LENGTH_LONG).show();
		} else {

			getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
			setContentView(R.layout.dialog_call_confirm);
			initView();
		}
	}

	private void initView() {
		btn_call = (Button) findViewById(R.id.btn_call);
		btn_call.setText(phoneNum);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_call.setOnClickListener(listener);
		btn_cancle.setOnClickListener(listener);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The decor view's layout params are edited after attachment and pushed back with
		// updateViewLayout, giving full width, content height and bottom-left placement.
		View view = getWindow().getDecorView();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view
				.getLayoutParams();
		lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindowManager().updateViewLayout(view, lp);

	}

	/**
	 * Left empty; all setup happens in onCreate.
	 */
	@Override
	public void prev(Bundle savedInstanceState) {

	}

	@Override
	public void find() {

	}

	@Override
	public void bind() {

	}

	@Override
	public void post() {

	}

	@Override
	public void rend() {
	}

	@Override
	public void destroy() {

	}
}
