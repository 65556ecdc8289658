/*
 * Hosts the conversation list fragment below a title bar. rend adds the fragment to
 * fl_chat_message. The shared listener finishes the activity for either left title id and opens
 * DiscoverAddressActivity2 for the right title text id.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.zuv.android.ui.ViewStack;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.ui.fragment.EFragmentConversationList;

import com.lanratra.android.common.IConfig;

public class DiscoverMessageActivity extends UBaseActivity implements MyKidConfig, IConfig {

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);

		init(R.layout.activity_chat_message);
		initSystemBar(R.color.title_bar_color);
	}

	@Override
	public void find() {

	}

	@Override
	public void bind() {

	}

	@Override
	public void rend() {
		
		showTitleBar(true);

		setLeftImage(R.drawable.ic_main_title_back, onClickListener);
		setLeftTitle(getString(R.string.label_action_mainbar_back), onClickListener);
		setRightImage(R.drawable.ic_main_title_add, onClickListener);
		setCenterTitle("消息");

		EFragmentConversationList messageFragment = new EFragmentConversationList();
		// Added in rend, outside any savedInstanceState check; the fragment is created here and
		// committed only when the container does not already hold a restored one.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_chat_message) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_chat_message, messageFragment).commit();
		}
	}

	@Override
	public void post() {

	}

	@Override
	public void destroy() {
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_title_bar_left_btn:
			case R.id.main_title_bar_left_txt: {
				DiscoverMessageActivity.this.finish();
			}
				break;
			// Sends from=1, the same extra DiscoverMessActivity passes when opening this address
			// screen.
			case R.id.main_title_bar_right_txt: {
				Intent intent = new Intent(ViewStack.instance().currentActivity(), DiscoverAddressActivity2.class);
				intent.putExtra("from", 1);
				startActivity(intent);
			}
				break;
			default:
				break;
			}
		}
	};

}
