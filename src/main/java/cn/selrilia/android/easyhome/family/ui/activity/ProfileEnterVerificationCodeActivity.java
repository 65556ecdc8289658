/*
 * Shows the verification code screen for the number passed in the "phonenumber" extra. Pressing
 * the verify button shows a toast and starts a 60-second countdown in the resend hint. A Timer
 * thread decrements the shared time field and posts each value to a main-thread Handler, which
 * updates the hint and, at the end, restores the determine flag and the button. The determine flag
 * gates the text watcher so that typing during a countdown cannot re-enable the button.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.selrilia.android.easyhome.family.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 输入验证码
 *
 */
public class ProfileEnterVerificationCodeActivity extends UBaseActivity {
	private Context context = this;
	private TextView tv_evc_hint1;// 提示文字1：短信验证码已发到
	private TextView tv_evc_hint2;// 提示文字2：重发验证码
	private EditText et_evc_verificationcode;// 验证码输入框
	private Button bt_evc_determine;// 验证按钮

	/**
	 * Handler message kinds: one countdown tick and the end of the countdown; the values only need
	 * to differ.
	 */
	private static final int MESSAGETURE = 0x0333;
	private static final int MESSAGEFALSE = 0x0444;
	/**
	 * True while no countdown is running; afterTextChanged consults it before re-enabling the
	 * button.
	 */
	private boolean determine=true;
	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		init(R.layout.activity_enterverificationcode);
		setCenterTitle(R.string.enterverificationcode);// 标题:输入验证码
		setLeftImage(R.drawable.ic_main_title_back);// 返回键
		setLeftTitle(getString(R.string.label_action_mainbar_back), listener);// 返回

	}

	@Override
	public void find() {
		tv_evc_hint1 = (TextView) findViewById(R.id.tv_evc_hint1);// 提示文字1
		tv_evc_hint2 = (TextView) findViewById(R.id.tv_evc_hint2);// 提示文字2
		et_evc_verificationcode = (EditText) findViewById(R.id.et_evc_verificationcode);// 输入框
		bt_evc_determine = (Button) findViewById(R.id.bt_evc_determine);// 验证按钮

	}

	class CPTextWatcher implements TextWatcher {
		public void afterTextChanged(Editable s) {
			// During a countdown only beforeTextChanged's disable runs, so edits keep the button
			// off.
			if (determine) {
				listeningInputState();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			bt_evc_determine.setClickable(false);
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	@Override
	public void bind() {
		CPTextWatcher cpTextWatcher = new CPTextWatcher();
		et_evc_verificationcode.addTextChangedListener(cpTextWatcher);
		bt_evc_determine.setOnClickListener(listener);

	}

	@Override
	public void rend() {
		bt_evc_determine.setClickable(false);
		// The phone number is appended to the hint text; a missing extra appends "null" through
		// string concatenation.
		tv_evc_hint1.setText(getString(R.string.enterverificationcode_send) + getIntent().getStringExtra("phonenumber"));
		tv_evc_hint2.setText(getString(R.string.enterverificationcode_resend));
	}

	@Override
	public void post() {

	}

	@Override
	public void destroy() {

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_evc_determine:// 验证并开始倒计时
				// time is reset before the timer starts, so every press counts down from 60 again.
				time = 60;
				determine();
				Toast.makeText(context, "验证", Toast.LENGTH_SHORT).show();
				// The button stays disabled until the handler receives MESSAGEFALSE.
				determine=false;
				bt_evc_determine.setClickable(determine);
				bt_evc_determine.setBackgroundResource(R.drawable.bg_btn_style_standard_red_disable);
				break;

			case R.id.main_title_bar_left_btn:
			case R.id.main_title_bar_left_txt:
				finish();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Shared between the Timer thread, which decrements it, and the main thread, which overwrites
	 * it from each tick message.
	 */
	int time = 60;

	/**
	 * Created during construction on the main thread, so the no-argument Handler binds to the main
	 * looper and handleMessage runs there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGETURE: // 倒计时中
				determine=false;
			    // Uses the value carried by the message, so the hint shows the count as it was
			    // when that tick was sent.
			    time = (Integer) msg.obj;
				tv_evc_hint2.setText(getString(R.string.enterverificationcode_resend) + " " + "(" + time + ")");
				break;

			case MESSAGEFALSE:// 倒计时结束
				determine=true;
				// At the end the button comes back only if the field has text.
				listeningInputState();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 计时器
	 */
	private void determine() {
		// Each call makes a new Timer. The first run is immediate and posts 59, the sixtieth posts
		// 0, and the sixty-first sees 0, posts the end message and cancels, about 60 seconds in
		// all.
		final Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			public void run() {
				if (time > 0) {
					time--;
					handler.obtainMessage(MESSAGETURE, time).sendToTarget();
				} else {
					handler.obtainMessage(MESSAGEFALSE).sendToTarget();
					// 倒计时结束后停止计时器
					timer.cancel();
				}

			}
		};
		timer.scheduleAtFixedRate(timerTask, 0, 1 * 1000);
	}

	/**
	 * 监听输入框状态
	 */
	private void listeningInputState() {

		// The background is switched together with clickability so the button's look matches its
		// state.
		if (!TextUtils.isEmpty(et_evc_verificationcode.getText())) {
			bt_evc_determine.setClickable(true);
			bt_evc_determine.setBackgroundResource(R.drawable.shape_btn_1);

		} else {
			bt_evc_determine.setClickable(false);
			bt_evc_determine.setBackgroundResource(R.drawable.bg_btn_style_standard_red_disable);

		}
	}
}
