/*
 * Search screen with a text box, search, clear and cancel controls, and a result list. The search
 * button fills the result list with the two InfoNoticeItem rows built in proc_search and reveals
 * the result title and frame. The clear button empties the text box, and cancel closes the screen.
 * All three clicks go through the inner Listener.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.InfoSearchAdapter;
import cn.selrilia.android.easyhome.family.persist.InfoNoticeItem;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfoSearchActivity extends UBaseActivity {
	private static final Logger logger = LoggerFactory.getLogger(InfoSearchActivity.class);


	private ImageView iv_search;
	private ImageView iv_del;
	private TextView tv_cancle;
	private EditText et_search;

	/**
	 * The result title and frame are made visible by proc_search.
	 */
	private TextView tv_title_result;
	private FrameLayout fl_result;
	private ListView lv_result;

	/**
	 * Replaced by a new list, with a new adapter, on every search.
	 */
	private List<InfoNoticeItem> items;
	private InfoSearchAdapter adapter;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		super.init(R.layout.activity_info_search);
	}


	@Override
	public void bind() {
		iv_search.setOnClickListener(new Listener());
		iv_del.setOnClickListener(new Listener());
		tv_cancle.setOnClickListener(new Listener());
	}

	@Override
	public void destroy() {

	}

	@Override
	public void find() {
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_del = (ImageView) findViewById(R.id.iv_del);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		et_search = (EditText) findViewById(R.id.et_search);

		tv_title_result = (TextView) findViewById(R.id.tv_title_result);
		fl_result = (FrameLayout) findViewById(R.id.fl_result);
		lv_result = (ListView) findViewById(R.id.lv_result);
	}

	@Override
	public void post() {

	}
	@Override
	public void rend() {

	}

	/**
	 * Each call rebuilds the list and the adapter from scratch, so repeated searches replace the
	 * rows instead of adding to them.
	 */
	private void proc_search() {
		logger.info("proc_search");
		items = new ArrayList<InfoNoticeItem>();
		InfoNoticeItem item1 = new InfoNoticeItem();
		item1.setId(3);
		item1.setCreateTime(System.currentTimeMillis());
		item1.setTitle("关于黄冈幼儿园2014年放假通知");
		item1.setSummary("湖北省黄冈中学创办于1904年。110年来，学校向高等院校和社会输送了大量优秀人才");

		InfoNoticeItem item2 = new InfoNoticeItem();
		item2.setId(5);
		item2.setCreateTime(System.currentTimeMillis());
		item2.setTitle("关于黄冈幼儿园2014年放假通知");
		item2.setSummary("湖北省黄冈中学创办于1904年。110年来，学校向高等院校和社会输送了大量优秀人才");

		items.add(item1);
		items.add(item2);

		adapter = new InfoSearchAdapter(this, items);
		lv_result.setAdapter(adapter);
		tv_title_result.setVisibility(View.VISIBLE);
		fl_result.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the text is cleared; the result list and its visibility stay as they are.
	 */
	private void proc_del() {
		logger.info("proc_del");
		et_search.setText("");
	}


	/**
	 * Shared click handler; each view gets its own instance, which makes no difference because the
	 * handler keeps no state.
	 */
	class Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_search:
				proc_search();
				break;
			case R.id.iv_del:
				proc_del();
				break;
			case R.id.tv_cancle:
				finish();
				break;

			default:
				break;
			}
		}

	}
}
