/*
 * Lists the latest message of each conversation, one MessageLast per row in list order. getView
 * reuses rows through a ViewHolder and looks up the sender as a contact of the user captured at
 * construction. It then fills in the avatar, unread badge, name, time and a preview that is either
 * text or a fixed voice label. Because the user is read only once, a later change of user is not
 * seen until a new adapter is built. Items are held by reference, and changes take effect only
 * after the caller refreshes the list.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.zuv.android.wspace.widget.imagemask.PorterShapeImageView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.util.DateUtil;
import cn.selrilia.android.easyhome.family.util.StringUtil;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.persist.ContactItem;
import com.lanratra.android.common.persist.MessageLast;
import com.lanratra.android.common.persist.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DiscoverMessesHistoryAdapter extends BaseAdapter implements
		IConfig {

	private List<MessageLast> items;
	private LayoutInflater mInflater;
	private MyKidApplication m_application;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private User m_user;

	public DiscoverMessesHistoryAdapter(MyKidApplication _application,
			List<MessageLast> mess) {
		// Rows are inflated with the application context.
		mInflater = LayoutInflater.from(_application);
		m_application = _application;
		items = mess;

		// Captured once; if it is null, no contact lookups happen and every row shows the default
		// icon and the name 无名.
		m_user = m_application.getUser_2();

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_logon_userlogo)
				.showImageForEmptyUri(R.drawable.ic_logon_userlogo)
				.showImageOnFail(R.drawable.ic_logon_userlogo)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public List<MessageLast> getItems() {
		return items;
	}

	public void setItems(List<MessageLast> items) {
		this.items = items;
	}

	public void addItem(MessageLast mess) {
		items.add(mess);
	}

	public void clearItems() {
		items.clear();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, though getItem, addItem and clearItems still need a list.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A row is inflated only when none is offered for reuse; the holder caches its child views
		// so a recycled row skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_discover_mess_item,
					parent, false);
			holder.iv_icon = (PorterShapeImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_mess = (TextView) convertView.findViewById(R.id.tv_mess);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MessageLast mess = items.get(position);

		ContactItem cItem = null;
		if (m_user != null) {
			cItem = m_application.getContactItem(m_user.getUserId(),
					m_user.getLastGroupId(), mess.getUserId(), true);
		}
		String icon = null;
		if (cItem != null && !StringUtil.isNullOrEmpty(cItem.getUserLogoURL())) {
			// Unlike the chat adapter, getFileURL is called here without the second argument.
			icon = m_application.getFileURL(cItem.getUserLogoURL());
		} else {
			icon = "drawable://2130837905";

		}
		imageLoader.displayImage(icon, holder.iv_icon, options);

		// The badge appears only for a positive count; zero or less hides it, which also clears a
		// badge left on a recycled row.
		if (mess.getUnreadNum() > 0) {
			holder.tv_tip.setText("" + mess.getUnreadNum());
			holder.tv_tip.setVisibility(View.VISIBLE);
		} else {
			holder.tv_tip.setVisibility(View.GONE);
		}
		holder.tv_name.setText((cItem != null ? cItem.getUserDisplay() : "无名"));
		holder.tv_time.setText(DateUtil.formateDate(mess.getTime(), "MM-dd HH:mm"));

		// Only type 1 shows its text; every other type, type 2 included, shows the fixed [语音]
		// preview.
		if (mess.getType() == 1) {
			holder.tv_mess.setText(mess.getData());
		} else {
			holder.tv_mess.setText("[语音]");
		}

		// The row's MessageLast is stored under the tv_mess id key, apart from the holder tag, so
		// code that holds the row view can get its message back without a position.
		convertView.setTag(R.id.tv_mess, mess);

		return convertView;
	}

	class ViewHolder {
		public PorterShapeImageView iv_icon;
		public TextView tv_tip;
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_mess;
	}

}
