/*
 * Shows the comments and the names of users who gave flowers for either a topic (type 819) or a
 * photo (type 1092), chosen from the fragment arguments. onCreateView reads the current user and
 * baby, binds the views, reads the type and id, then starts two GET requests, one for flowers and
 * one for comments. Each response sets a flag and calls changCommentUI, which decides what of the
 * comment block is visible. Posting and deleting use the same URL scheme and post an
 * EnventSendCommentCount event with the list size. Flower toggles from elsewhere arrive through
 * EventBus in onEventMainThread.
 */
package cn.selrilia.android.easyhome.family.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.CommentBoxAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.event.EnventGroupCommentFlower;
import cn.selrilia.android.easyhome.family.event.EnventSendCommentCount;
import cn.selrilia.android.easyhome.family.persist.Comment;
import cn.selrilia.android.easyhome.family.persist.CommentItem;
import cn.selrilia.android.easyhome.family.persist.GroupCommentFlowersDisplayNames;
import cn.selrilia.android.easyhome.family.persist.GroupCommentFlowersDisplayNames.Flower;
import cn.selrilia.android.easyhome.family.persist.GroupSendPostComment;
import cn.selrilia.android.easyhome.family.util.CustomDialog;

import com.lanratra.android.common.persist.Baby;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentComment_Comment extends UBaseFragment{
	private static final Logger logger = LoggerFactory.getLogger(FragmentComment_Comment.class);
	private ScrollView scv_crc;
	private ImageView img_comment_send,img_comment_line;
	private LinearLayout ll_comment;
	private EditText et_comment_send;
	private ListView lv_comment_comment;
	private TextView tv_comment_names;
	private CommentBoxAdapter adapter;
	private MyKidApplication m_application;
	private SmartClient m_smartclient;
	private User user;
	/**
	 * Only the id that matches commentphotostype is read from the arguments; the other stays 0.
	 */
	private long topicid=0,photoid=0;
	// 819: 主题评论, 1092: 照片评论
	private int commentphotostype;
	/**
	 * Neither paging value changes in this class, so only one page of up to 100 comments is
	 * requested.
	 */
	private int pagenum = 0;
	private int pagesize = 100;
	private List<CommentItem> list;
	/**
	 * Set only when both the user and the last baby are found; otherwise it stays null and is used
	 * as is in new comment and flower items.
	 */
	private String displayname;
	private CustomDialog dialog;
	/**
	 * True when at least one flower is known; paired with commentState, true when at least one
	 * comment is shown. changCommentUI reads both.
	 */
	private boolean greareState = false;
	private boolean commentState = false;
	private List<Flower> flowers;
	private InputMethodManager imm; // 软键盘
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registration lasts from attach until onDestroy, so flower events are handled for the
		// whole life of the fragment.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_application = (MyKidApplication) getActivity().getApplication();
		m_smartclient = new SmartClient(m_application);
		user = m_application.getUser_2();
		View rootview = inflater.inflate(R.layout.fragment_layout_comment,container,false);
		imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(user != null){
			Baby baby = m_application.getBaby(user.getLastBabyId());
			if(baby!=null){
				// For example, baby name Lily and relation mother give "Lily的mother".
				displayname = baby.getBabyName()+"的"+baby.getRelation();
			}
		}
		// initView runs first so the views exist when responses arrive; getParentData must run
		// before both requests because their URLs depend on the type and id it reads.
		initView(rootview);
		getParentData();
		getFlowerNames();
		loadData();
		return rootview;
	}
	
	private void getParentData() {
		// The arguments bundle must be present; a missing type key reads as 0 and falls to the
		// default branch.
		Bundle bundle = getArguments();
		commentphotostype = bundle.getInt("commentphotostype");
		switch (commentphotostype) {
			case 819:
				topicid = bundle.getLong("topicid");
				break;
			case 1092:
				photoid = bundle.getLong("photoid");
				break;
			default:
				break;
		}
		
	}

	private void initView(View rootview) {
		// The scroll view, input box and send button are looked up in the host activity, not in
		// this fragment's layout, so the activity must already contain them.
		scv_crc = (ScrollView) getActivity().findViewById(R.id.scv_crc);
		ll_comment = (LinearLayout) rootview.findViewById(R.id.ll_comment);
		tv_comment_names = (TextView) rootview.findViewById(R.id.tv_comment_names);
		lv_comment_comment = (ListView) rootview.findViewById(R.id.lv_comment_comment);
		img_comment_line = (ImageView) rootview.findViewById(R.id.img_comment_line);
		et_comment_send = (EditText) getActivity().findViewById(R.id.et_comment_send);
		img_comment_send = (ImageView) getActivity().findViewById(R.id.img_comment_send);
		
		lv_comment_comment.setOnItemClickListener(onItemClickListener);
		
		img_comment_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1.点击发送发生评论数据到服务器
				postComment();
			}
		});
	}

	private void loadData() {
		// Starts as an empty list so posting works before the load finishes; a successful load
		// replaces it with the server's list.
		list = new ArrayList<CommentItem>();
		String url = "";
		switch (commentphotostype) {
			case 819:
				url = m_application.getApisServerURL()+"/coc/topics/"+topicid+"/comments";
				break;
			case 1092:
				url = m_application.getApisServerURL()+"/coc/photos/"+photoid+"/comments";
				break;
			default:
				break;
		}
		SmartParams params = new SmartParams();
		params.put("pagenum", pagenum);
		params.put("pagesize", pagesize);
		params.put("isasc", true);
		// Comments are requested oldest first (isasc true).
		m_smartclient.get(url, params, new SmartCallback<Comment>() {
			@Override
			public void onFailure(int errorCode, String errorMessage) {
				logger.error("comment failure : " + errorCode + "," + errorMessage);
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "加载帖子失败 :" + errorMessage, Toast.LENGTH_SHORT).show();
				// These two error codes are passed to tokenInvalid, inherited from UBaseFragment;
				// other failures only log and show a toast.
				if(errorCode==1006||errorCode==4){
					tokenInvalid();
				}
			}

			@Override
			public void onSuccess(int statusCode, Comment response) {
				if (getActivity() == null) {
					return;
				}
				// If the data or its comment list is null, nothing changes: the adapter stays
				// unset and commentState stays false.
				if(response.getData()!=null&&response.getData().getComments()!=null){
					Comment.Data data = response.getData();
					list = data.getComments();
					adapter = new CommentBoxAdapter(getActivity(), list,m_application);
					lv_comment_comment.setAdapter(adapter);
					// For example, an empty list gives false and three comments give true.
					commentState = (list!=null&&list.size()>0);
					changCommentUI();
				}
			}
		}, Comment.class);
	}
	/**
	 * 点击发送发生评论数据到服务器
	 */
	private void postComment() {
		//1.获取输入框的内容
		String mcomment = et_comment_send.getText().toString();
		// An empty input stops here with a toast, before any request is built.
		if (StringUtils.IsEmpty(mcomment)) {
			Toast.makeText(getActivity(),"输入内容为空, 请检查后再发送. ", Toast.LENGTH_SHORT)
			.show();
			return;
		}
		String url = "";
		switch (commentphotostype) {
			case 819:
				url = m_application.getApisServerURL()+"/coc/topics/"+topicid+"/comments";
				break;
			case 1092:
				url = m_application.getApisServerURL()+"/coc/photos/"+photoid+"/comments";
				break;
			default:
				
				break;
		}
		SmartParams params = new SmartParams();
		params.put("contents", mcomment);
		// The text is sent as the contents parameter to the comment URL for the current topic or
		// photo.
		m_smartclient.post(url, params, new SmartCallback<GroupSendPostComment>() {
			@Override
			public void onSuccess(int statusCode, GroupSendPostComment response) {
				// A success response without data changes nothing, and no message is shown.
				if (response.getData() != null) {
					long commentid = response.getData().getCommentid();
					// The text shown is read again from the input box when the response arrives,
					// not the value that was sent.
					String message = "";
					if (!TextUtils.isEmpty(et_comment_send.getText())) {
						message = et_comment_send.getText().toString();
					}
					// Uses adapter from loadData. If that load did not set it, it is built here
					// from list.
					if (adapter == null) {
						adapter = new CommentBoxAdapter(getActivity(), list, m_application);
						lv_comment_comment.setAdapter(adapter);
					}
					// The new item carries the server's comment id, so it can be deleted later,
					// and the local clock as its time.
					adapter.addheadCommentItem(new CommentItem(commentid,user.getUserId(), displayname,user.getUserLogoURL(), message,System.currentTimeMillis()));
					adapter.notifyDataSetChanged();
					et_comment_send.setText("");
					// 清除焦点
					et_comment_send.clearFocus();
					// The count sent is the size of list. This reflects the new comment only if
					// addheadCommentItem added it to that same list object. If the initial load
					// failed, the adapter built above holds list as well.
					EventBus.getDefault().post(new EnventSendCommentCount(commentphotostype==819?819:1092,list!=null?list.size():0));
					// The keyboard is hidden only after a successful post; on failure the text and
					// keyboard stay as they are.
					imm.hideSoftInputFromWindow(et_comment_send.getWindowToken(), 0);
					 // 标记评论状态
					commentState = true;
					changCommentUI();
					// 滚动界面
					scv_crc.scrollTo(0, scv_crc.getHeight());
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				logger.error("postComment failure : " + errorCode + "," + errorMessage);
				if (getActivity() != null)
					Toast.makeText(getActivity(), "评论发送失败:" + errorMessage, Toast.LENGTH_SHORT).show();
				if(errorCode==1006||errorCode==4){
					tokenInvalid();
				}
			}
		}, GroupSendPostComment.class);
	}
	
	/**
	 * 获取点赞人的姓名是主题
	 */
	private void getFlowerNames(){
		// Starts empty so flower events that arrive before the response can still be added to it.
		flowers= new ArrayList<GroupCommentFlowersDisplayNames.Flower>();
		String url = "";
		switch (commentphotostype) {
			case 819:
				url = m_application.getApisServerURL()+"/coc/topics/"+topicid+"/flowers";
				break;
			case 1092:
				url = m_application.getApisServerURL()+"/coc/photos/"+photoid+"/flowers";
				break;
			default:
				break;
			}
		m_smartclient.get(url, new SmartCallback<GroupCommentFlowersDisplayNames>() {
			@Override
			public void onSuccess(int statusCode, GroupCommentFlowersDisplayNames response) {
				if(response!=null&&response.getData()!=null&&response.getData().getFlowers()!=null){
					flowers = response.getData().getFlowers();
					getFlowrsDispalayName(flowers);
					// An empty list from the server hides the names and line in changCommentUI.
					greareState = flowers.size()>0;
					changCommentUI();
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				logger.error("getFlowerNames failure : " + errorCode + "," + errorMessage);
				if (getActivity() != null)
					Toast.makeText(getActivity(), "获取点赞失败:" + errorMessage, Toast.LENGTH_SHORT).show();
				if(errorCode==1006||errorCode==4){
					tokenInvalid();
				}
			}
		}, GroupCommentFlowersDisplayNames.class);
	}
	
	/**
	 * @param flowers
	 * 转换点赞内容
	 */
	private void getFlowrsDispalayName(List<Flower> flowers) {
		// Each name is followed by one space, so "A" and "B" give "A B " and an empty list gives
		// empty text.
		StringBuffer sb = new StringBuffer();
		for (Flower flower : flowers) {
			sb.append(flower.getDisplayname());
			sb.append(" ");
		}
		tv_comment_names.setText(sb.toString());
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(EnventGroupCommentFlower flowerState){
		// Only events for the same type as this fragment (819 or 1092) are applied.
		if(commentphotostype==flowerState.getObj()){
			boolean state = flowerState.isFlower();
			if(state){
				// The added entry uses 0 for its other fields and this user's id; it changes only
				// the local list and the names shown.
				flowers.add(new Flower(0,user.getUserId(),displayname,0L));
			}else{
				Flower myFlower = null;
				// If several entries have this user's id, the last one is chosen; if none match,
				// myFlower stays null.
				for (Flower flower : flowers) {
					if(flower.getUserid()==user.getUserId()&&flowers.contains(flower)){
						myFlower = flower;
					}
				}
				if(flowers.contains(myFlower)){
					flowers.remove(myFlower);
				}
			}
			getFlowrsDispalayName(flowers);
			// Recomputed from the changed list, so removing the last flower hides the names and
			// line.
			greareState = (flowers!=null&&flowers.size()>0);
			changCommentUI();
		}
	}
	//点击评论
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The item comes from the adapter; only comments whose user id equals the current
			// user's open the delete dialog.
			CommentItem commentItem = (CommentItem) parent.getItemAtPosition(position);
			if(commentItem!=null&&user!=null){
				// 判断当前的评论是不是用户自己的:如果是就弹出删除框
				if(commentItem.getUserid()==user.getUserId()){
					deleteCommentDialog(commentItem);
				}
			}
		}
	};
	
	//点击删除评论
	private void deleteCommentDialog(final CommentItem commentItem){
		dialog = new CustomDialog(getActivity(),R.style.cDialog);
		// The dialog_exit layout is reused and its text is replaced with the delete prompt.
		dialog.setContentView(R.layout.dialog_exit);
		Button bt_exit_determine = (Button) dialog.findViewById(R.id.bt_exit_determine);
		Button bt_exit_cancel = (Button) dialog.findViewById(R.id.bt_exit_cancel);
		TextView tv_exit_dialogcontent = (TextView) dialog.findViewById(R.id.tv_exit_dialogcontent);
		tv_exit_dialogcontent.setText(R.string.deletecomment);
		bt_exit_determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete request starts and the dialog closes at once; the result is reported
				// later by toast.
				deleteComment(commentItem);
				dialog.cancel();
			}
		});
		bt_exit_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	/**
	 * 删除评论
	 */
	private void deleteComment(final CommentItem commentItem){
		// A null item leaves the id at 0, which still builds a URL ending in 0.
		long commentid = 0;
		if(commentItem!=null){
			commentid = commentItem.getCommentid();
		}
		String url = "";
		// There is no default branch; any other type leaves the URL empty.
		switch (commentphotostype) {
			case 819:
				url = m_application.getApisServerURL()+"/coc/topics/"+topicid+"/comments/"+commentid;
				break;
			case 1092:
				url = m_application.getApisServerURL()+"/coc/photos/"+photoid+"/comments/"+commentid;
				break;
		}
		m_smartclient.delete(url, new SmartCallback<Result>() {
			@Override
			public void onFailure(int errorCode, String errorMessage) {
				logger.error("GroupShare failure : " + errorCode + "," + errorMessage);
				if (getActivity() != null)
					Toast.makeText(getActivity(), "评论删除失败:" + errorMessage, Toast.LENGTH_SHORT).show();
				if(errorCode==1006||errorCode==4){
					tokenInvalid();
				}
			}
			@Override
			public void onSuccess(int statusCode, Result response) {
				if (getActivity() != null)
					Toast.makeText(getActivity(), "评论删除成功", Toast.LENGTH_SHORT).show();
				// The item is removed by object from list; the adapter exists here because the
				// item was clicked in the list view it backs.
				list.remove(commentItem);
				adapter.notifyDataSetChanged();
				commentState = (list!=null&&list.size()>0);
				// Any type other than 819 is reported as 1092, as in postComment.
				EventBus.getDefault().post(new EnventSendCommentCount(commentphotostype==819?819:1092,list!=null?list.size():0));
				changCommentUI();
			}
		}, Result.class);
	}
	/**
	 * 是否显示UI界面
	 */
	private void changCommentUI(){
		// Both flags false hides the whole block; comments only show the block without the names
		// and line; any flowers show the names and line as well.
		if(greareState||commentState){
			ll_comment.setVisibility(View.VISIBLE);
			if(greareState){
				img_comment_line.setVisibility(View.VISIBLE);
				tv_comment_names.setVisibility(View.VISIBLE);
			}else{
				img_comment_line.setVisibility(View.GONE);
				tv_comment_names.setVisibility(View.GONE);
			}
		}else{
			ll_comment.setVisibility(View.GONE);
		}
	}
	
}
