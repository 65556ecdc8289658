/*
 * Shows contacts as an expandable list in which group 0 is labelled as teachers and each later
 * group as parents of the class at the same index in clazzList. clazzList and contactsList are
 * parallel lists: contactsList.get(i) holds the contacts of group i, and getGroupCount follows
 * clazzList while child counts and header counts read contactsList, so both lists must have
 * matching sizes. Group and child rows reuse convertView through holders kept as tags. All child
 * action icons share one Listener that reads the contact from the clicked icon's tag and opens the
 * album, chat or call-confirm screen.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zuv.android.wspace.widget.imagemask.PorterShapeImageView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.ui.activity.DiscoverCallDialogConfirmActivity;
import cn.selrilia.android.easyhome.family.ui.activity.DiscoverChatEaseActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileMyPhotoAlbumActivity;
import cn.selrilia.android.easyhome.family.util.StringUtil;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.persist.Clazz;
import com.lanratra.android.common.persist.ContactItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoverAddrAdapter2 extends BaseExpandableListAdapter implements IConfig{

	private static final Logger logger = LoggerFactory
			.getLogger(DiscoverAddrAdapter2.class);

	/**
	 * One listener serves every row because it keeps no row state; the contact comes from the tag
	 * of the clicked view.
	 */
	private Listener listener = new Listener();
	
    private LayoutInflater mInflater;
    private MyKidApplication m_application;

    private Context context;
    private List<Clazz> clazzList;
    private List<List<ContactItem>> contactsList;

    /**
     * Display mode: 1 hides the phone text and all child action icons, and any other value leaves
     * the group-based rules below in charge.
     */
    private int from;
    
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    
	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public List<Clazz> getClazzList() {
		return clazzList;
	}

	/**
	 * The setters replace references only, and the view redraws only after notifyDataSetChanged.
	 */
	public void setClazzList(List<Clazz> clazzList) {
		this.clazzList = clazzList;
	}

	public List<List<ContactItem>> getContactsList() {
		return contactsList;
	}

	public void setContactsList(List<List<ContactItem>> contactsList) {
		this.contactsList = contactsList;
	}

	/**
	 * addClazz and addContacts must be called in pairs so that group i keeps its class in
	 * clazzList and its contacts in contactsList.
	 */
	public void addClazz(Clazz clazz) {
        this.clazzList.add(clazz);
    }

    public void clearClazz() {
        this.clazzList.clear();
    }
    
	public void addContacts(List<ContactItem> contacts) {
        this.contactsList.add(contacts);
    }
	
	public void clearContacts() {
		this.contactsList.clear();
    }

    /**
     * Both lists are stored as given, so later changes the caller makes to them show up in this
     * adapter.
     */
    public DiscoverAddrAdapter2(Context context, MyKidApplication application,
                         List<Clazz> clazzList, List<List<ContactItem>> contactsList, int from) {
        super();
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.m_application = application;
        this.from = from;
        this.clazzList = clazzList;
        this.contactsList = contactsList;
        
        this.imageLoader = ImageLoader.getInstance();

        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_logon_userlogo)
                .showImageForEmptyUri(R.drawable.ic_logon_userlogo)
                .showImageOnFail(R.drawable.ic_logon_userlogo)
                .cacheInMemory(true).cacheOnDisk(true).build();

    }

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The first index selects the group's contact list and the second selects the contact
		// within it.
		return contactsList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child's id is its index within its group, so the third contact of every group has id
		// 2.
		return childPosition;
	}
	
	private class ChildHolder {
		public PorterShapeImageView iv_icon;
		public TextView tv_name;
		public TextView tv_phone;
		public ImageView iv_mess;
		public ImageView iv_call;
		public ImageView iv_photo;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// 只有当convertView为空的时候才初始化holder
		if (convertView == null) {
			// A holder and a layout are created only when there is no recycled view to reuse.
			final ChildHolder holder = new ChildHolder();
			convertView = mInflater.inflate(R.layout.activity_discover_address_child_item, parent, false);
			holder.iv_icon = (PorterShapeImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			holder.iv_photo = (ImageView) convertView
					.findViewById(R.id.iv_photos);
			holder.iv_mess = (ImageView) convertView
					.findViewById(R.id.iv_mess);
			holder.iv_call = (ImageView) convertView
					.findViewById(R.id.iv_call);

			convertView.setTag(holder);
		}
		// The holder is read from the tag whether the view is new or recycled.
		final ChildHolder holder = (ChildHolder)convertView.getTag();
		final ContactItem contact = contactsList.get(groupPosition).get(childPosition);
		// A null entry in a group's list returns null instead of a row.
		if (contact == null) {
			return null;
		}

		String strIconURL = "";
		if (!StringUtil.isNullOrEmpty(contact.getUserLogoURL())) {
			strIconURL = m_application.getFileURL(contact
					.getUserLogoURL(), 1);
		} else {
			strIconURL = "drawable://2130837905";
		}
		imageLoader.displayImage(strIconURL, holder.iv_icon, options);
		
		holder.tv_name.setText(contact.getUserDisplay());
		
		// Listeners and tags are reset on every bind so that a recycled icon refers to the contact
		// now shown in the row.
		holder.iv_photo.setOnClickListener(listener);
		holder.iv_photo.setTag(contact);
		holder.iv_mess.setOnClickListener(listener);
		holder.iv_mess.setTag(contact);

		// With from equal to 1 only the avatar and the name stay visible.
		if (this.from == 1) {
			holder.tv_phone.setVisibility(View.GONE);
			holder.iv_photo.setVisibility(View.GONE);
			holder.iv_call.setVisibility(View.GONE);
			holder.iv_mess.setVisibility(View.GONE);
		} else {
			// In group 0 the phone text and the call listener are set but both views stay hidden,
			// and photo and message visibility is not set in this branch.
			if (groupPosition == 0) {
				holder.tv_phone.setVisibility(View.GONE);
				holder.tv_phone.setText(contact.getUserMobile());
				holder.iv_call.setVisibility(View.GONE);				
				holder.iv_call.setOnClickListener(listener);
				holder.iv_call.setTag(contact);
			} else {
				// Parent groups hide the phone and call icon and set photo and message visible
				// explicitly, which undoes any earlier hiding on a recycled view.
				holder.tv_phone.setVisibility(View.GONE);
				holder.iv_call.setVisibility(View.GONE);
				holder.iv_photo.setVisibility(View.VISIBLE);
				holder.iv_mess.setVisibility(View.VISIBLE);
			}			
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads contactsList, so a group index without a matching contact list throws.
		return contactsList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
	    return clazzList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// The group count comes from clazzList alone.
		return clazzList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	private class GroupHolder {
		public ImageView iv_arrow;
		public TextView tv_clazz;
		public TextView tv_num;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// 只有当convertView为空的时候才初始化holder
		if (convertView == null) {
			final GroupHolder holder = new GroupHolder();
			convertView = mInflater.inflate(R.layout.activity_discover_address_group_item, parent, false);
			holder.iv_arrow = (ImageView) convertView
					.findViewById(R.id.iv_arrow);
			holder.tv_clazz = (TextView) convertView
					.findViewById(R.id.tv_clazz);
			holder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_num);

			convertView.setTag(holder);
		}
		final GroupHolder holder = (GroupHolder)convertView.getTag();
		// 第一组是老师，其余各组是各班的家长
		if (groupPosition == 0) {
			// Both branches set a white background and pick the arrow image from isExpanded; they
			// differ only in the title text.
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.iv_arrow.setVisibility(View.VISIBLE);
			if ( isExpanded ) {
				holder.iv_arrow.setImageResource(R.drawable.icon_discover_addr_arrow_expand);
			} else {
				holder.iv_arrow.setImageResource(R.drawable.icon_discover_addr_arrow_normal);
			}
			holder.tv_clazz.setText("老师");
			holder.tv_num.setVisibility(View.VISIBLE);
			// The count label is the group's contact count followed by 人, so a group of 12
			// contacts shows 12人.
			holder.tv_num.setText(contactsList.get(groupPosition).size() + "人");
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.iv_arrow.setVisibility(View.VISIBLE);
			if ( isExpanded ) {
				holder.iv_arrow.setImageResource(R.drawable.icon_discover_addr_arrow_expand);
			} else {
				holder.iv_arrow.setImageResource(R.drawable.icon_discover_addr_arrow_normal);
			}
			// Parent groups append the class name of the clazzList entry at the same index, while
			// group 0 shows no class name.
			holder.tv_clazz.setText("家长：" + clazzList.get(groupPosition).getClassName());
			holder.tv_num.setVisibility(View.VISIBLE);
			holder.tv_num.setText(contactsList.get(groupPosition).size() + "人");
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable, so the list can report row clicks as well as the icon clicks
		// handled by Listener.
		return true;
	}

   /**
    * Matches the flat list adapter's listener: it chooses by view id and needs a ContactItem tag
    * on the clicked icon.
    */
   class Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	ContactItem contact = (ContactItem) v.getTag();
    		switch (v.getId()) {
	            case R.id.iv_photos:
		        	logger.info("查看用户" + contact.getUserDisplay() + "的相册");
		        	Intent intent_pohoto =
		                    new Intent(context, ProfileMyPhotoAlbumActivity.class);
		        	intent_pohoto.putExtra("userid", contact.getUserId());
		        	// The group id passed to the album is the current user's last group id, not
		        	// the group the row belongs to.
		        	intent_pohoto.putExtra("groupid", m_application.getUser_2().getLastGroupId());
		        	intent_pohoto.putExtra("userlogo", contact.getUserLogoURL());
		        	intent_pohoto.putExtra("displayname", contact.getUserDisplay());
		        	context.startActivity(intent_pohoto);
	                break;
	            case R.id.iv_mess:
		        	logger.info("给用户" + contact.getUserDisplay() + "发送消息");
		        	Intent intent_chat =
		                    new Intent(context, DiscoverChatEaseActivity.class);
		        	intent_chat.putExtra("userId", contact.getUserId());
		        	intent_chat.putExtra("title", contact.getUserDisplay());
		        	intent_chat.putExtra("role", contact.getUserRole());
		        	context.startActivity(intent_chat);
	                break;
	            case R.id.iv_call:
		        	logger.info("给用户" + contact.getUserMobile() + "拨打电话");
		        	Intent intent_call = new Intent(context, DiscoverCallDialogConfirmActivity.class); 
		        	intent_call.putExtra("phoneNum", contact.getUserMobile()); 
		        	context.startActivity(intent_call);
	                break;
	            default:
	                break;
	        }
        }
    }
}
