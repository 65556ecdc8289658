/*
 * Lets the user set their relation to the current baby, either by picking one of six preset radio
 * buttons or by typing a custom value in a dialog, and saves it to the server. prev reads the
 * logged-in user, the user's last baby id and that baby's stored relation, which rend uses to
 * pre-check the matching button. The state flag keeps that pre-check from being submitted. Radio
 * changes and dialog confirmations both end in proc_submit_relation. It updates the cached baby,
 * posts the relation, and on success returns it to the caller in the result intent.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.util.CustomDialog;

import com.lanratra.android.common.persist.Baby;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfileChooseRelationActivity extends UBaseActivity {
	
	private static final Logger logger = LoggerFactory.getLogger(ProfileChooseRelationActivity.class);
	
	private MyKidApplication m_application = null;
	private SmartClient m_smartclient = null;
	
	private User m_user = null;
	/**
	 * Stays 0 when there is no user; proc_submit_relation then does nothing.
	 */
	private long m_babyid = 0; //这是幼儿的ID
	/**
	 * Relation read from the cached baby in prev; null when there is no user or baby, and then no
	 * radio button is pre-checked.
	 */
	private String relation = null;
	
	private Button bt_otherrelation;//其他关系
	private RadioGroup rg_chooserelation;//关系选择RadioGroup
	private RadioButton rb_relation_mother;//关系选择：妈妈
	private RadioButton rb_relation_father;//关系选择：爸爸
	private RadioButton rb_relation_grandma;//关系选择：奶奶
	private RadioButton rb_relation_grandpa;//关系选择：爷爷
	private RadioButton rb_relation_grandmother;//关系选择：姥姥
	private RadioButton rb_relation_grandfather;//关系选择：姥爷
	
	private CustomDialog dialog = null;
	
	/**
	 * False until setRadioButtonChecked has restored the saved choice; radio changes before that
	 * are not submitted.
	 */
	boolean state = false;
	
	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		
		logger.info("prev");
		
		init(R.layout.activity_chooserelation);
        
		initSystemBar(R.color.title_bar_color);
		
		m_application = (MyKidApplication)getApplication();
		m_smartclient = new SmartClient(m_application);
		
		// May be null, in which case m_babyid keeps its 0 default.
		m_user = m_application.getUser_2();
		
		if(m_user!=null){
			m_babyid = m_user.getLastBabyId();
		
			// The baby must be both positive-id and present in the application cache before its
			// relation is read.
			if(m_babyid>0 && m_application.getBaby(m_babyid)!=null){
				Baby baby =m_application.getBaby(m_babyid);
				relation = baby.getRelation();
			}
		}
	}

	@Override
	public void destroy() {
		logger.info("destroy");
	}

	@Override
	public void find() {
		bt_otherrelation = (Button) findViewById(R.id.bt_otherrelation);
		rg_chooserelation = (RadioGroup) findViewById(R.id.rg_chooserelation);
		rb_relation_mother = (RadioButton) findViewById(R.id.rb_relation_mother);
		rb_relation_father = (RadioButton) findViewById(R.id.rb_relation_father);
		rb_relation_grandma = (RadioButton) findViewById(R.id.rb_relation_grandma);
		rb_relation_grandpa = (RadioButton) findViewById(R.id.rb_relation_grandpa);
		rb_relation_grandmother = (RadioButton) findViewById(R.id.rb_relation_grandmother);
		rb_relation_grandfather = (RadioButton) findViewById(R.id.rb_relation_grandfather);	
	}

	@Override
	public void bind() {
		bt_otherrelation.setOnClickListener(listener);
		rg_chooserelation.setOnCheckedChangeListener(onCheckedChangeListener);
	}
	

	@Override
	public void rend() {
		// Restores the saved relation before the title bar is set up; this call is also what sets
		// state to true.
		setRadioButtonChecked(relation);
		setCenterTitle("请选择关系");
		setLeftImage(R.drawable.ic_main_title_back);
		setLeftTitle("返回", listener);
	}

	@Override
	public void post() {
		
	}
	//读取数据库选择按钮的状态
	private void setRadioButtonChecked(String relation) {
		// Comparing from the resource string side means a null relation matches nothing. A custom
		// relation typed in the dialog also matches none of the six, leaving every button
		// unchecked.
		if(getString(R.string.mother).equals(relation))
			rb_relation_mother.setChecked(true);
		else if(getString(R.string.father).equals(relation))
			rb_relation_father.setChecked(true);
		else if(getString(R.string.grandma).equals(relation))
			rb_relation_grandma.setChecked(true);
		else if(getString(R.string.grandpa).equals(relation))
			rb_relation_grandpa.setChecked(true);
		else if(getString(R.string.grandmother).equals(relation))
			rb_relation_grandmother.setChecked(true);
		else if(getString(R.string.grandfather).equals(relation))
			rb_relation_grandfather.setChecked(true);
		// Set after the setChecked calls so that restoring the saved selection does not itself
		// post to the server.
		state = true;
	}
	
	//布局单击事件
	private View.OnClickListener listener = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			// The title bar's back image and back text share this handler and both close the
			// screen without a result.
			switch(v.getId()){
			case R.id.main_title_bar_left_btn:
			case R.id.main_title_bar_left_txt:
				finish();
				break;
			case R.id.bt_otherrelation://其他关系
				Toast.makeText(ProfileChooseRelationActivity.this, "其它", Toast.LENGTH_SHORT).show();
				otherRelation();
				break;
			}
		}
	};
	
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener(){
		@Override 
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Stays empty if checkedId is none of the six ids.
			String str = "";
			if(checkedId == R.id.rb_relation_mother){
				str = getString(R.string.mother);	
			}else if(checkedId == R.id.rb_relation_father){
				str = getString(R.string.father);
			}else if(checkedId == R.id.rb_relation_grandma){
				str = getString(R.string.grandma);	
			}else if(checkedId == R.id.rb_relation_grandpa){
				str = getString(R.string.grandpa);	
			}else if(checkedId == R.id.rb_relation_grandmother){
				str = getString(R.string.grandmother);	
			}else if(checkedId == R.id.rb_relation_grandfather){
				str = getString(R.string.grandfather);	
			}if(state){
				proc_submit_relation(str);
			}
		}
	};
	
	/*
	 * 弹出添加其它关系对话框
	 */
	private void otherRelation() {
		// Kept in a field so the success callback of proc_submit_relation can dismiss it.
		dialog = new CustomDialog(this, R.style.cDialog);
		dialog.setContentView(R.layout.dialog_content);
		final EditText et_dialogcontent = 
				(EditText) dialog.findViewById(R.id.et_dialogcontent);//文本输入对话框
		Button bt_determine_dialogcontent = 
				(Button) dialog.findViewById(R.id.bt_determine_dialogcontent);//确认
		Button bt_cancel_dialogcontent = 
				(Button) dialog.findViewById(R.id.bt_cancel_dialogcontent);//取消
		final LinearLayout ll_upperport_dialogcontent = 
				(LinearLayout) dialog.findViewById(R.id.ll_upperport_dialogcontent);//添加文本上部界面
		final LinearLayout ll_lowerport_dialogcontent = 
				(LinearLayout) dialog.findViewById(R.id.ll_lowerport_dialogcontent);//添加文本下部界面
		final TextView tv_dialogcontent = 
				(TextView) dialog.findViewById(R.id.tv_dialogcontent);//提示文本是否重均
		Button bt_redetermine_dialogcontent = 
				(Button) dialog.findViewById(R.id.bt_redetermine_dialogcontent);//重新确定
		bt_determine_dialogcontent.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				//判断数据是否重均
				if(!TextUtils.isEmpty(et_dialogcontent.getText())){
					// Typed text that equals a preset relation is not submitted. Instead the upper
					// input part is hidden and the lower part shows the text followed by a hint,
					// until the redetermine button switches back.
					if(isRepeat(et_dialogcontent.getText().toString())){
						tv_dialogcontent.setText(et_dialogcontent.getText().toString()+getString(R.string.dialog_content_hint));
						ll_upperport_dialogcontent.setVisibility(View.GONE);
						ll_lowerport_dialogcontent.setVisibility(View.VISIBLE);
					}else{
						// The untrimmed text is submitted, while isRepeat compared the trimmed
						// text.
						String newstr = et_dialogcontent.getText().toString();
						proc_submit_relation(newstr);
					}
				}else{
					// Empty input only shows a toast and leaves the dialog open.
					Toast.makeText(ProfileChooseRelationActivity.this, getString(R.string.dialog_content_null), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		bt_cancel_dialogcontent.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				dialog.cancel();
			}
		});
		
		dialog.show();//添加内容对话框弹出
		
		//输入文本框获取焦点
		et_dialogcontent.setFocusable(true);
		et_dialogcontent.setFocusable(true);
		et_dialogcontent.setFocusableInTouchMode(true);
		et_dialogcontent.requestFocus();
		// Waits 500 ms after show() before asking for the soft keyboard, giving the dialog time to
		// appear and the field time to take focus. The task runs on the Timer's own thread, not
		// the UI thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) 
						et_dialogcontent.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_dialogcontent, 0);
			}
		}, 500);
		
		// Returns from the duplicate hint to the input view so the user can type a different
		// value.
		bt_redetermine_dialogcontent.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				ll_upperport_dialogcontent.setVisibility(View.VISIBLE);
				ll_lowerport_dialogcontent.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 判断是否数据重均
	 * @param relation
	 * @return false  不重均
	 * 	 		true   重均
	 */
	private boolean isRepeat(String relation) {
		String[] relations = getResources().getStringArray(R.array.relations);
		// Only surrounding whitespace is ignored; the match is exact and case-sensitive. For
		// example, "Aunt " trims to "Aunt" and counts as a repeat only if the array holds "Aunt".
		String s = relation.trim();
		for (int i = 0; i < relations.length; i++) {
			if(s.equals(relations[i])){
				return true;
			}
		}
		return false;
	}
	
	public void proc_submit_relation(final String relation){
		// With no baby id, nothing is saved or posted and the screen stays open.
		if(m_babyid>0){
			Baby baby =m_application.getBaby(m_babyid);
			// The cached baby is changed only when it exists and the application reports a
			// connection; the POST below is sent in either case.
			if(baby!=null&&m_application.isConnected()){
				baby.setRelation(relation);
				baby.setActive(true);
				m_application.updateBaby(baby);
			}
			SmartParams params = new SmartParams();
			params.put("relation", relation);
			
			// Builds the API server URL followed by /nsm/users/{userId}/babys/{babyId}; m_user is
			// non-null here because m_babyid is set only when a user exists.
			String url = m_application.getApisServerURL() +
					"/nsm/users/" + m_user.getUserId() + 
					"/babys/" + m_babyid ;
			m_smartclient.post(url, params,
					new SmartCallback<Result>() {
						@Override
						public void onSuccess(int statusCode, Result response) {
							
							// Only present when the relation came from the custom dialog; a radio
							// choice leaves dialog null.
							if(ProfileChooseRelationActivity.this.dialog!=null)
								ProfileChooseRelationActivity.this.dialog.dismiss();
							
							Intent data = new Intent();
							data.putExtra("relation", relation);
							// Looks the baby up again by the user's last baby id so the cached
							// object carries the new relation even if the connection check above
							// skipped the update.
							Baby cachedBaby = m_application.getBaby(m_user.getLastBabyId());
							if(cachedBaby!=null)
								cachedBaby.setRelation(relation);
							// The caller receives the chosen string under the "relation" extra
							// with RESULT_OK.
							setResult(RESULT_OK, data);
							finish();
						}

						@Override
						public void onFailure(int statusCode, String responseString) {
							logger.error("NsmUsersBabysPut failure : " + statusCode +","+ responseString);
							// The screen closes on any failure without setting a result. Status
							// 1006 or 4 additionally calls tokenInvalid after finishing.
							finish();
							if (statusCode == 1006||statusCode == 4) {
								tokenInvalid();
							}
						}
						
					}, Result.class);
		}
	}
	
}
