/*
 * A screen for composing a class-ring post from text and chosen images. The draft lives in
 * MyKidApplication, as postContent and the chosen-image list, so it survives trips to the
 * camera/album and image-browser screens. onResume rebuilds the grid from that state each time.
 * Confirming checks the post, hands it to EventBus as an EventCacheTopicChangeReq and returns to
 * ContainerActivity. Cancel or back leaves at once when the draft is empty; otherwise a dialog
 * asks first, and confirming it clears the shared draft.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.ClassRingPostingAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.util.CustomDialog;

import com.lanratra.android.common.EventIdRender;
import com.lanratra.android.common.event.EventCacheTopicChangeReq;
import com.lanratra.android.common.persist.CacheTopic;
import com.lanratra.android.common.persist.User;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClassRingPostingActivity extends UBaseActivity {

	final static private Logger logger = LoggerFactory.getLogger(ClassRingPostingActivity.class);

	private Context context = this;
	private MyKidApplication m_application;
	private EditText et_posting;
	private GridView gv_posting;
	private ClassRingPostingAdapter adapter;
	/**
	 * Grid contents handed to the adapter; fileMapToPhotos reads this list at posting time,
	 * dropping the trailing add tile.
	 */
	private ArrayList<String> imageList;
	private TextView tv_bar_right; 
	private User user;
	private InputMethodManager imm;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		init(R.layout.activity_classringposting);

		initSystemBar(R.color.title_bar_color);
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

		m_application = (MyKidApplication)getApplication();
		user = m_application.getUser_2();

		imageList = new ArrayList<String>();
		adapter = new ClassRingPostingAdapter(context, imageList);	
	}

	@Override
	public void find() {
		et_posting = (EditText) findViewById(R.id.et_posting);
		gv_posting = (GridView) findViewById(R.id.gv_posting);
		tv_bar_right = (TextView)findViewById(R.id.main_title_bar_right_txt);

		gv_posting.setAdapter(adapter);
	}

	@Override
	public void rend() {
		setLeftTitle(getString(R.string.cancel), listener);
		setLeftImage(R.drawable.ic_main_title_back, listener);
		setRightTitle(getString(R.string.changepassword_determine), listener);
	}

	@Override
	public void bind() {
		gv_posting.setOnItemClickListener(onItemClickListener);		
	}

	@Override
	public void post() {

	}

	@Override
	public void destroy() {

	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_title_bar_left_txt:
			case R.id.main_title_bar_left_btn:
				// Leaves without asking only when no images are chosen and the text is empty. Any
				// draft content routes through cancelDialog so it is not discarded silently.
				if(m_application.getSysImgsChoosed().isEmpty()&&TextUtils.isEmpty(et_posting.getText())){
					Intent intent = new Intent();
					intent.putExtra("openIndex", 0);
					intent.setClass(context, ContainerActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}else{					
					cancelDialog();
				}				
				break;
			case R.id.main_title_bar_right_txt:
				imm.hideSoftInputFromWindow(et_posting.getWindowToken(), 0);
				// Disables the confirm button to block a second submission while this one runs.
				// Every rejection path below re-enables it before leaving.
				tv_bar_right.setClickable(false);
				tv_bar_right.setEnabled(false);
				if (user != null) {
					String topicContent = TextUtils.isEmpty(et_posting
							.getText()) ? "" : et_posting.getText().toString();
					List<String> m_imageList = fileMapToPhotos(imageList);
					// The limit is 12 photos: 12 passes and 13 shows the toast. m_imageList comes
					// from fileMapToPhotos, which always returns a list.
					if(m_imageList != null && m_imageList.size() > 12){
						Toast.makeText(context, "照片超出最大限制 12张，请筛选后重发！", Toast.LENGTH_SHORT).show();
						tv_bar_right.setClickable(true);
						tv_bar_right.setEnabled(true);
						break;
					}

					// A post needs text or at least one photo; an empty text with zero photos is
					// refused.
					if ("".equals(topicContent) && m_imageList.size() == 0) {
						Toast.makeText(context, "请添加帖子内容！", Toast.LENGTH_SHORT)
						.show();
						tv_bar_right.setClickable(true);
						tv_bar_right.setEnabled(true);
						break;
					}

					// Reads EXIF dimensions from each image file. Files whose EXIF lacks either
					// dimension skip the size check.
					for(String image : m_imageList){		
						try {
							ExifInterface exifInterface = new ExifInterface(image);   
							String FImageLength=exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);  
							String FImageWidth=exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);   
							if (StringUtils.NotEmpty(FImageLength) && StringUtils.NotEmpty(FImageWidth)){  
								long width = Integer.valueOf(FImageLength);
								long height = Integer.valueOf(FImageWidth);
								// The limit is on total pixels, the product of the two EXIF
								// dimensions. For example, 6000×5000 = 30,000,000 passes, while
								// 6000×5001 is refused and the whole post is abandoned.
								if(height*width > 30000000){
									Toast.makeText(context, "图片分辨率过大 :"+image, Toast.LENGTH_LONG).show();
									tv_bar_right.setClickable(true);
									tv_bar_right.setEnabled(true);
									return;
								}
							}
						} catch (IOException e) {
							logger.error("图片已不存在:"+image);
							toast("图片已不存在:"+image);
						}  					
					}

					// Builds the topic with a fresh event id, the user's last group and a zero
					// submit count, then publishes it on the default EventBus.
					CacheTopic topic = new CacheTopic();
					topic.setCreateDate(System.currentTimeMillis());
					topic.setGroupId(user.getLastGroupId());
					topic.setEventId(EventIdRender.render());
					topic.setHolderId(user.getUserId());
					topic.setSubmitNum(0);
					topic.setTopicContent(topicContent);
					topic.setTopicPhotos(m_imageList);
					EventCacheTopicChangeReq req = new EventCacheTopicChangeReq();
					req.setTopic(topic);
					EventBus.getDefault().post(req);

					Intent intent = new Intent();
					intent.setClass(context,
							ContainerActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Saves the typed text into the application before leaving, so onResume can restore it
			// on return.
			recordContent();
			// The last cell is the empty-string add tile appended in onResume. With two images the
			// size is 3: position 2 opens the camera/album screen, and positions 0 and 1 open the
			// browser. Because the tile comes last, those positions match indexes in the
			// chosen-image list.
			if(position == imageList.size() - 1) {
				startActivity(new Intent(ClassRingPostingActivity.this, ClassRingCameraAlbumActivity.class));
			} else {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("position", position);
				intent.setClass(context, ClassRingImageBrowserActivity.class);
				startActivity(intent);
			}
		}
	};

	private void recordContent() {
		m_application.postContent = et_posting.getText().toString();
	}

	private void cancelDialog(){
		// Stored in the field so the cancel button's listener can close this dialog.
		dialog = new CustomDialog(this, R.style.cDialog);
		dialog.setContentView(R.layout.dialog_exit);
		Button bt_exit_determine = (Button) dialog.findViewById(R.id.bt_exit_determine);
		Button bt_exit_cancel = (Button) dialog.findViewById(R.id.bt_exit_cancel);
		TextView tv_exit_dialogcontent = (TextView) dialog.findViewById(R.id.tv_exit_dialogcontent);

		tv_exit_dialogcontent.setText("退出此次编辑？");

		bt_exit_determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the shared draft text and images so the next composer starts empty.
				m_application.clearPostContent();
				m_application.clearSysImgs();
				Intent intent = new Intent();
				intent.putExtra("openIndex", 0);
				intent.setClass(context, ContainerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		bt_exit_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores text saved by recordContent, or cleared by the exit dialog.
		et_posting.setText(m_application.postContent);
		// Rebuilds the list from scratch on every resume, so additions from the album and removals
		// from the browser both show.
		adapter.getImagelist().clear();
		if(!m_application.getSysImgsChoosed().isEmpty()) {
			for (String path : m_application.getSysImgsChoosed()) {
				adapter.getImagelist().add(path);
			}
		}
		// An empty path marks the add tile. It must stay last, as onItemClick and fileMapToPhotos
		// both rely on that.
		adapter.getImagelist().add("");
		adapter.notifyDataSetChanged();
	}
	
	private CustomDialog dialog;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This leaves or shows the dialog and consumes the back key; other keys go to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 捕获返回键
			// Same rule as the title-bar cancel: an empty draft exits directly, otherwise the user
			// is asked.
			if(m_application.getSysImgsChoosed().isEmpty()&&TextUtils.isEmpty(et_posting.getText())){
				Intent intent = new Intent();
				intent.putExtra("openIndex", 0);
				intent.setClass(context, ContainerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}else {				
				cancelDialog();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Copies every non-null, non-empty path into a new list. This strips the add tile, and an
	 * all-empty input yields an empty list, not null.
	 */
	private List<String> fileMapToPhotos(List<String> imageList){
		List<String> photos = new ArrayList<String>();
		for(String image : imageList){
			if(image != null && !"".equals(image)){
				photos.add(image);
			}
		}
		return photos;
	}
}
