/*
 * Shows a flat contact list in which contacts with user id 0 act as section headers and every
 * other contact becomes a row with an avatar, a name and action icons. getView picks the layout
 * for each position and inflates a new view on every call, so convertView is never reused and no
 * holder is stored on the view. The from field decides whether action icons appear. When they do,
 * their clicks go to the inner Listener, which reads the contact back from the icon's tag and
 * starts the photo album, chat or call-confirm activity.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.lanratra.android.common.persist.ContactItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoverAddrAdapter extends BaseAdapter implements IConfig{

    private static final Logger logger = LoggerFactory
			.getLogger(DiscoverAddrAdapter.class);
	
    private LayoutInflater mInflater;
    private MyKidApplication m_application;

    private Context context;
    private List<ContactItem> items;

    /**
     * Display mode: 1 hides the phone text and all action icons, and any other value shows them
     * according to the contact's role.
     */
    private int from;
    
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    class ViewHolder {
        public PorterShapeImageView iv_icon;
        public TextView tv_name;
        public TextView tv_phone;
        public ImageView iv_mess;
        public ImageView iv_call;
        public ImageView iv_photo;
    }

    public List<ContactItem> getItems() {
        return items;
    }

    /**
     * Replaces only the list reference; the adapter does not redraw until notifyDataSetChanged is
     * called.
     */
    public void setItems(List<ContactItem> items) {
        this.items = items;
    }

	public int getFrom() {
		return from;
	}

	/**
	 * Takes effect for rows built by later getView calls; rows already on screen keep their icons
	 * until they are rebuilt.
	 */
	public void setFrom(int from) {
		this.from = from;
	}

	public void addItem(ContactItem contact) {
        this.items.add(contact);
    }

    public void clearItems() {
        this.items.clear();
    }

    public DiscoverAddrAdapter(Context context, MyKidApplication application,
                         List<ContactItem> items, int from) {
        super();
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.m_application = application;
        this.items = items;
        this.from = from;
        
        this.imageLoader = ImageLoader.getInstance();

        // Avatars fall back to the default user logo while loading, for an empty URI and on
        // failure, and they are cached in memory and on disk.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_logon_userlogo)
                .showImageForEmptyUri(R.drawable.ic_logon_userlogo)
                .showImageOnFail(R.drawable.ic_logon_userlogo)
                .cacheInMemory(true).cacheOnDisk(true).build();

    }

    @Override
    public int getCount() {
        // A null list gives zero rows, but getItem and getView index the list directly.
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
        final ContactItem contact = items.get(position);
        // userId 0 marks a section header: role 2 = teachers, role 1 = parents
        if (contact.getUserId() == 0 && contact.getUserRole() == 2) {
            // Header rows use the tag layout with a fixed title. A contact with userId 0 and a
            // role other than 1 or 2 falls through to the normal contact-row branch.
            convertView = mInflater.inflate(
                    R.layout.activity_discover_contact_list_tag, parent, false);
            TextView tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            tv_title.setText("老师");
        } else if (contact.getUserId() == 0 && contact.getUserRole() == 1) {
            convertView = mInflater.inflate(
                    R.layout.activity_discover_contact_list_tag, parent, false);
            TextView tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            tv_title.setText("家长");
        } else {
            // 每次都重新初始化holder和convertView
            ViewHolder holder = new ViewHolder();
            // Because a new row is inflated on every call, the visibility set below starts from
            // the layout defaults, so one row's shown or hidden icons never carry over to another
            // row.
            convertView = mInflater.inflate(
                    R.layout.activity_discover_address_item, parent, false);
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

            String strIconURL = "";
            if (contact != null && !StringUtil.isNullOrEmpty(contact.getUserLogoURL())) {
                strIconURL = m_application.getFileURL(contact
                        .getUserLogoURL(), 1);
            } else {
                strIconURL = "drawable://2130837905";
            }
            imageLoader.displayImage(strIconURL, holder.iv_icon, options);

            holder.tv_name.setText(contact.getUserDisplay());
            
            // With from equal to 1 the row shows only the avatar and the name, and no click
            // listeners are attached.
            if(this.from == 1){
            	holder.tv_phone.setVisibility(View.GONE);
                holder.iv_photo.setVisibility(View.GONE);
                holder.iv_call.setVisibility(View.GONE);
                holder.iv_mess.setVisibility(View.GONE);
            }
            else{
	            // Role 1 hides the phone and call icon. Role 2 shows the mobile number and wires
	            // the call icon. Other roles leave both at the layout defaults with no call
	            // listener.
	            if (contact.getUserRole() == 1) {
	                holder.tv_phone.setVisibility(View.GONE);
	                holder.iv_call.setVisibility(View.GONE);
	            } else if (contact.getUserRole() == 2) {
	                holder.tv_phone.setVisibility(View.VISIBLE);
	                holder.tv_phone.setText(contact.getUserMobile());
	                holder.iv_call.setVisibility(View.VISIBLE);
	                // Each bind creates a new Listener. The contact is set as the tag so the
	                // listener can read it when clicked.
	                holder.iv_call.setOnClickListener(new Listener());
	                holder.iv_call.setTag(contact);
	            }
	
	            // The photo and message icons are wired for every role whenever from is not 1.
	            holder.iv_photo.setOnClickListener(new Listener());
	            holder.iv_photo.setTag(contact);
	            
	            holder.iv_mess.setOnClickListener(new Listener());
	            holder.iv_mess.setTag(contact);
            }
        }
        return convertView;
    }

    /**
     * Chooses its action by the clicked view's id. The view's tag must be the ContactItem that
     * getView stored, or the cast fails.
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
                	// The album screen gets the contact's id, logo and name, plus the current
                	// user's last group id from getUser_2.
                	intent_pohoto.putExtra("userid", contact.getUserId());
                	intent_pohoto.putExtra("groupid", m_application.getUser_2().getLastGroupId());
                	intent_pohoto.putExtra("userlogo", contact.getUserLogoURL());
                	intent_pohoto.putExtra("displayname", contact.getUserDisplay());
                	context.startActivity(intent_pohoto);
                    break;
                case R.id.iv_mess:
                	logger.info("给用户" + contact.getUserDisplay() + "发送消息");
                	Intent intent_chat =
                            new Intent(context, DiscoverChatEaseActivity.class);
                	// The chat screen's key is spelled userId, while the album's is userid, so
                	// each activity must read its own spelling.
                	intent_chat.putExtra("userId", contact.getUserId());
                	intent_chat.putExtra("title", contact.getUserDisplay());
                	intent_chat.putExtra("role", contact.getUserRole());
                	context.startActivity(intent_chat);
                    break;
                case R.id.iv_call:
                	logger.info("给用户" + contact.getUserMobile() + "拨打电话");
                	// The call goes through a confirm activity that receives the mobile number as
                	// phoneNum; it is not dialled directly here.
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
