/*
 * Shows a paged list of favorite photos from the "/coc/favorphotos/" endpoint, filtered by a week,
 * month or year view type. The list view's pull-to-refresh and load-more callbacks set pagenum and
 * then call loadData. Its async callback replaces the adapter's list for page zero and appends for
 * later pages. The first load, from onActivityCreated, may use the client cache. onResume, a pull,
 * and a type-change event from EventBus all reload page zero without cache.
 */
package cn.selrilia.android.easyhome.family.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cc.zuv.android.wspace.widget.xlistview.XListView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.FragmentGroupPrivateAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.event.EnventTabTitleButtonTypeReq;
import cn.selrilia.android.easyhome.family.persist.GroupFavoriteItem;
import cn.selrilia.android.easyhome.family.persist.GroupFavorites;
import cn.selrilia.android.easyhome.family.util.DateUtil;

import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentGroupPrivate extends UBaseFragment implements XListView.IXListViewListener{
	private static final Logger logger = LoggerFactory.getLogger(FragmentGroupPrivate.class);

	/**
	 * View type: 1 maps to "week", 2 to "month", 3 to "year" in getFavorType, and any other value
	 * falls back to "week". The adapter also receives it to lay out its columns.
	 */
	private int type = 1;
	private int pagenum = 0;
	private int pagesize = 5;
	/**
	 * Set from each response's totalcnt and used only to decide when load-more stops.
	 */
	private int totalcount = 0;
	/**
	 * Starts true so the first load may be served from cache. onRefresh sets it to false and
	 * nothing here sets it back, so every later load, load-more included, bypasses the cache.
	 */
	private boolean museCache=true;

	private SmartClient m_smartclient;
	private MyKidApplication m_application;
	private FragmentGroupPrivateAdapter fgGAdapter;

	private XListView xlv_classring_favorites;
	private List<GroupFavoriteItem> list;
	private LinearLayout ll_favorites_empty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is what delivers onEventMainThread; it must be paired with the unregister
		// in onDestroy or the bus keeps a reference to a destroyed fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View messageLayout = inflater.inflate(R.layout.fragment_layout_group_private, container, false);
		m_application = (MyKidApplication) this.getActivity().getApplication();
		m_smartclient = new SmartClient(m_application);

		initView(messageLayout);
		showUI();
		return messageLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the list view and adapter that the callback touches already
		// exist.
		fristLoadData();
	}

	private void initView(View rootView) {
		xlv_classring_favorites = (XListView) rootView.findViewById(R.id.xlv_classring_favorites);
		ll_favorites_empty = (LinearLayout) rootView.findViewById(R.id.ll_favorites_empty);
		xlv_classring_favorites.setPullLoadEnable(true);
		xlv_classring_favorites.setXListViewListener(this);
		xlv_classring_favorites.setOnItemClickListener(onItemClickListener);
	}

	private void showUI() {
		// Later reassigned to each response's stream list; the adapter's contents are changed only
		// through setList and addList.
		list = new ArrayList<GroupFavoriteItem>();
		fgGAdapter = new FragmentGroupPrivateAdapter(getActivity(), list, type, m_application);
		xlv_classring_favorites.setAdapter(fgGAdapter);
	}

	/**
	 * pagenum must be set before this call. The callback uses the page number captured when the
	 * request was made to decide between append and replace.
	 */
	private void loadData(boolean museCache) {
		Log.i("museCache", "[museCache]" + museCache);
		String url = m_application.getApisServerURL() + "/coc/favorphotos/";
		SmartParams params = new SmartParams();
		long date=System.currentTimeMillis();
		final int page = pagenum;
		params.put("viewtype", getFavorType(type));
		params.put("pagenum", String.valueOf(pagenum));
		params.put("pagesize", String.valueOf(pagesize));
		params.put("year", DateUtil.getYear(date));
		params.put("month", DateUtil.getMonth(date));
		params.put("week", DateUtil.getDay(date));
		m_smartclient.get(url, params, new SmartCallback<GroupFavorites>() {

			@Override
			public void onFailure(int arg0, String arg1) {
				logger.error("GroupShare failure : " + arg0 + "," + arg1);
				// Undo the load-more increment only if no newer request has moved pagenum since. A
				// failed page-2 load then sets pagenum back to 1, so the next pull retries page 2,
				// and page zero never goes negative.
				if (page > 0 && pagenum == page) {
					pagenum--;
				}
				xlv_classring_favorites.stopRefresh();
				xlv_classring_favorites.stopLoadMore();
				// Codes 1006 and 4 are handed to the base class's tokenInvalid.
				if (arg0 == 1006 || arg0 == 4) {
					tokenInvalid();
				}
			}

			@Override
			public void onSuccess(int arg0, GroupFavorites arg1) {
				if (arg1.getData() != null) {
					if (arg1.getData().getStreams() != null) {
						list = arg1.getData().getStreams();
						totalcount = Integer.parseInt(arg1.getData().getTotalcnt());
						if (list != null) {
							if (page > 0) {
								fgGAdapter.addList(list);
							} else {
								fgGAdapter.setList(list);
								// The empty placeholder is only re-evaluated on a replace, since
								// an append cannot make the list empty.
								ll_favorites_empty.setVisibility(fgGAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
							}
							fgGAdapter.notifyDataSetChanged();
						}
					}
				}
				xlv_classring_favorites.stopRefresh();
				xlv_classring_favorites.stopLoadMore();
				xlv_classring_favorites.setRefreshTime(DateUtil.formatDateDT(System.currentTimeMillis()));
				// Example: page 1 with pagesize 5 and totalcount 10 gives 2 * 5 = 10 >= 10, so
				// load-more is switched off.
				if ((page + 1) * pagesize >= totalcount) {
					xlv_classring_favorites.setPullLoadEnable(false);
				}
			}
		}, GroupFavorites.class,museCache);
	}
	private String getFavorType(int type) {
		String frvorType = "week";
		switch (type) {
		case 1:
			frvorType = "week";
			break;
		case 2:
			frvorType = "month";
			break;
		case 3:
			frvorType = "year";
			break;
		}
		return frvorType;
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
		}
	};

	private void fristLoadData() {
		pagenum = 0;
		loadData(museCache);
	}

	@Override
	public void onRefresh() {
		museCache=false;
		pagenum = 0;
		loadData(museCache);
		// Turns load-more back on, since an earlier last page may have disabled it; the pending
		// callback can disable it again.
		xlv_classring_favorites.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		pagenum++;
		loadData(museCache);
	}

	@Override
	public void onResume() {
		super.onResume();
		onRefresh();
	}

	/**
	 * Posted by the tab title buttons. The adapter's type and columns are updated before reloading
	 * so the new rows render in the new layout.
	 */
	public void onEventMainThread(EnventTabTitleButtonTypeReq res) {
		type = res.getType();
		fgGAdapter.setTypeAndNumColumns(type);
		onRefresh();
	}
}
