/*
 * Shows a chat conversation as a list of MessageItem rows, drawn in reverse so the last element of
 * the list appears at position 0. getView picks a left or right layout depending on whether the
 * message was received, loads the matching avatar through the shared ImageLoader, and fills in
 * either plain text or an icon-and-extra row for type 2. Two event-id lists, reachable through
 * their getters and setters, mark sent messages as in progress or failed. Tapping a failed marker
 * opens a confirm dialog that passes the message to the supplied Handler. The message list is held
 * by reference, and none of these methods call notifyDataSetChanged.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.zuv.android.wspace.widget.imagemask.PorterShapeImageView;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.util.DateUtil;
import cn.selrilia.android.easyhome.family.util.StringUtil;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.persist.ContactItem;
import com.lanratra.android.common.persist.MessageItem;
import com.lanratra.android.common.persist.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoverChatAdapter extends BaseAdapter implements MyKidConfig, IConfig {

	private static final Logger logger = LoggerFactory.getLogger(DiscoverChatAdapter.class);

	/** 信息视图类型(接收/发送) **/
	public static interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	/** 正在发送中的消息mess_id **/
	private List<String> messesSend = new ArrayList<String>();

	/** 发送失败的消息mess_id **/
	private List<String> messesFail = new ArrayList<String>();

	/**
	 * The caller's list itself, not a copy, so addItems and clearItems change the caller's data
	 * too.
	 */
	private List<MessageItem> items;

	private LayoutInflater mInflater;
	private Context context;
	private MyKidApplication m_application;
	private Handler handler;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public DiscoverChatAdapter(Context context, MyKidApplication _application,
			Handler _handler, List<MessageItem> mess) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.m_application = _application;
		handler = _handler;
		items = mess;

		imageLoader = ImageLoader.getInstance();
		// The user logo placeholder covers loading, an empty URI and failure, and loaded avatars
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_logon_userlogo)
				.showImageForEmptyUri(R.drawable.ic_logon_userlogo)
				.showImageOnFail(R.drawable.ic_logon_userlogo)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public List<MessageItem> getItems() {
		return items;
	}

	public void setItems(List<MessageItem> items) {
		this.items = items;
	}

	/**
	 * Appends to the end of the list, so after the caller refreshes the list the new message is
	 * drawn at position 0.
	 */
	public void addItems(MessageItem mess) {
		items.add(mess);
	}

	public void clearItems() {
		items.clear();
	}

	@Override
	public int getCount() {
		// Requires a non-null list; unlike the history adapter there is no null check here.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<String> getMessesSend() {
		return messesSend;
	}

	/**
	 * A replaced list is only read at the next getView, because the adapter never refreshes
	 * itself.
	 */
	public void setMessesSend(List<String> messesSend) {
		this.messesSend = messesSend;
	}

	public List<String> getMessesFail() {
		return messesFail;
	}

	public void setMessesFail(List<String> messesFail) {
		this.messesFail = messesFail;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int currPos = position;
		// 列表按倒序显示消息
		final MessageItem mess = items.get(items.size() - position - 1);

		boolean isComMsg = ((MessageItem) mess).isComed();

		View view;
		// A new row is inflated on every call and convertView is not reused, so each row starts
		// from its layout's defaults, which the branches below rely on when they set only some
		// views.
		if (isComMsg) {
			view = mInflater.inflate(R.layout.activity_chat_item_left, parent,
					false);

		} else {
			view = mInflater.inflate(R.layout.activity_chat_item_right, parent,
					false);
		}

		TextView tv_sendtime = (TextView) view.findViewById(R.id.tv_sendtime);
		PorterShapeImageView iv_icon = (PorterShapeImageView) view
				.findViewById(R.id.iv_icon);
		TextView tv_chatcontent = (TextView) view.findViewById(R.id.tv_content);
		ProgressBar pb_send = (ProgressBar) view.findViewById(R.id.pb_send);
		ImageView iv_fail = (ImageView) view.findViewById(R.id.iv_fail);
		iv_fail.setTag(mess);

		iv_fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				logger.info("重发消息:" + currPos);
				AlertDialog.Builder _builder = new AlertDialog.Builder(context);
				_builder.setTitle("消息重发");
				_builder.setMessage("消息发送失败,重发该条消息?");
				_builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				_builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The Handler gets what 1 with the MessageItem itself as obj;
								// retrying the send and updating messesFail are left to whoever
								// handles it.
								Message msg = Message.obtain();
								msg.obj = mess;
								msg.what = 1;
								handler.sendMessage(msg);
								dialog.dismiss();
							}
						});
				_builder.create().show();

			}
		});

		// The contact lookup needs the logged-in user; with no user, otherUser stays null and the
		// default icon URI is used.
		User mUser = m_application.getUser_2();
		ContactItem otherUser = null;
		if (mUser != null) {
			otherUser = m_application.getContactItem(mUser.getUserId(),
					mUser.getLastGroupId(), mess.getUserId(), true);
		}

		String holderIcon = null;
		if (mUser != null
				&& !StringUtil.isNullOrEmpty(mUser.getUserLogoURL())) {
			holderIcon = m_application.getFileURL(mUser.getUserLogoURL(), 1);
		} else {
			// Fixed drawable URI used whenever the user or its logo URL is missing.
			holderIcon = "drawable://2130837905";
		}

		String otherIcon = null;
		if (otherUser != null
				&& !StringUtil.isNullOrEmpty(otherUser.getUserLogoURL())) {
			otherIcon = m_application.getFileURL(otherUser.getUserLogoURL(), 1);
		} else {
			otherIcon = "drawable://2130837905";
		}

		// Received rows show the sender's avatar, and sent rows show the current user's avatar.
		if (isComMsg) {
			imageLoader.displayImage(otherIcon, iv_icon, options);
		} else {
			imageLoader.displayImage(holderIcon, iv_icon, options);
		}

		// 0：接收，
		if (isComMsg) {
			// Type 2 rows show an icon to the left of the text, then the extra field followed by
			// two apostrophes, at 15sp; every other type shows data with no icon.
			if (mess.getType() == 2) {
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.icon_discover_chat_right);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_chatcontent.setCompoundDrawables(drawable, null,
						null, null);
				tv_chatcontent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				tv_chatcontent.setText("\t\t" + mess.getExtra() + "''");
			} else {
				tv_chatcontent.setCompoundDrawables(null, null, null,
						null);
				tv_chatcontent.setText(mess.getData());
			}
		}
		// 1：发送
		else {

			// The progress and failure markers apply only to sent rows; on received rows these
			// views keep their layout visibility.
			pb_send.setVisibility(messesSend.contains(mess.getEventId()) ? View.VISIBLE
					: View.GONE);

			iv_fail.setVisibility(messesFail.contains(mess.getEventId()) ? View.VISIBLE
					: View.GONE);

			// Sent type 2 rows mirror the received form, with the icon on the right and the
			// padding after the text.
			if (mess.getType() == 2) {
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.icon_discover_chat_left);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_chatcontent.setCompoundDrawables(null, null,
						drawable, null);
				tv_chatcontent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				tv_chatcontent.setText(mess.getExtra() + "''" + "\t\t");
			} else {
				tv_chatcontent.setCompoundDrawables(null, null, null,
						null);
				tv_chatcontent.setText(mess.getData());
			}
		}

		// 时间显示
		tv_sendtime.setText(DateUtil.formateDate(mess.getTime(), "MM-dd HH:mm"));

		return view;

	}

}
