/*
 * Lets the user state their relation to a baby whose id, name and gender arrive as intent extras.
 * It shows a three-column grid of seven relation choices, padded with blank cells. The first six
 * cells open a confirm dialog; the seventh opens a free-text dialog that rejects names already in
 * the relations array. Both paths end in proc_submit_relation, which updates the cached Baby,
 * posts the relation to the server and, on success, opens ContainerActivity and closes this
 * screen. rend relies on prev having read the extras and on find having looked up the views.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.UserChooseRelationAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.FRelation;
import cn.selrilia.android.easyhome.family.util.CustomDialog;

import com.lanratra.android.common.persist.Baby;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserChooseRelationActivity extends UBaseActivity implements MyKidConfig {
	private static final Logger logger = LoggerFactory
			.getLogger(UserChooseRelationActivity.class);

	private SmartClient m_smartclient;
	private MyKidApplication m_application;
	private User m_user;
	private Context context = this;// 上下文

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		logger.info("prev");

		init(R.layout.activity_firstchooserelation);

		m_application = (MyKidApplication) (this.getApplication());
		m_smartclient = new SmartClient(m_application);
		// Only read here and in proc_submit_relation, where its id becomes part of the request
		// path.
		m_user = m_application.getUser_2();

		// 获取上一个页面传过来的数据
		Intent intent = getIntent();
		// A missing BABYID gives 0, a missing BABYNAME gives null, and a missing BABYMALE gives
		// false, which shows the girl icon in rend.
		m_babyid = intent.getLongExtra("BABYID", 0);// 宝宝ID
		m_babyname = intent.getStringExtra("BABYNAME");// 宝宝姓名
		m_babymale = intent.getBooleanExtra("BABYMALE", false); // 宝宝性别
	}

	@Override
	public void destroy() {
		logger.info("destroy");
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_title_bar_left_btn: // 标题栏返回按钮
			case R.id.main_title_bar_left_txt:
				// Back does not just finish: it restarts the baby chooser first, so the user
				// returns to that screen.
				Intent intent = new Intent(UserChooseRelationActivity.this,
						UserChooseBabyActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapterView, View view,
				final int position, long l) {
			// Position 6 is the seventh cell, the "more" entry built in getData. Positions 7 and 8
			// are the padding cells and match neither branch, so taps on them do nothing.
			if (position == 6) { // 其他关系
				otherRelation();
			} else if (position < 6) {
				// Sets a flag for every cell, true only at the tapped position, so exactly one
				// cell is highlighted before notifyDataSetChanged redraws the grid.
				for (int i = 0; i < relationList.size(); i++) {
					adapter.isSelected.put(i, (position == i ? true : false));
				}
				adapter.notifyDataSetChanged();

				showChooseRelation(position);
			}
		}
	};

	private GridView gv_fcr_relation;// 关系
	private ImageView img_fcr_childimg;// 宝宝图片
	private TextView tv_fcr_childname;// 宝宝名字

	private UserChooseRelationAdapter adapter;

	@Override
	public void find() {
		gv_fcr_relation = (GridView) findViewById(R.id.gv_fcr_relation);
		img_fcr_childimg = (ImageView) findViewById(R.id.img_fcr_childimg);
		tv_fcr_childname = (TextView) findViewById(R.id.tv_fcr_childname);
	}

	@Override
	public void bind() {
		gv_fcr_relation.setOnItemClickListener(onItemClickListener);
	}

	private long m_babyid;
	private String m_babyname;
	private boolean m_babymale;

	@Override
	public void rend() {
		setCenterTitle(R.string.chooserelation);
		setLeftImage(R.drawable.ic_main_title_back);
		setLeftTitle(getString(R.string.label_action_mainbar_back), listener);

		img_fcr_childimg
				.setImageResource(m_babymale ? R.drawable.icon_fristchoosechild_boy
						: R.drawable.icon_fristchoosechild_girl);
		tv_fcr_childname.setText(m_babyname);

		// getData must run before the adapter is built, because it creates the relationList that
		// the adapter receives.
		getData();
		adapter = new UserChooseRelationAdapter(context, relationList);
		gv_fcr_relation.setAdapter(adapter);
	}

	private List<FRelation> relationList;

	private void getData() {
		// The three arrays are read in parallel by index, so R.array.fristrelations needs at least
		// seven entries in the same order as the ids and images.
		int relationids[] = { 1, 2, 3, 4, 5, 6, 7 };// 关系
        int relationimgs[]={R.drawable.icon_fcr_mother,R.drawable.icon_fcr_father,
                R.drawable.icon_fcr_grandma,R.drawable.icon_fcr_granpa,
                R.drawable.icon_fcr_grandmother,R.drawable.icon_fcr_grandfather,
                R.drawable.icon_more};
		String relationnames[] = getResources().getStringArray(
				R.array.fristrelations); // 关系名称

		relationList = new ArrayList<FRelation>();

		for (int i = 0; i < relationids.length; i++) {
			relationList.add(new FRelation(relationids[i],relationimgs[i], relationnames[i]));
		}
		// Pads the list with id 0 entries so the last grid row is filled: 7 % 3 = 1, so 3 - 1 = 2
		// blanks are added, giving 9 cells.
		for (int i = 0; i < 3 - (relationids.length) % 3; i++) {
			relationList.add(new FRelation(0,0, ""));// 控制剩余位数为空
		}
	}

	@Override
	public void post() {
	}

	// 选择关系对话框
	CustomDialog dialog_standard;

	/**
	 * position is the grid index 0 to 5. It indexes R.array.relations rather than the grid's label
	 * array, so the first six entries of that array must follow the grid order.
	 */
	private void showChooseRelation(final int position) {
		dialog_standard = new CustomDialog(context, R.style.cDialog);
		dialog_standard.setContentView(R.layout.dialog_choosechild);

		TextView tv_choosechild_msg = (TextView) dialog_standard
				.findViewById(R.id.tv_choosechild_msg);
		Button bt_choosechild_cancel = (Button) dialog_standard
				.findViewById(R.id.bt_choosechild_cancel);
		Button bt_choosechild_determine = (Button) dialog_standard
				.findViewById(R.id.bt_choosechild_determine);

		final String relation[] = this.getResources().getStringArray(
				R.array.relations);
		tv_choosechild_msg.setText("你已经确认身份为 " + m_babyname + " 的"
				+ relation[position]);

		bt_choosechild_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dialog_standard.cancel();
			}
		});
		// The dialog stays open while the request runs; it is dismissed only in the success
		// callback of proc_submit_relation.
		bt_choosechild_determine.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				proc_submit_relation(relation[position]);
			}
		});

		dialog_standard.show();
	}

	// 其他关系对话框
	CustomDialog dialog_custom;
	/**
	 * Set by the first confirm button of the custom dialog and read by the second. true means the
	 * typed name passed isRepeat, so it may be submitted.
	 */
	boolean allowUse = false;

	/**
	 * The dialog has two panels: an upper input panel and a lower message panel. A tap on the
	 * first confirm button swaps the upper panel for the lower one. The lower panel's button then
	 * either submits or swaps back.
	 */
	private void otherRelation() {
		dialog_custom = new CustomDialog(context, R.style.cDialog);
		dialog_custom.setContentView(R.layout.dialog_content);

		final EditText et_dialogcontent = (EditText) dialog_custom
				.findViewById(R.id.et_dialogcontent);
		Button bt_determine_dialogcontent = (Button) dialog_custom
				.findViewById(R.id.bt_determine_dialogcontent);
		Button bt_cancel_dialogcontent = (Button) dialog_custom
				.findViewById(R.id.bt_cancel_dialogcontent);

		final LinearLayout ll_upperport_dialogcontent = (LinearLayout) dialog_custom
				.findViewById(R.id.ll_upperport_dialogcontent);
		final LinearLayout ll_lowerport_dialogcontent = (LinearLayout) dialog_custom
				.findViewById(R.id.ll_lowerport_dialogcontent);

		final TextView tv_dialogcontent = (TextView) dialog_custom
				.findViewById(R.id.tv_dialogcontent);
		Button bt_redetermine_dialogcontent = (Button) dialog_custom
				.findViewById(R.id.bt_redetermine_dialogcontent);

		bt_determine_dialogcontent.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (!TextUtils.isEmpty(et_dialogcontent.getText())) {
					// A name that duplicates a preset relation is shown with the hint text, and
					// allowUse becomes false. The lower panel's button then only returns to the
					// input panel.
					if (isRepeat(et_dialogcontent.getText().toString())) {
						tv_dialogcontent.setText(et_dialogcontent.getText().toString()+ UserChooseRelationActivity.this.getString(R.string.dialog_content_hint));

						ll_upperport_dialogcontent.setVisibility(View.GONE);
						ll_lowerport_dialogcontent.setVisibility(View.VISIBLE);

						allowUse = false;
					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et_dialogcontent.getWindowToken(), 0);

						final String newstr = et_dialogcontent.getText().toString();
						tv_dialogcontent.setText("你已经确认身份为 " + m_babyname + " 的"+ newstr);

						ll_upperport_dialogcontent.setVisibility(View.GONE);
						ll_lowerport_dialogcontent.setVisibility(View.VISIBLE);
						allowUse = true;
					}
				} else {
					Toast.makeText(context,getString(R.string.dialog_content_null), Toast.LENGTH_SHORT).show();
				}
			}
		});

		bt_cancel_dialogcontent.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dialog_custom.cancel();
			}
		});

		dialog_custom.show();

		bt_redetermine_dialogcontent.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (allowUse) {
					dialog_custom.cancel();
					// Submits the raw text, while isRepeat compared a trimmed copy, so surrounding
					// spaces reach the server.
					proc_submit_relation(et_dialogcontent.getText().toString());
				} else {
					ll_upperport_dialogcontent.setVisibility(View.VISIBLE);
					ll_lowerport_dialogcontent.setVisibility(View.GONE);
				}
			}
		});
	}

	// 判断关系是否重复
	private boolean isRepeat(String content) {
		boolean flag = false;
		String relations[] = getResources().getStringArray(R.array.relations);
		content = content.trim();
		for (int i = 0; i < relations.length; ++i) {
			if (content.equals(relations[i])) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Updates the locally cached Baby only when the application knows this id, but posts to the
	 * server either way. It then sends the relation as a POST to <api
	 * root>/nsm/users/<userId>/babys/<babyId>.
	 */
	public void proc_submit_relation(String relation) {
		Baby baby = m_application.getBaby(m_babyid);
		if (baby != null) {
			baby.setRelation(relation);
			baby.setActive(true);
			m_application.updateBaby(baby);
		}

		SmartParams params = new SmartParams();
		params.put("relation", relation);

		String url = m_application.getApisServerURL() + "/nsm/users/" + m_user.getUserId() + "/babys/" + m_babyid;

		m_smartclient.post(url, params, new SmartCallback<Result>() {
			@Override
			public void onSuccess(int statusCode, Result result) {
				startActivity(new Intent(UserChooseRelationActivity.this,ContainerActivity.class));

				// Either field may be null if that dialog was never opened in this activity, so
				// each is checked before dismiss.
				if (dialog_standard != null) {
					dialog_standard.dismiss();
				}
				if (dialog_custom != null) {
					dialog_custom.dismiss();
				}
				finish();
			}

			@Override
			public void onFailure(int statusCode, String message) {
				logger.error("failure : " + statusCode + "," + message);
				// Status 1006 or 4 is passed to tokenInvalid. Any other failure is only logged,
				// leaving the dialog open with no message to the user.
				if (statusCode == 1006 || statusCode == 4) {
					tokenInvalid();
				}
			}
		}, Result.class);
	}
}
