/*
 * Binds a list of group share posts to list rows, each showing avatar, author, time, expandable
 * text, flower count, comment count and an image grid. Flower counts and the current user's
 * own-flower flags live in two static sparse arrays keyed by topic id. initGreatMap fills these
 * arrays from items, and getView reads them instead of the item fields. Rows whose item reports
 * isIscache are shown read-only with only a local delete. Other rows get flower toggling,
 * navigation to comments, images and the author's album, and server deletion through SmartClient;
 * a delete is confirmed in a popup placed at the bottom of the visible window.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LongSparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.manager.WinMan;
import cc.zuv.android.wspace.widget.imagemask.PorterShapeImageView;
import cc.zuv.android.wspace.widget.multiplelinesgridview.MultipleLinesGridView;
import cc.zuv.android.wspace.widget.ui.extextview.MoreTextView;
import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.GroupFlowers;
import cn.selrilia.android.easyhome.family.persist.GroupShareItem;
import cn.selrilia.android.easyhome.family.ui.activity.ClassRingCommentActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ClassRingImagesViewerActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileMyPhotoAlbumActivity;
import cn.selrilia.android.easyhome.family.ui.fragment.FragmentGroupPublic;
import cn.selrilia.android.easyhome.family.util.DateUtil;

import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentGroupPublicAdapter extends BaseAdapter { 
	private static final Logger logger = LoggerFactory.getLogger(FragmentGroupPublicAdapter.class); 
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Static, so all adapter instances share it, and each constructor replaces it with a new empty
	 * array. Keys are topic ids and values are the flower counts drawn in rows; flower callbacks
	 * adjust them.
	 */
	public static LongSparseArray<Long> greatMap;
	/**
	 * Holds, per topic id, whether the current user has given a flower. It decides the checked
	 * icon and whether a tap adds or cancels a flower.
	 */
	public static LongSparseArray<Boolean> greatStateMap;
	/**
	 * Set to true before a flower request is sent and set back to false by its callbacks. While it
	 * is true, flower taps on every row of this adapter do nothing, so one request runs at a time.
	 */
	private boolean greatestate=false;
	private List<GroupShareItem> groupShareList ;
	private MyKidApplication m_application;
	private SmartClient m_smartclient;
	/**
	 * The popup fields below are reassigned on each initPopupWindow call, so they always refer to
	 * the most recently built delete dialog.
	 */
	private PopupWindow popuWindow;
	private View view;
	private TextView tv_deletepost_hint;
	private Button bt_deletepost_delete,bt_deletepost_cancel;
	private FragmentGroupPublic fragmentGroupPublic;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	
	 public FragmentGroupPublicAdapter(Context context,List<GroupShareItem> groupShareList,
			MyKidApplication application,FragmentGroupPublic fragmentGroupPublic)
	{
		mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
		this.groupShareList=groupShareList;
		this.m_application=application;
		this.fragmentGroupPublic=fragmentGroupPublic;
		// One SmartClient per adapter carries the flower and delete requests.
		this.m_smartclient = new SmartClient(application); 
		this.imageLoader = ImageLoader.getInstance();
		
		// The same placeholder drawable covers loading, an empty URI and failure; bitmaps are
		// cached in memory but not on disk.
		this.options=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_default_hp).
		showImageForEmptyUri(R.drawable.icon_default_hp).showImageOnFail(R.drawable.icon_default_hp).
		cacheInMemory(true).cacheOnDisk(false).build();
		
		greatMap= new LongSparseArray<Long>();
		greatStateMap= new LongSparseArray<Boolean>();
		initGreatMap(groupShareList);
	}

	/**
	 * Copies each item's flower count and own-flower flag into the two maps, overwriting entries
	 * with the same topic id and keeping all others. It does nothing while the adapter's own list
	 * field is null.
	 */
	public void initGreatMap(List<GroupShareItem> list){
		if(this.groupShareList!=null){
			for(int i=0;i<list.size();i++){
			greatMap.put(list.get(i).getTopicid(), list.get(i).getFlowers());
			}
			for(int i=0;i<list.size();i++){
			greatStateMap.put(list.get(i).getTopicid(), list.get(i).isHasmyflower());
			}
		}
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows instead of a NullPointerException.
		return groupShareList!=null?groupShareList.size():0;
	}
	
	@Override
	public Object getItem(int position) {
		return groupShareList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when addTopList inserts items at the front.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		
		ViewHolder viewHolder;
		// Holder pattern: views are looked up only when a row is first inflated; recycled rows
		// reuse the holder stored as the tag.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.item_grouplayout_grouppublic, parent,false);
			viewHolder.ll_grouppublic=(LinearLayout) convertView.findViewById(R.id.ll_grouppublic);
			viewHolder.img_headportrait_public=(PorterShapeImageView) convertView.findViewById(R.id.img_headportrait_public);
			viewHolder.tv_sharersNmae_public=(TextView) convertView.findViewById(R.id.tv_sharersNmae_public);
			viewHolder.tv_sendtime_public=(TextView) convertView.findViewById(R.id.tv_sendtime_public);
			viewHolder.more_text_view=(MoreTextView) convertView.findViewById(R.id.more_text_view);
			viewHolder.tv_greatcout_public=(TextView) convertView.findViewById(R.id.tv_greatcout_public);
			viewHolder.tv_commentscount_public=(TextView) convertView.findViewById(R.id.tv_commentscount_public);
			viewHolder.tv_delete_public=(TextView) convertView.findViewById(R.id.tv_delete_public);
			viewHolder.gv_images_public=(MultipleLinesGridView) convertView.findViewById(R.id.gv_images_public);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		final GroupShareItem groupShareItem=(GroupShareItem) getItem(position);
		// The topic id and item are final because the click listeners created below capture them.
		final long topicid=groupShareItem.getTopicid();
		boolean isCache=groupShareItem.isIscache();
		// Cached posts get a display-only row; the live branch below binds the same fields but
		// also wires interactions.
		if(isCache){
		//加载用户头像
		String uri = StringUtils.NotEmpty(groupShareItem.getHeadfile()) ? 
				m_application.getFileURL(groupShareItem.getHeadfile(), 1) : "drawable://2130837905";
			
		// The avatar URI comes from getFileURL on the head file when that is non-empty, otherwise
		// from the fixed drawable URI.
		imageLoader.displayImage(uri, viewHolder.img_headportrait_public, options);
		viewHolder.tv_sharersNmae_public.setText(groupShareItem.getDisplayname());
		viewHolder.tv_sharersNmae_public.setTextColor(context.getResources().getColor(R.color.grouppublic_sendtime));
		viewHolder.tv_sendtime_public.setText(DateUtil.getDate(context, groupShareItem.getCreatetime()));
		// Text is laid out for the default width from WinMan minus 30; null or empty contents
		// become an empty string.
		viewHolder.more_text_view.updateForRecyclerView(StringUtils.NotEmpty(groupShareItem.getContents()) ?
				groupShareItem.getContents() : "", new WinMan(context).getDefaultWidth() - 30, 0);
		
		
		int resid;
		// The checked icon is used only when the topic has an entry whose value is true; a missing
		// entry falls back to the normal icon.
		if(greatStateMap.indexOfKey(topicid)>=0){
			if(greatStateMap.get(topicid)){
				resid = R.drawable.icon_group_flower_checked;
			}else{
				resid = R.drawable.icon_group_flower_normal; 
			}
		}else{
			resid = R.drawable.icon_group_flower_normal; 
		}
		Drawable drawable = context.getResources().getDrawable(resid);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so its intrinsic
		// minimum size is applied first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		viewHolder.tv_greatcout_public.setCompoundDrawables(drawable, null, null, null);
		// A topic with no map entry shows a count of 0.
		long greateNum=0;
		if(greatMap!=null){
			if(greatMap.indexOfKey(topicid)>=0){
			greateNum=greatMap.get(topicid);
			}else{
			greateNum=0;	
			}
		}
		viewHolder.tv_greatcout_public.setText(String.valueOf(greateNum));
		
		viewHolder.tv_commentscount_public.setText(String.valueOf(groupShareItem.getComments()));
			
		FragmentGroupPublicImagesAdapter groupPublicImagesAdapter=new FragmentGroupPublicImagesAdapter
				(context, groupShareItem.getPhotos(), m_application,true);
		viewHolder.gv_images_public.setAdapter(groupPublicImagesAdapter);
		
		// In cached rows the avatar opens the album of the signed-in user, using that user's id,
		// logo and name rather than the post author's. Nothing happens when getUser_2 returns
		// null.
		viewHolder.img_headportrait_public.setOnClickListener(new OnClickListener() {
		@Override
			public void onClick(View v) {
			User m_user= m_application.getUser_2();
			if(m_user!=null){
			Intent intent=new Intent();
			intent.putExtra("userid", m_user.getUserId());
			intent.putExtra("groupid", m_user.getLastGroupId());
			intent.putExtra("userlogo", m_user.getUserLogoURL());
			intent.putExtra("displayname", m_user.getUserRealName());
			intent.setClass(context, ProfileMyPhotoAlbumActivity.class);
			context.startActivity(intent);
			}
			}
			});
		// Rows are recycled between cached and live posts, so this branch disables every control
		// the live branch enables. Otherwise a reused view would keep live-row clickability and
		// its old listeners would still fire.
		viewHolder.gv_images_public.setClickable(false);
		viewHolder.gv_images_public.setPressed(false);
		viewHolder.gv_images_public.setEnabled(false);
		viewHolder.ll_grouppublic.setClickable(false);
		viewHolder.ll_grouppublic.setEnabled(false);
		viewHolder.tv_greatcout_public.setClickable(false);
		viewHolder.tv_greatcout_public.setEnabled(false);
		viewHolder.tv_commentscount_public.setClickable(false);
		viewHolder.tv_commentscount_public.setEnabled(false);
		
		// The delete action is always shown for cached posts and is bound with isCache true, which
		// removes only the local copy.
		viewHolder.tv_delete_public.setClickable(true);
		viewHolder.tv_delete_public.setEnabled(true);
		viewHolder.tv_delete_public.setVisibility(View.VISIBLE);
		viewHolder.tv_delete_public.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			User m_user= m_application.getUser_2();
			if(m_user!=null&&groupShareItem!=null){
			initPopupWindow(parent,v, groupShareItem,m_user.getLastGroupId(),topicid,true);
			}
			}
			});
		
		}else{
		//加载用户头像
		String uri = StringUtils.NotEmpty(groupShareItem.getHeadfile()) ? 
		m_application.getFileURL(groupShareItem.getHeadfile(), 1) : "drawable://2130837905";
		// Live rows show the author name in black, unlike the cached rows' colour.
		imageLoader.displayImage(uri, viewHolder.img_headportrait_public, options);
		viewHolder.tv_sharersNmae_public.setText(groupShareItem.getDisplayname());
		viewHolder.tv_sharersNmae_public.setTextColor(Color.BLACK);
		viewHolder.tv_sendtime_public.setText(DateUtil.getDate(context, groupShareItem.getCreatetime()));
		viewHolder.more_text_view.updateForRecyclerView(StringUtils.NotEmpty(groupShareItem.getContents()) ?
				groupShareItem.getContents() : "", new WinMan(context).getDefaultWidth() - 30, 0);
		
		
		int resid;
		if(greatStateMap.indexOfKey(topicid)>=0){
			if(greatStateMap.get(topicid)){
				resid = R.drawable.icon_group_flower_checked;
			}else{
				resid = R.drawable.icon_group_flower_normal;
			}
		}else{
			resid = R.drawable.icon_group_flower_normal;
		}
		Drawable drawable = context.getResources().getDrawable(resid);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		viewHolder.tv_greatcout_public.setCompoundDrawables(drawable, null, null, null);
		long greateNum=0;
		if(greatMap!=null){
			if(greatMap.indexOfKey(topicid)>=0){
			greateNum=greatMap.get(topicid);
			}else{
				greateNum=0;
			}
		}
		
		// The count view is re-enabled because a recycled cached row may have disabled it.
		viewHolder.tv_greatcout_public.setClickable(true);
		viewHolder.tv_greatcout_public.setEnabled(true);
		viewHolder.tv_greatcout_public.setText(String.valueOf(greateNum));
		viewHolder.tv_greatcout_public.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			// A topic without a state entry ignores the tap. If the user already gave a flower and
			// the item holds a non-zero flower id, the flower is cancelled; if not and the id is
			// 0, one is added. Example: topic 42 with state true and flower id 7 leads to DELETE
			// .../coc/topics/42/flowers/7.
			if(greatStateMap.indexOfKey(topicid)>=0){
				if(greatStateMap.get(topicid)){
					if(groupShareItem.getMyflowerid()!=0&&greatestate==false){
					greatestate=true;
					cancelFlower(topicid,groupShareItem.getMyflowerid(),groupShareItem);
					}
				}else{
					if(groupShareItem.getMyflowerid()==0&&greatestate==false){
					greatestate=true;
					setFlower(topicid,groupShareItem);
					}
				}
			}
			}
			});
		
		viewHolder.tv_commentscount_public.setClickable(true);
		viewHolder.tv_commentscount_public.setEnabled(true);
		viewHolder.tv_commentscount_public.setText(String.valueOf(groupShareItem.getComments()));
		viewHolder.tv_commentscount_public.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			// Opens the comment screen for this topic, passing the topic id and the type value
			// 819.
			Intent intent=new Intent();
		    intent.putExtra("topicid",groupShareItem.getTopicid());
		    intent.putExtra("commentphotostype", 819);
			intent.setClass(context, ClassRingCommentActivity.class);
			context.startActivity(intent);
			}
			});
		
		FragmentGroupPublicImagesAdapter groupPublicImagesAdapter=new FragmentGroupPublicImagesAdapter
				(context, groupShareItem.getPhotos(), m_application,false);
		viewHolder.gv_images_public.setAdapter(groupPublicImagesAdapter);
		viewHolder.gv_images_public.setClickable(true);
		viewHolder.gv_images_public.setPressed(true);
		viewHolder.gv_images_public.setEnabled(true);
		viewHolder.gv_images_public.setOnItemClickListener(new OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Cell index 7 opens the comment screen with isopen set to true, but only when the
			// post has more than 8 photos. Example: with 10 photos, tapping index 7 opens
			// comments, while tapping index 3 opens the image viewer at position 3. With exactly 8
			// photos, index 7 also goes to the viewer.
			if(position==7&&groupShareItem.getPhotos()!=null&&groupShareItem.getPhotos().size()>8){
							Intent intent=new Intent();
							intent.putExtra("topicid",groupShareItem.getTopicid());
							intent.putExtra("isopen", true);
							intent.putExtra("commentphotostype", 819);
							intent.setClass(context, ClassRingCommentActivity.class);
							context.startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.putExtra("groupShareItem", groupShareItem);
				intent.putExtra("position", position);
				intent.setClass(context, ClassRingImagesViewerActivity.class);
				context.startActivity(intent);
			    }
			}
		});
		
		// A tap anywhere on the row body opens the comment screen, like the comment count does.
		viewHolder.ll_grouppublic.setOnClickListener(new OnClickListener() {
		@Override
			public void onClick(View v) {
			Intent intent=new Intent();
			intent.putExtra("topicid",groupShareItem.getTopicid());
			intent.putExtra("commentphotostype", 819);
			intent.setClass(context, ClassRingCommentActivity.class);
			context.startActivity(intent);
			}
			});
		// Replaces any avatar listener left from a cached row. It opens the post author's album
		// with the author's id, head file and name, but takes the group id from the signed-in
		// user.
		viewHolder.img_headportrait_public.setOnClickListener(new OnClickListener() {
		@Override
			public void onClick(View v) {
			User m_user= m_application.getUser_2();
			if(m_user!=null&&groupShareItem!=null){
			Intent intent=new Intent();
			intent.putExtra("userid", groupShareItem.getUserid());
			intent.putExtra("groupid", m_user.getLastGroupId());
			intent.putExtra("userlogo", groupShareItem.getHeadfile());
			intent.putExtra("displayname", groupShareItem.getDisplayname());
			intent.setClass(context, ProfileMyPhotoAlbumActivity.class);
			context.startActivity(intent);
			}
			}
			});
		
		// Delete is visible only when the signed-in user's id equals the post author's id;
		// otherwise the view is GONE and takes no space.
		User m_user= m_application.getUser_2();
		if(m_user!=null&&groupShareItem!=null&&m_user.getUserId()==(groupShareItem.getUserid())){
		viewHolder.tv_delete_public.setVisibility(View.VISIBLE);
		}else{
		viewHolder.tv_delete_public.setVisibility(View.GONE);
		}
		// A server delete also requires a non-zero topic id, since that id forms part of the
		// request path.
		viewHolder.tv_delete_public.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			User m_user= m_application.getUser_2();
			if(m_user!=null&&groupShareItem!=null&&topicid!=0){
			initPopupWindow(parent,v,groupShareItem,m_user.getLastGroupId(),topicid,false);
			}
			}
			});
		}
		return convertView;
	}


	/**
	 * Caches the row's child views; it is stored as the row's tag in getView.
	 */
	class ViewHolder{
		private LinearLayout ll_grouppublic;
		private PorterShapeImageView img_headportrait_public;
		private TextView tv_sharersNmae_public,tv_sendtime_public,tv_greatcout_public,tv_commentscount_public,tv_delete_public;
		private MoreTextView more_text_view;
		MultipleLinesGridView gv_images_public;
		
	}

	/**
	 * Replaces the list and refreshes the maps from it, leaving entries for topics from earlier
	 * lists in place. It does not call notifyDataSetChanged itself.
	 */
	public void setList(List<GroupShareItem> groupShareList) {
		this.groupShareList=groupShareList;
		initGreatMap(groupShareList);
	}

	/**
	 * Appends to the current list in place, so that list must be non-null and must support addAll;
	 * only the new items' entries are written to the maps.
	 */
	public void addList(List<GroupShareItem> groupShareList) {
		this.groupShareList.addAll(groupShareList);
		initGreatMap(groupShareList);

	}
	
	/**
	 * Removes from the caller's list every item whose topic id is already shown, then inserts the
	 * rest at the front in their given order. Example: current [5, 4] plus added [7, 6, 5] gives
	 * [7, 6, 5, 4], and the caller's list ends as [7, 6].
	 */
	public void addTopList(List<GroupShareItem>addlist){
		Iterator<GroupShareItem> iterator=addlist.iterator();
		while(iterator.hasNext()){
			GroupShareItem groupShareItem=iterator.next();
			for(GroupShareItem mgroupShareItem:groupShareList){
				if(groupShareItem.getTopicid()==mgroupShareItem.getTopicid()){
				iterator.remove();
				break;
			}
		}
	}
	groupShareList.addAll(0, addlist);
	// The maps are rebuilt over the whole list, which now includes the new items.
	initGreatMap(groupShareList);
 } 
	/**
	 * Copies the count, comment count, flower id and own-flower flag from the updated item into
	 * every list item with the same topic id. It then refreshes the maps from the whole list and
	 * redraws.
	 */
	public void updataList(GroupShareItem ugroupShareItem,long topicid){
		for(GroupShareItem groupShareItem:groupShareList){
			if(groupShareItem.getTopicid()==topicid){
			groupShareItem.setFlowers(ugroupShareItem.getFlowers());
			groupShareItem.setComments(ugroupShareItem.getComments());
			groupShareItem.setMyflowerid(ugroupShareItem.getMyflowerid());
			groupShareItem.setHasmyflower(ugroupShareItem.isHasmyflower());
				}
		}
		initGreatMap(groupShareList);
		notifyDataSetChanged();
	}
	
	/**
	 * Sends a POST to <apis server>/coc/topics/{topicid}/flowers. On success with data, it marks
	 * the topic as flowered. If a count entry exists, it increments the count and stores the
	 * returned flower id on the item, which a later cancel needs for its URL. Example: a count of
	 * 3 becomes 4.
	 */
	private void setFlower(final Long topicid,final GroupShareItem groupShareItem){
	String url = m_application.getApisServerURL() + "/coc/topics/" + topicid + "/flowers";
	m_smartclient.post(url, new SmartCallback<GroupFlowers>() {
		@Override
		public void onFailure(int arg0, String arg1) {
		logger.error("GroupFlowers failure : "+arg0 + "," +arg1);
		Toast.makeText(context, "点赞失败："+arg1, Toast.LENGTH_SHORT).show();
		greatestate=false;
		}
		@Override
		public void onSuccess(int arg0, GroupFlowers arg1) {
		// A response without data leaves the maps and the item unchanged.
		if(arg1.getData()!=null){
		 greatStateMap.put(topicid, true);
		 if(greatMap.indexOfKey(topicid)>=0){
			 long greatConut=greatMap.get(topicid);
			 greatMap.put(topicid, greatConut+1);
			 groupShareItem.setMyflowerid(arg1.getData().getFlowerid());
			 groupShareItem.setFlowers(greatConut+1);
			 groupShareItem.setHasmyflower(true);
		 }
		 notifyDataSetChanged();
		 greatestate=false;
		}
		}
		}, GroupFlowers.class);
	}
	
	/**
	 * Sends a DELETE to .../coc/topics/{topicid}/flowers/{flowerid}. On success it clears the flag
	 * and decrements an existing count, for example from 4 to 3. It also resets the item's flower
	 * id to 0, which makes the next tap take the add path.
	 */
	private void cancelFlower(final long topicid,long flowerid,final GroupShareItem groupShareItem){
	String url = m_application.getApisServerURL() + "/coc/topics/" + topicid + "/flowers/" + flowerid;
 	m_smartclient.delete(url,new SmartCallback<Result>() {
		@Override
		public void onFailure(int arg0, String arg1) {
		logger.error("GroupShare failure : "+arg0 + "," +arg1);
		Toast.makeText(context, "取消点赞失败：" + arg1, Toast.LENGTH_SHORT).show();
		greatestate=false;
	  }
		@Override
		public void onSuccess(int arg0, Result arg1) {
			greatStateMap.put(topicid, false);
			if(greatMap.indexOfKey(topicid)>=0){
			long greatConut=greatMap.get(topicid);
			greatMap.put(topicid, greatConut-1);
			groupShareItem.setMyflowerid(0);
			groupShareItem.setFlowers(greatConut-1);
			groupShareItem.setHasmyflower(false);
			}
			notifyDataSetChanged();
			greatestate=false;
		    }
		}, Result.class);
	}
	
   /**
    * Sends a DELETE to .../coc/groups/{groupid}/topics/{topicid}. The item leaves the list only
    * after the server succeeds; a failure just logs and shows a toast.
    */
   public void deletePost(final GroupShareItem groupShareItem,long groupid,final long topicid){
    String url = m_application.getApisServerURL() + "/coc/groups/" + groupid + "/topics/" + topicid;
     m_smartclient.delete(url, new SmartCallback<Result>() {
		@Override
		public void onFailure(int arg0, String arg1) {
		logger.error("GroupShare failure : "+arg0 + "," +arg1);
		Toast.makeText(context, "帖子删除失败：" + arg1, Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onSuccess(int arg0, Result arg1) {
		groupShareList.remove(groupShareItem);
		notifyDataSetChanged();
		// When the last post is removed, the fragment is told through onPageNullListener.
		if(getCount()==0){
			fragmentGroupPublic.onPageNullListener();
		   }
		}
		}, Result.class);
   }

   /**
    * Each call inflates a new dialog view and creates a new focusable popup sized full width by
    * content height.
    */
   private void initPopupWindow(ViewGroup parent,View v,final GroupShareItem groupShareItem,final long groupid,final long topicid,final boolean isCache)
   {
		view = mInflater.inflate(R.layout.dialog_deletepost, parent,false);
		popuWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
		popuWindow.setOutsideTouchable(true);
		bt_deletepost_delete=(Button) view.findViewById(R.id.bt_deletepost_delete);
		bt_deletepost_cancel=(Button) view.findViewById(R.id.bt_deletepost_cancel);
		tv_deletepost_hint=(TextView) view.findViewById(R.id.tv_deletepost_hint);
		tv_deletepost_hint.setText(R.string.deletepost);
		
		bt_deletepost_delete.setOnClickListener(new OnClickListener() {
	    @Override
	     public void onClick(View v) {
	     // Cached posts are removed from the application's topic cache by the string form of the
	     // topic id and from the list at once, with no request. Other posts go through deletePost.
	     if(isCache){
		  m_application.removeCacheTopic(String.valueOf(topicid));
	      groupShareList.remove(groupShareItem);
	      notifyDataSetChanged();
	        }else{
		  deletePost(groupShareItem,groupid,topicid);
		    }
	       // The popup closes right after the tap, before any server response comes back.
	       popuWindow.dismiss();
	    }
	  });
	
       bt_deletepost_cancel.setOnClickListener(new OnClickListener() {
	  @Override
	public void onClick(View v) {
		if(popuWindow.isShowing()) {
			popuWindow.dismiss();
		  }
		}
	  });
	
       ColorDrawable cd = new ColorDrawable(R.color.transparent);     
       popuWindow.setBackgroundDrawable(cd);
       // The view is measured with unspecified size so its natural height is known before the
       // popup is shown.
       int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
       int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
       int height = view.getMeasuredHeight();
       Rect rect = new Rect();
       
       ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
       int rheight=rect.bottom;
       int statusheight=new WinMan(context).getStatusHeight();
       // Y is the visible frame's bottom plus the status bar height minus the popup height.
       // Example: bottom 1800, status bar 60 and popup 400 give y = 1460.
       popuWindow.showAtLocation(v, Gravity.NO_GRAVITY,0, rheight+statusheight-height);
  }  
   
}
