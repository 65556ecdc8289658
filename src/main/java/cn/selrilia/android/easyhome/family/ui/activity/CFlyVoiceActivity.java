/*
 * Screen that turns speech into text for a task. The intent supplies a task id and optional
 * earlier content, which is inserted into the edit box once the iFlytek recognizer reports
 * successful initialization. Two tab buttons switch between keyboard entry and a voice panel.
 * Tapping the mic starts a recognition session, and the words from each result are inserted at the
 * cursor. The right title action asks for confirmation, posts an EventSpeechVoice with the task id
 * and text on EventBus, and closes the screen. The listeners set in bind use the views looked up
 * in find, so find must run first.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.R;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.lanratra.android.common.event.EventSpeechVoice;
import com.lanratra.android.common.ui.utility.StringUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CFlyVoiceActivity extends UBaseActivity {

	private static final Logger logger = LoggerFactory
			.getLogger(CFlyVoiceActivity.class);
	private EditText m_et;
	private View m_fl_img_voice;
	private View m_ll_voice;
	private TextView m_btn_voice;
	private TextView m_btn_txt;
	private ImageView m_iv_voice_bg;
	private TextView m_tv_voice_tip;
	private InputMethodManager m_imm;
	private SpeechRecognizer m_speech_recognizer;
	private boolean m_is_voicing = true;
	private String m_taskid;
	private String m_content;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		this.init(R.layout.activity_fly_voice);
		initSystemBar(R.color.title_bar_color);
		m_taskid = this.getIntent().getStringExtra("taskid");
		// A missing or empty "content" extra becomes "", so the later insert never receives null.
		m_content = StringUtils.NotEmpty(this.getIntent().getStringExtra(
				"content")) ? this.getIntent().getStringExtra("content") : "";
		logger.info("m_taskid=" + m_taskid + ", m_content=" + m_content);
		// showSoftInput uses m_imm, so it only works after prev has run.
		m_imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 标题
		setCenterTitle("语音转文字");
		setLeftImage(R.drawable.ic_main_title_back);
		setLeftTitle(getString(R.string.label_action_mainbar_back),
				onClickListener);
		// Clicks on the "使用" title action go through onClickListener, which submits the text.
		setRightTitle("使用", onClickListener);
		showRight(true);
	}

	@Override
	public void find() {
		m_ll_voice = findViewById(R.id.ll_voice);
		m_fl_img_voice = findViewById(R.id.fl_img_voice);
		m_iv_voice_bg = (ImageView) findViewById(R.id.iv_voice_bg);
		m_et = (EditText) findViewById(R.id.et_content);
		m_btn_txt = (TextView) findViewById(R.id.btn_text);
		m_btn_voice = (TextView) findViewById(R.id.btn_voice);
		m_tv_voice_tip = (TextView) findViewById(R.id.tv_voice_tip);
	}

	@Override
	public void rend() {
		// The screen opens with the text tab highlighted in button_color1 and the voice tab in
		// black.
		m_btn_txt.setTextColor(getResources().getColor(R.color.button_color1));
		m_btn_voice.setTextColor(getResources().getColor(R.color.black));

	}

	@Override
	public void bind() {
		m_btn_txt.setOnClickListener(onClickListener);
		m_btn_voice.setOnClickListener(onClickListener);
		m_fl_img_voice.setOnClickListener(onClickListener);
		// 点击编辑框 关闭语音
		m_et.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the edit box hides the voice panel and opens the keyboard. Returning
				// false lets the EditText still handle the touch itself, so focus and cursor
				// placement keep working.
				m_ll_voice.setVisibility(View.GONE);
				showSoftInput(true);
				m_btn_txt.setTextColor(getResources().getColor(
						R.color.button_color1));
				m_btn_voice.setTextColor(getResources()
						.getColor(R.color.black));
				return false;
			}
		});
		// 初始化
		m_speech_recognizer = SpeechRecognizer.createRecognizer(this,
				new InitListener() {

					@Override
					public void onInit(int code) {
						logger.info("初始化完成:" + code);
						// Only code 0 counts as success. The earlier content goes in at position
						// 0, before anything the user has already typed.
						if (0 == code && m_et != null
								&& StringUtils.NotEmpty(m_content)) {
							m_et.getText().insert(0, m_content);

						}
					}
				});
	}

	@Override
	public void destroy() {
		logger.info("destroy");
		// The recognizer is null if bind never ran, so the check avoids a NullPointerException
		// here.
		if (m_speech_recognizer != null) {
			m_speech_recognizer.destroy();

		}
	}

	@Override
	public void post() {
	}

	private void showSoftInput(boolean isshow) {
		if (isshow) {
			// When the window's soft input mode is SOFT_INPUT_STATE_VISIBLE, the keyboard is
			// neither forced open nor closed here. The voice panel is still hidden or shown either
			// way.
			if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
				m_imm.showSoftInput(m_et, InputMethodManager.SHOW_FORCED);
			}
			m_ll_voice.setVisibility(View.GONE);
		} else {
			if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
				m_imm.hideSoftInputFromWindow(m_et.getWindowToken(), 0);
			}
			m_ll_voice.setVisibility(View.VISIBLE);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_text:
				showSoftInput(true);
				m_btn_txt.setTextColor(getResources().getColor(
						R.color.button_color1));
				m_btn_voice.setTextColor(getResources()
						.getColor(R.color.black));
				break;
			case R.id.btn_voice:
				showSoftInput(false);

				m_btn_txt.setTextColor(getResources()
						.getColor(R.color.black));
				m_btn_voice.setTextColor(getResources().getColor(
						R.color.button_color1));
				break;
			case R.id.fl_img_voice:
				// There is no null check here; this relies on bind having created the recognizer.
				m_speech_recognizer.startListening(recognizerListener);
				break;
			case R.id.btn_continue:
				m_is_voicing = true;
				if (null != m_speech_recognizer) {
					// Any session still listening is stopped first, so the new startListening
					// begins a fresh session.
					if (m_speech_recognizer.isListening()) {
						m_speech_recognizer.stopListening();
					}
					m_speech_recognizer.startListening(recognizerListener);
				}
				break;
			case R.id.main_title_bar_left_txt:
				showSoftInput(false);
				CFlyVoiceActivity.this.finish();
				break;
			case R.id.main_title_bar_right_txt:
				// 确定 事件抛出
				if (null != m_et
						&& StringUtils.NotEmpty(m_et.getText().toString())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							CFlyVoiceActivity.this);
					builder.setTitle("确定提交文字内容吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The text is read when the user confirms, so edits
											// made while the dialog is open are included. The task
											// id may be null if the intent had no "taskid" extra.
											EventBus.getDefault().post(
													new EventSpeechVoice(
															m_taskid, m_et
																	.getText()
																	.toString()));
											showSoftInput(false);
											CFlyVoiceActivity.this.finish();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										// Cancel does nothing beyond the dialog's default
										// dismissal, and the screen stays open.
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
					builder.create().show();
				} else {
					toast("请先输入内容或者语音录入内容");
				}
				break;
			default:
				break;
			}
		}
	};

	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
		}

		@Override
		public void onResult(RecognizerResult result, boolean isLast) {
			logger.info("识别结果:" + result.getResultString());
			// A result arrives as a JSON string and may come in several parts per session, each
			// handled on its own.
			String text = result.getResultString();
			// 判断输入
			if (null == m_et) {
				return;
			}
			if (StringUtils.NotEmpty(text)) {

				try {
					JSONObject json = new JSONObject(text);
					if (json.has("ls") && json.getBoolean("ls")) {// 是否是最后一块
						m_et.getText().insert(m_et.getText().length(), "");
					}
					// Each element of "ws" holds a "cw" array whose "w" strings are inserted one
					// by one at the current cursor. For example,
					// {"ws":[{"cw":[{"w":"你好"}]},{"cw":[{"w":"吗"}]}]} inserts "你好" and then "吗".
					// If a "cw" array holds several entries, every one of them is inserted.
					if (json.has("ws")) {
						JSONArray jsonArray = json.getJSONArray("ws");
						if (null != jsonArray && jsonArray.length() != 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject rcont1 = jsonArray
										.getJSONObject(i);
								if (null != rcont1 && rcont1.has("cw")) {
									JSONArray jns = rcont1
											.getJSONArray("cw");
									if (null != jns
											&& jns.length() != 0) {
										for (int j = 0; j < jns
												.length(); j++) {
											JSONObject word = jns
													.getJSONObject(j);
											if (null != word
													&& word.has("w")) {
												m_et.getText()
														.insert(m_et.getSelectionStart(),
																word.getString("w"));
											}
										}
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged; any words inserted before the failure stay in
					// the text.
					logger.error(e.getMessage(), e);
				}

			}
		}

		@Override
		public void onError(SpeechError error) {
			// An error resets the mic to the blue idle look and the start prompt. Unlike
			// onEndOfSpeech, it leaves the prompt's text colour unchanged.
			toast(error.getErrorDescription());
			m_is_voicing = false;
			m_iv_voice_bg.setBackgroundResource(R.drawable.bg_circle_blue);
			m_tv_voice_tip.setText("点击按钮开始语音转文字");
		}

		@Override
		public void onEndOfSpeech() {
			logger.info("结束说话");
			m_is_voicing = false;
			m_iv_voice_bg.setBackgroundResource(R.drawable.bg_circle_blue);
			m_tv_voice_tip.setTextColor(getResources().getColor(R.color.blue));
			m_tv_voice_tip.setText("点击按钮开始语音转文字");
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

		@Override
		public void onBeginOfSpeech() {
			logger.info("开始说话");
			m_is_voicing = true;
			// The orange background and "识别中..." mark an active session; onEndOfSpeech and onError
			// switch it back to blue.
			m_iv_voice_bg.setBackgroundResource(R.drawable.bg_circle_orange);
			m_tv_voice_tip.setTextColor(getResources()
					.getColor(R.color.button_color1));
			m_tv_voice_tip.setText("识别中...");
		}
	};

}
