/*
 * Backs a list of discover entries, where each row shows an icon, a title and a badge with the
 * entry's unread count on alternating background colours. The list passed in is held by reference,
 * so addItem, clear and replaceAll change what getCount and getView see, but the caller must call
 * notifyDataSetChanged to redraw. Icons load through the shared ImageLoader using options built
 * once in the constructor. Dragging a badge away clears unread state for two entry types and posts
 * an event on the default EventBus.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.DiscoverItem;

import com.hyphenate.chat.EMClient;
import com.lanratra.android.common.event.EventCleanPushMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class DiscoverAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private MyKidApplication m_application;

	private Context context;
	private List<DiscoverItem> items;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Caches a row's views and its badge so a recycled row needs no new lookups or badge creation;
	 * it is kept as the row view's plain tag.
	 */
	class ViewHolder {
		public FrameLayout fl_img;
		public ImageView iv_icon;
		public TextView tv_title;
		public Badge bg_tip;
	}

	public List<DiscoverItem> getItems() {
		return items;
	}

	public void addItem(DiscoverItem item) {
		this.items.add(item);
	}

	/**
	 * Swaps the list reference without notifying; the new list is used from the next getCount or
	 * getView call.
	 */
	public void replaceAll(List<DiscoverItem> items) {
		this.items = items;
	}

	public void clear() {
		this.items.clear();
	}

	public DiscoverAdapter(Context context, MyKidApplication m_application, List<DiscoverItem> items) {
		super();
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.m_application = m_application;

		this.context = context;
		this.items = items;

		this.imageLoader = ImageLoader.getInstance();

		// Loading, empty-URI and failed icons all fall back to the same default drawable, and
		// loaded bitmaps are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_discover_default)
				.showImageForEmptyUri(R.drawable.icon_discover_default)
				.showImageOnFail(R.drawable.icon_discover_default)
				.cacheInMemory(true).cacheOnDisk(true).build();

	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, but getItem and getView index the list directly and so
		// need a non-null list.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// // 只有当conertView为空，即item装载器为空的时候才要去初始化这个item的装载器
		ViewHolder holder = null;
		if (convertView == null) {
			// // 初始化holder
			holder = new ViewHolder();
			// // 初始化convertView
			convertView = mInflater.inflate(
					R.layout.fragment_layout_discover_item,
					parent, false);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.fl_img = (FrameLayout) convertView
					.findViewById(R.id.fl_img);
			
			// The badge is bound to the frame around the icon and is created only once per
			// inflated row.
			holder.bg_tip = new QBadgeView(this.context).bindTarget(holder.fl_img);
			holder.bg_tip.setShowShadow(false);
			holder.bg_tip.setBadgeTextSize(10, true);

			// 放入每一个view中
			convertView.setTag(holder);
		}
		// The holder is read back from the tag in both cases, whether the row was just inflated or
		// recycled.
		holder = (ViewHolder) convertView.getTag();

		final DiscoverItem item = items.get(position);
		String strIconURL = "";
		if (StringUtils.NotEmpty(item.getIconfile())) {
			strIconURL = m_application.getFileURL(item
					.getIconfile(), 1);
		} else {
			strIconURL = "drawable://2130837970";
		}
		
		// Only entries with a positive type get an image request; for other entries the icon view
		// is left unchanged.
		if (item.getType() > 0)
			imageLoader.displayImage(strIconURL, holder.iv_icon, options);

		holder.tv_title.setText(item.getName());
		
		// Even positions take discover_item_bg1 and odd positions take bg2, so rows 0, 2 and 4
		// share one colour.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.discover_item_bg1));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.discover_item_bg2));
		}
		
		// Stores the item under the key R.id.iv_icon, separate from the plain tag that holds the
		// ViewHolder, so both can be read from the row.
		convertView.setTag(R.id.iv_icon, item);
		
		// The listener is replaced on every bind so that a recycled badge acts on the item now at
		// this position, which the closure captures.
		holder.bg_tip.setBadgeNumber(item.getUnreadcount());
		holder.bg_tip.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener(){
			@Override
			public void onDragStateChanged(int dragState, Badge badge, View targetView) {
				// Acts only on drag state 5. Type 54 zeroes the item's count and redraws before
				// posting a clean-push event with "103". Type 64 marks every Hyphenate chat
				// conversation read and posts "322" without changing the item's count.
				if (dragState == 5) {
					switch(item.getType()){
						case 54:
							item.setUnreadcount(0);
							notifyDataSetChanged();	
							
							EventBus.getDefault().post(new EventCleanPushMessage("103"));
							break;
						case 64:
							EMClient.getInstance().chatManager().markAllConversationsAsRead();
							
		            		EventBus.getDefault().post(new EventCleanPushMessage("322"));
							break;
						default:
							break;
					}
				}
			}
		});
		return convertView;
	}

}
