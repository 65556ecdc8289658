/*
 * Lists the class ring messages stored on this device for the signed-in user and opens the
 * comments screen for the chosen one. post reads every stored PushTopicAttach newest first and
 * keeps those whose holder is the current user. It marks unread ones as read in the database and
 * sets the unread cache to 0, so opening this screen is what clears them. A click chooses a photo
 * or topic target from the row's type.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cc.zuv.android.wspace.widget.xlistview.XListView;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.ClassRingNewMessageAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;

import com.lanratra.android.common.persist.PushTopicAttach;

import java.util.ArrayList;
import java.util.List;

/**
 * The class ring's new messages: comments and flowers on the user's topics and photos, as pushed
 * and stored on this device, newest first. Opening the screen marks them read; a row opens the
 * comments of its topic or photo.
 */
public class ClassRingNewMessageActivity extends UBaseActivity implements MyKidConfig {

	private MyKidApplication m_application;
	private XListView lv_newmessage;
	private View ll_newmessage_empty;
	private ClassRingNewMessageAdapter adapter;
	/**
	 * post adds rows to this list and then calls notifyDataSetChanged, so it must stay the same
	 * object that was given to the adapter.
	 */
	private List<PushTopicAttach> attachs = new ArrayList<PushTopicAttach>();
	/**
	 * Taken from the caller, 1 when absent, and passed on to the comments screen unchanged.
	 */
	private int numColumns = 1;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		// Reuses the notices history layout, so the list and the empty view are found by
		// lv_history and ll_history_empty.
		init(R.layout.activity_info_notices_history);
		initSystemBar(R.color.title_bar_color);
		m_application = (MyKidApplication) getApplication();
		numColumns = getIntent().getIntExtra("numColumns", 1);
	}

	@Override
	public void find() {
		lv_newmessage = (XListView) findViewById(R.id.lv_history);
		ll_newmessage_empty = findViewById(R.id.ll_history_empty);
		// All rows come from the local database in one read, so pull to refresh and load more are
		// both turned off.
		lv_newmessage.setPullRefreshEnable(false);
		lv_newmessage.setPullLoadEnable(false);
	}

	@Override
	public void bind() {
		lv_newmessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object obj = parent.getItemAtPosition(position);
				// Any row whose item is not a PushTopicAttach is ignored.
				if (!(obj instanceof PushTopicAttach)) {
					return;
				}
				PushTopicAttach attach = (PushTopicAttach) obj;
				Intent intent = new Intent(ClassRingNewMessageActivity.this, ClassRingCommentActivity.class);
				// types 18 and 19 are a comment and a flower on a photo, 2 and 3 on a topic
				if (attach.getType() == 18 || attach.getType() == 19) {
					intent.putExtra("photoid", attach.getPhotoId());
					intent.putExtra("commentphotostype", COMMENTPHOTOSTYPE_SINGLE);
				} else {
					intent.putExtra("topicid", attach.getTopicId());
					intent.putExtra("commentphotostype", COMMENTPHOTOSTYPE_GROUP);
				}
				intent.putExtra("numColumns", numColumns);
				startActivity(intent);
			}
		});
	}

	@Override
	public void rend() {
		showTitleBar(true);
		setLeftImage(R.drawable.ic_main_title_back, listener);
		setLeftTitle(getString(R.string.label_action_mainbar_back), listener);
		setCenterTitle("新消息");

		adapter = new ClassRingNewMessageAdapter(this, attachs, m_application);
		lv_newmessage.setAdapter(adapter);
	}

	@Override
	public void post() {
		long userid = m_application.getUserId_2();
		// A null where clause reads every stored row. Rows of other users are dropped in the loop
		// below, not in the query.
		List<PushTopicAttach> all = m_application.getDbHelper().findAllByWhere(PushTopicAttach.class, null, "createDate DESC");
		for (PushTopicAttach attach : all) {
			if (attach.getHolderId() != userid) {
				continue;
			}
			attachs.add(attach);
			// Only rows that change are written back, so a second visit makes no updates.
			if (!attach.isReaded()) {
				attach.setReaded(true);
				m_application.getDbHelper().update(attach);
			}
		}
		// Runs after the loop, so the cached count becomes 0 only once every row has been marked.
		m_application.putCacheUnread((byte) 2, 0);
		adapter.notifyDataSetChanged();
		// The empty view shows whenever no row belongs to this user, even if rows of other users
		// are stored.
		ll_newmessage_empty.setVisibility(attachs.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void destroy() {
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_title_bar_left_btn:
			case R.id.main_title_bar_left_txt:
				finish();
				break;
			default:
				break;
			}
		}
	};
}
