/*
 * Feeds a list of shared posts into a list view, each row showing the date, expandable text, a
 * photo grid, a flower count with a toggle, a comment count and, for the post's own author, a
 * delete link. Flower counts and whether the current user has given a flower are held in two
 * static maps keyed by topic id. initGreatMap fills them at construction and on setList or
 * addList, and after that only the server callbacks change them, each ending in
 * notifyDataSetChanged so rows redraw from the maps. The greateState flag lets only one flower
 * request run at a time across all rows. Deleting goes through a confirmation popup and then a
 * DELETE request that removes the post from the list on success.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.manager.WinMan;
import cc.zuv.android.wspace.widget.multiplelinesgridview.MultipleLinesGridView;
import cc.zuv.android.wspace.widget.ui.extextview.MoreTextView;
import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.GroupFlowers;
import cn.selrilia.android.easyhome.family.persist.GroupShareItem;
import cn.selrilia.android.easyhome.family.ui.activity.ClassRingCommentActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ClassRingImagesViewerActivity;
import cn.selrilia.android.easyhome.family.util.DateUtil;

import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProFileMyPhotoAlbumAdapter extends BaseAdapter {
	private static final Logger logger = LoggerFactory.getLogger(FragmentGroupPublicAdapter.class);

	private LayoutInflater mInflater;
	private List<GroupShareItem> groupShareList;
	private Context context;
	/**
	 * True while a flower add or removal request is in flight; taps on the flower of any row are
	 * ignored until a callback sets it back to false.
	 */
	private boolean greateState = false;
	private MyKidApplication m_application;
	private SmartClient m_smartclient;
	private PopupWindow popuWindow;
	private View view;

	private Button bt_deletepost_delete;

	private Button bt_deletepost_cancel;

	private TextView tv_deletepost_hint;
	/**
	 * Flower count per topic id. It is static and recreated by every constructor call, so all
	 * instances share whatever the most recently built adapter and its later list calls put in.
	 */
	public static Map<Long, Long> mgreatMap;
	/**
	 * Whether the current user has given a flower, per topic id; true shows the checked icon and
	 * makes the next tap a removal rather than an add.
	 */
	public static Map<Long, Boolean> mgreatStateMap;

	public ProFileMyPhotoAlbumAdapter(Context context, List<GroupShareItem> groupShareList, MyKidApplication application) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.groupShareList = groupShareList;
		this.m_application = application;
		m_smartclient = new SmartClient(m_application);
		mgreatMap = new HashMap<Long, Long>();
		mgreatStateMap = new HashMap<Long, Boolean>();
		// Filled before the view asks for any row, so the first getView already finds counts and
		// states.
		initGreatMap(groupShareList);
	}

	/* 初始化花朵的数量和状态 */
	public void initGreatMap(List<GroupShareItem> list) {
		// Entries are added or overwritten per topic id and never removed, so addList can pass
		// just the new page without losing earlier topics.
		if (groupShareList != null) {
			for (int i = 0; i < list.size(); i++) {
				mgreatMap.put(list.get(i).getTopicid(), list.get(i).getFlowers());
			}
			for (int i = 0; i < list.size(); i++) {
				mgreatStateMap.put(list.get(i).getTopicid(), list.get(i).isHasmyflower());
			}
		}
	}

	@Override
	public int getCount() {
		return groupShareList != null ? groupShareList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return groupShareList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views looked up once; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_grouplayout_photoalbum, parent, false);

			holder.tv_photoalbum_date = (TextView) convertView.findViewById(R.id.tv_photoalbum_date);
			 holder.tv_photoalbum_content = (MoreTextView)
			 convertView.findViewById(R.id.more_text_view);
			holder.gv_photoalbum = (MultipleLinesGridView) convertView.findViewById(R.id.gv_photoalbum);
			holder.tv_photoalbum_greatcount = (TextView) convertView.findViewById(R.id.tv_photoalbum_greatcount);
			holder.tv_photoalbum_commentscount = (TextView) convertView.findViewById(R.id.tv_photoalbum_commentscount);
			holder.tv_photoalbum_delete=(TextView) convertView.findViewById(R.id.tv_photoalbum_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GroupShareItem groupShareItem = (GroupShareItem) getItem(position);
		holder.tv_photoalbum_date.setText(DateUtil.getDate(context, groupShareItem.getCreatetime()));

		// Empty or missing contents become an empty string, and the text is laid out for the
		// default window width minus 30.
		holder.tv_photoalbum_content.updateForRecyclerView(StringUtils.NotEmpty(groupShareItem.getContents())? groupShareItem.getContents():"",
				new WinMan(context).getDefaultWidth() - 30, 0);
		 
		final Long topicid = groupShareItem.getTopicid();
		//将图片放入
		Drawable drawable = null;
		int resid;
		// The checked icon is used only when the map holds true for this topic; a missing key or
		// false both give the normal icon.
		if (mgreatStateMap.containsKey(topicid)) {
			if (mgreatStateMap.get(topicid)) {
				resid = R.drawable.icon_group_flower_checked;
			} else {
				resid = R.drawable.icon_group_flower_normal;
			}
		} else {
			resid = R.drawable.icon_group_flower_normal;
		}
		//将图片加载到TextView中
		drawable = context.getResources().getDrawable(resid);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first or the icon would not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		holder.tv_photoalbum_greatcount.setCompoundDrawables(drawable, null, null, null);
		
		// Topics absent from the map show a count of 0.
		long greatCount = 0;
		if (mgreatMap != null) {
			if (mgreatMap.containsKey(topicid)) {
				greatCount = mgreatMap.get(topicid);
			}
		}

		holder.tv_photoalbum_greatcount.setText(String.valueOf(greatCount));
		holder.tv_photoalbum_greatcount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps act only when the state map and myflowerid agree: flowered with a non-zero
				// flower id starts a removal, not flowered with id 0 starts an add. A topic
				// missing from the map, or a state that disagrees with the id, does nothing.
				if (mgreatStateMap.containsKey(topicid)) {
					if (mgreatStateMap.get(topicid)) {
						if (groupShareItem.getMyflowerid() != 0&& !greateState) {
							greateState = true;
							cancelFlower(topicid, groupShareItem.getMyflowerid(), groupShareItem);
						}
					} else {
						if (groupShareItem.getMyflowerid() == 0&&!greateState) {
							greateState = true;
							setFlower(topicid,groupShareItem);
						}

					}

				}

			}
		});
		holder.tv_photoalbum_commentscount.setText(String.valueOf(groupShareItem.getComments()));
		holder.tv_photoalbum_commentscount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("topicid", groupShareItem.getTopicid());
				// The same fixed type value 819 is also sent when the photo grid opens the full
				// post.
				intent.putExtra("commentphotostype", 819);
				intent.setClass(context, ClassRingCommentActivity.class);
				context.startActivity(intent);
			}
		});

		// A fresh images adapter is made on every bind, so a recycled row's grid always shows this
		// post's photos.
		FragmentGroupPublicImagesAdapter fields = new FragmentGroupPublicImagesAdapter(context, groupShareItem.getPhotos(),
				m_application,false);

		holder.gv_photoalbum.setAdapter(fields);
		holder.gv_photoalbum.setClickable(true);
		holder.gv_photoalbum.setPressed(true);
		holder.gv_photoalbum.setEnabled(true);
		
		holder.gv_photoalbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last visible cell opens the full post when more photos exist
				if (position == 7 && groupShareItem.getPhotos()!=null
						&& groupShareItem.getPhotos().size() > 8) {
					Intent intent = new Intent();
					intent.putExtra("topicid", groupShareItem.getTopicid());
					intent.putExtra("isopen", true);
					intent.putExtra("commentphotostype", 819);
					intent.setClass(context, ClassRingCommentActivity.class);
					context.startActivity(intent);
				} else {
					// Any other cell opens the image viewer with the whole post and the tapped
					// index.
					Intent intent = new Intent();
					intent.putExtra("groupShareItem", groupShareItem);
					intent.putExtra("position", position);
					intent.setClass(context, ClassRingImagesViewerActivity.class);
					context.startActivity(intent);
				}
			}
			
		});
		final User m_user = m_application.getUser_2();
		// The delete link is shown only when the signed-in user's id matches the post's user id;
		// with no user it stays hidden.
		if (m_user != null && groupShareItem.getUserid()==m_user.getUserId()) {
			holder.tv_photoalbum_delete.setVisibility(View.VISIBLE);
		} else {
			holder.tv_photoalbum_delete.setVisibility(View.GONE);
		}
		holder.tv_photoalbum_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup opens only with a user and a non-zero topic id; the user's last group
				// id becomes part of the delete URL.
				if (m_user != null && groupShareItem != null && topicid!=0) {
					initPopupWindow(parent, v, groupShareItem,m_user.getLastGroupId(),topicid);
				}

			}
		});
		return convertView;
	}

	/**
	 * Replaces the list and merges its flower data into the maps, but does not refresh the view;
	 * the caller must call notifyDataSetChanged.
	 */
	public void setList(List<GroupShareItem> grouplist) {
		this.groupShareList = grouplist;
		initGreatMap(grouplist);
	}

	/**
	 * Appends to the current list, which must not be null, and merges only the new items' flower
	 * data; the caller refreshes the view.
	 */
	public void addList(List<GroupShareItem> grouplist) {
		this.groupShareList.addAll(grouplist);
		initGreatMap(grouplist);
	}

	class ViewHolder {
		private TextView tv_photoalbum_date;
		private MoreTextView tv_photoalbum_content;
		private MultipleLinesGridView gv_photoalbum;
		private TextView tv_photoalbum_greatcount,tv_photoalbum_delete;
		private TextView tv_photoalbum_commentscount;
	}

	/** 群花朵操作 */

	private void setFlower(final Long topicid,final GroupShareItem groupShareItem) {
		// Posts a flower for the topic. On success with data it marks the topic flowered, adds one
		// to its count, stores the returned flower id so the next tap can remove it, and redraws.
		String url = m_application.getApisServerURL() + "/coc/topics/" + topicid + "/flowers";
		m_smartclient.post(url, new SmartCallback<GroupFlowers>() {

			@Override
			public void onFailure(int statusCode, String message) {
				logger.error("GroupShare failure : " + statusCode + "," + message);
				Toast.makeText(context, "点赞失败：" + message, Toast.LENGTH_SHORT).show();
				greateState = false;
			}

			@Override
			public void onSuccess(int statusCode, GroupFlowers result) {

				// A response with null data changes no count, but further flower taps are allowed.
				greateState = false;
				if (result.getData() != null) {
					mgreatStateMap.put(topicid, true);
					// The state map changes even for a topic with no count entry, but count and
					// flower id change only when the count entry exists.
					if (mgreatMap.containsKey(topicid)) {
						long greatConut = mgreatMap.get(topicid);
						mgreatMap.put(topicid, greatConut + 1);
						groupShareItem.setMyflowerid(result.getData().getFlowerid());
					}
					notifyDataSetChanged();
				}
			}

		}, GroupFlowers.class);
	}

	/**
	 * Deletes the given flower. On success it marks the topic not flowered, takes one off its
	 * count (5 becomes 4), and sets myflowerid to 0 so the next tap becomes an add.
	 */
	private void cancelFlower(final Long topicid, long flowerid,final GroupShareItem groupShareItem) {
		String url = m_application.getApisServerURL() + "/coc/topics/" + topicid + "/flowers/" + flowerid;

		m_smartclient.delete(url, new SmartCallback<Result>() {

			@Override
			public void onFailure(int statusCode, String message) {
				logger.error("GroupShare failure : " + statusCode + "," + message);
				Toast.makeText(context, "取消点赞失败：" + message, Toast.LENGTH_SHORT).show();
				greateState = false;
			}

			@Override
			public void onSuccess(int statusCode, Result result) {
				mgreatStateMap.put(topicid, false);
				if (mgreatMap.containsKey(topicid)) {
					long greatConut = mgreatMap.get(topicid);
					mgreatMap.put(topicid, greatConut - 1);
					groupShareItem.setMyflowerid(0);
				}
				greateState = false;
				notifyDataSetChanged();
			}

		}, Result.class);

	}
	
	/** 弹窗操作 */

		private void initPopupWindow(ViewGroup parent, View v , final GroupShareItem groupShareItem, final long groupid,final long topicid) {
			// Each delete tap inflates a new popup and overwrites the shared popup and button
			// fields, so the listeners below act on the latest popup.
			view = mInflater.inflate(R.layout.dialog_deletepost, parent, false);
			// The focusable popup together with outside-touchable lets a touch outside close it.
			popuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popuWindow.setOutsideTouchable(true);
			bt_deletepost_delete = (Button) view.findViewById(R.id.bt_deletepost_delete);
			bt_deletepost_cancel = (Button) view.findViewById(R.id.bt_deletepost_cancel);
			tv_deletepost_hint=(TextView) view.findViewById(R.id.tv_deletepost_hint);
			
			tv_deletepost_hint.setText(R.string.deletepost);

			bt_deletepost_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The popup closes right away, without waiting for the delete result.
					deletePost(groupShareItem,groupid, topicid);
					popuWindow.dismiss();
				}
			});

			bt_deletepost_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popuWindow.isShowing()) {
						popuWindow.dismiss();
					}
				}
			});

			ColorDrawable cd = new ColorDrawable(R.color.transparent);
			// A background drawable is set so that touches outside can close the popup.
			popuWindow.setBackgroundDrawable(cd);
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			// Measured with unspecified specs to get the content's natural height before it is
			// shown.
			view.measure(widthSpec, heightSpec);

			// The context must be an Activity, since its window's visible frame is read below.
			int height = view.getMeasuredHeight();

			// 软键盘偏移量
			Rect rect = new Rect();
			((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			// The popup's top is placed at visible frame bottom plus status bar height minus popup
			// height; for example 1800 + 60 - 400 gives a y of 1460.
			int rheight = rect.bottom;
			// 状态栏偏移量
			int statusheight = new WinMan(context).getStatusHeight();
			// 窗口定位

			popuWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, rheight + statusheight - height);
		}

		public void deletePost(final GroupShareItem groupShareItem,long groupid,final long topicid) {
			// Deletes the topic within the group; on success it removes that post object from the
			// list and redraws, and on failure it only logs and shows a toast. The flower maps
			// keep the removed topic's entries.
			String url = m_application.getApisServerURL() + "/coc/groups/" + groupid + "/topics/" + topicid;
				m_smartclient.delete(url, new SmartCallback<Result>() {

				@Override
				public void onFailure(int statusCode, String message) {
					logger.error("GroupShare failure : " + statusCode + "," + message);
					Toast.makeText(context, "帖子删除失败：" + message, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Result result) {
					groupShareList.remove(groupShareItem);
					notifyDataSetChanged();
				}

			}, Result.class);
		}

}
