/*
 * Shows the paged topics of the current user's group from "/coc/groups/{groupId}/topics", with
 * locally cached topics placed above the first page. The pull and load-more callbacks adjust
 * pagenum before calling loadData, which reads the group id from the current user on every call.
 * EventBus events drive the rest. A cache-topic result reloads the list, a push attach updates the
 * unread banner, and a comment-back refetches one topic into the adapter. A select-baby event
 * offers a chooser that switches the user's current ids and refreshes. Registration happens in
 * onAttach and unregistration in onDestroy.
 */
package cn.selrilia.android.easyhome.family.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.wspace.widget.xlistview.XListView;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.FragmentGroupPublicAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.event.EnventCommentBack;
import cn.selrilia.android.easyhome.family.persist.CommentPohto;
import cn.selrilia.android.easyhome.family.persist.GroupImageItem;
import cn.selrilia.android.easyhome.family.persist.GroupShare;
import cn.selrilia.android.easyhome.family.persist.GroupShareItem;
import cn.selrilia.android.easyhome.family.ui.activity.ClassRingNewMessageActivity;
import cn.selrilia.android.easyhome.family.util.DateUtil;
import cn.selrilia.android.easyhome.family.util.GridViewCloums;
import cn.selrilia.android.easyhome.family.util.UIProgressUtil;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.event.EventCacheTopicChangeRes;
import com.lanratra.android.common.event.EventNotifySelectBaby;
import com.lanratra.android.common.event.EventNotifySelectBobyRefreshUI;
import com.lanratra.android.common.event.EventNotifyUI;
import com.lanratra.android.common.event.EventPushTopicAttach;
import com.lanratra.android.common.persist.Baby;
import com.lanratra.android.common.persist.CacheTopic;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentGroupPublic extends UBaseFragment implements XListView.IXListViewListener, MyKidConfig, IConfig {
	private static final Logger logger = LoggerFactory.getLogger(FragmentGroupPublic.class);
	private int pagenum = 0;
	private int pagesize = 5;
	private long groupId = 0;
	/**
	 * Comes from each response's totalcnt and is compared with the loaded count to stop load-more.
	 */
	private long totalcount = 0;
	/**
	 * Reused across cached items: it keeps the last name built from the current baby's name and
	 * relation, and stays "" if no baby is found.
	 */
	private String displayname = "";
	/**
	 * Starts false and every reset here sets it false again, so list loads do not use the client
	 * cache.
	 */
	private boolean useCache = false;

	private User m_user;
	private SmartClient m_smartclient;
	private MyKidApplication m_application;
	private FragmentGroupPublicAdapter fgpAdapter;
		
	private XListView xlv_classring_share;
	private TextView tv_classring_newmsg;
	private LinearLayout ll_classring_empty;
	private List<GroupShareItem> groupShareList;	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View messageLayout = inflater.inflate(R.layout.fragment_layout_group_public, container, false);
		m_application = (MyKidApplication) this.getActivity().getApplication();
		m_smartclient = new SmartClient(m_application);
		initView(messageLayout);
		showUI();
		return messageLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fristLoadData();
	}

	private void initView(View messageLayout) {
		xlv_classring_share = (XListView) messageLayout.findViewById(R.id.xlv_classring_share);
		tv_classring_newmsg = (TextView) messageLayout.findViewById(R.id.tv_classring_newmsg);
		ll_classring_empty = (LinearLayout) messageLayout.findViewById(R.id.ll_classring_empty);
		tv_classring_newmsg.setOnClickListener(listener);
		xlv_classring_share.setPullLoadEnable(true);
		xlv_classring_share.setXListViewListener(this);
	}

	private void showUI() {
		groupShareList = new ArrayList<GroupShareItem>();
		fgpAdapter = new FragmentGroupPublicAdapter(getActivity(), groupShareList, m_application,this);
		xlv_classring_share.setAdapter(fgpAdapter);
		UIProgressUtil.showProgress(getActivity());
	}

	private void loadData(boolean useCache) {
		m_user = m_application.getUser_2();
		// Re-read on each load, so a baby switch changes which group is fetched; with no user the
		// id is 0.
		groupId = m_user != null ? m_user.getLastGroupId() : 0;
		String url = m_application.getApisServerURL() + "/coc/groups/" + groupId + "/topics";
		SmartParams params = new SmartParams();
		params.put("pagenum", String.valueOf(pagenum));
		params.put("pagesize", String.valueOf(pagesize));
		m_smartclient.get(url, params, new SmartCallback<GroupShare>() {

			@Override
			public void onFailure(int arg0, String arg1) {
				logger.error("GroupShare failure : " + arg0 + "," + arg1);
				// Rolls back a load-more increment on failure; page zero is never decremented.
				if (pagenum > 0) {
					pagenum--;
				}
				UIProgressUtil.cancelProgress();
				xlv_classring_share.stopRefresh();
				xlv_classring_share.stopLoadMore();
				if (arg0 == 1006 || arg0 == 4) {
					tokenInvalid();
				}
			}

			@Override
			public void onSuccess(int arg0, GroupShare arg1) {
				if (arg1.getData() != null) {
					if (arg1.getData().getTopics() != null) {
						List<GroupShareItem> mgroupShareList = arg1.getData().getTopics();
						totalcount = arg1.getData().getTotalcnt();
						// Append or replace is decided by the pagenum field as it stands when the
						// response arrives.
						if (pagenum > 0) {
							fgpAdapter.addList(mgroupShareList);
						} else {
							fgpAdapter.setList(mgroupShareList);
							// Cached local topics are prepended only on a page-zero replace, after
							// setList, so they head the list and are not added again on load-more.
							addCache();
							ll_classring_empty.setVisibility(fgpAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
						}
						fgpAdapter.notifyDataSetChanged();
					}
				}
				UIProgressUtil.cancelProgress();
				xlv_classring_share.stopRefresh();
				xlv_classring_share.stopLoadMore();
				xlv_classring_share.setRefreshTime(DateUtil.formatDateDT(System.currentTimeMillis()));
				// Example: pagenum 2, pagesize 5 and totalcount 12 gives 3 * 5 = 15 >= 12, so
				// load-more is disabled; the int product is widened to long for the comparison.
				if ((pagenum + 1) * pagesize >= totalcount) {
					xlv_classring_share.setPullLoadEnable(false);
				}
			}
		}, GroupShare.class, useCache);
	}

	private void addCache(){
		List<GroupShareItem> addlist=getCacheData();
		fgpAdapter.addTopList(addlist);
	}
	private void fristLoadData() {
		UIProgressUtil.showProgress(getActivity());
		pagenum = 0;
		loadData(useCache);
	}

	@Override
	public void onRefresh() {
		// Posts an EventNotifyUI carrying "2" to other subscribers before the page-zero reload.
		EventBus.getDefault().post(new EventNotifyUI("2"));
		useCache = false;
		pagenum = 0;
		loadData(useCache);
		// Re-enables load-more, which a previous last page may have disabled.
		xlv_classring_share.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		pagenum++;
		loadData(useCache);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// Opening the unread view hides the banner; getNewMessage shows it again on the next
			// resume if the count is still positive.
			if (tv_classring_newmsg.getVisibility() == View.VISIBLE) {
				tv_classring_newmsg.setVisibility(View.GONE);
			}

			Intent intent = new Intent();
			intent.putExtra("numColumns", GridViewCloums.getCloums(getActivity(), 1));
			intent.setClass(getActivity(), ClassRingNewMessageActivity.class);
			startActivity(intent);

		}
	};

	/**
	 * Builds list rows from the current user's cached topics, with zero comments and flowers and
	 * the iscache flag set. The user's logo, or "" if none, is used as the avatar. The result is
	 * empty when there is no user or no cache.
	 */
	private List<GroupShareItem> getCacheData(){
		List<GroupShareItem> cgroupShareList=new ArrayList<GroupShareItem>();
		m_user = m_application.getUser_2();
		if(m_user!=null){
			List<CacheTopic> cachetopiclist = m_application.getCacheTopic(m_user.getUserId());
			if(cachetopiclist!=null){
				for (int i = 0; i < cachetopiclist.size(); i++) {
					CacheTopic cachetopic= cachetopiclist.get(i);
					GroupShareItem groupShareItem=new GroupShareItem();
					groupShareItem.setComments(0);
					groupShareItem.setContents(cachetopic.getTopicContent());
					groupShareItem.setCreatetime(cachetopic.getCreateDate());	
					// The same baby id is looked up on every pass, so all cached rows get the same
					// display name.
					Baby baby = m_application.getBaby(m_user.getLastBabyId());
					if (baby != null) {
						displayname=baby.getBabyName()+"的"+baby.getRelation();
					}
					String headfile="";
					if(m_user.getUserLogoURL()!=null){
						headfile=m_user.getUserLogoURL();
					}
					groupShareItem.setDisplayname(displayname);	
					groupShareItem.setFlowers(0);
					groupShareItem.setHasmyflower(false);
					groupShareItem.setHeadfile(headfile);
					groupShareItem.setMyflowerid(0);
					List<GroupImageItem> giilist=new ArrayList<GroupImageItem>();
					List<String> photolist=cachetopic.getTopicPhotos();
					if(photolist!=null){
						for (int j = 0; j < photolist.size(); j++) {
							// Each photo's position in the cached list becomes its image index.
							giilist.add(new GroupImageItem(j, photolist.get(j)));
						}
					}
					groupShareItem.setPhotos(giilist);
					// The cached topic's event id string becomes the row's topic id.
					groupShareItem.setTopicid(Long.parseLong(cachetopic.getEventId()));
					groupShareItem.setUserid(m_user.getUserId());
					groupShareItem.setIscache(true);
					cgroupShareList.add(groupShareItem);
				}
			}
		}
		return cgroupShareList;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resuming only refreshes the unread banner; the list itself is reloaded by pulls and
		// events.
		getNewMessage();
	}

	private void getNewMessage() {
		// Unread count for key (byte) 2. A positive count writes the count and the banner text,
		// showing the banner if hidden. Zero hides the banner.
		int newmsgcout = m_application.getCacheUnread((byte) 2);
		if (newmsgcout > 0) {
			if (tv_classring_newmsg.getVisibility() == View.GONE) {
				tv_classring_newmsg.setText(newmsgcout + "条未读信息");
				tv_classring_newmsg.setVisibility(View.VISIBLE);
			} else if (tv_classring_newmsg.getVisibility() == View.VISIBLE) {
				tv_classring_newmsg.setText(newmsgcout + "条未读信息");
			}
		} else {
			if (tv_classring_newmsg.getVisibility() == View.VISIBLE) {
				tv_classring_newmsg.setVisibility(View.GONE);
			}
		}
	}

	public void onEventMainThread(EventCacheTopicChangeRes res) {
		// Result code 1 reloads from page zero without cache, re-enables load-more, and clears the
		// application's pending images and post content. Any other code only shows the message.
		if (res.getResultCode() == 1) {
			Toast.makeText(getActivity(), res.getResultMsg(), Toast.LENGTH_SHORT).show();
			UIProgressUtil.showProgress(getActivity());
			useCache = false;
			pagenum = 0;
			xlv_classring_share.setPullLoadEnable(true);
			loadData(useCache);
			
			m_application.clearSysImgs();
			m_application.clearPostContent();
		}else{
			Toast.makeText(getActivity(), res.getResultMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	public void onEventMainThread(EventPushTopicAttach res) {
		getNewMessage();
	}
	
	public void onEventMainThread(EnventCommentBack res) {
		loadSingleData(res.getTopicid());
	}

	/**
	 * Fetches one topic by id and hands it to the adapter's updataList keyed by that id. Paging
	 * state and progress are untouched, and a failure only logs and checks the token codes.
	 */
	private void loadSingleData(final long topicid) {
		m_user = m_application.getUser_2();
		groupId = m_user != null ? m_user.getLastGroupId() : 0;
		String url = m_application.getApisServerURL() + "/coc/groups/" + groupId + "/topics/"+topicid;
		m_smartclient.get(url, new SmartCallback<CommentPohto>() {

			@Override
			public void onFailure(int arg0, String arg1) {
				logger.error("GroupShare failure : " + arg0 + "," + arg1);
				if (arg0 == 1006 || arg0 == 4) {
					tokenInvalid();
				}
			}

			@Override
			public void onSuccess(int arg0, CommentPohto arg1) {
				if (arg1.getData() != null) {
					GroupShareItem groupShareItem=arg1.getData();
					fgpAdapter.updataList(groupShareItem,topicid);
				}
			}
		}, CommentPohto.class);
	}
	
	public void onEventMainThread(EventNotifySelectBaby selectbaby) {
		// Uses the m_user field set by the last loadData or getCacheData call; with no babies the
		// event is ignored.
		final List<Baby> babys = m_application.getBabies(m_user.getUserId());
		if (babys == null || babys.size() <= 0) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());// 获取Builder实例
		builder.setTitle("请选择孩子");// 设置警告对话框标题

		int size = 0;
		final List<String> babynames = new ArrayList<String>();
		for (Baby baby : babys) {
			babynames.add(baby.getBabyName());
		}
		final String[] arr = (String[]) babynames.toArray(new String[size = babynames.size()]);

		builder.setSingleChoiceItems(arr, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Baby baby = babys.get(which);
				// Copying the baby's ids into the user and saving it is what makes the following
				// onRefresh fetch the chosen baby's group.
				m_user.setLastBabyId(baby.getBabyId());
				m_user.setLastClassId(baby.getClassId());
				m_user.setLastGradeId(baby.getGradeId());
				m_user.setLastGroupId(baby.getGroupId());
				m_user.setLastSchoolId(baby.getSchoolId());
				m_user.setLastStudentId(baby.getStudentId());

				m_application.setUser(m_user);
				
				onRefresh();
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.show();
		// Made non-cancelable after showing, so the dialog closes only when a child is picked.
		dialog.setCancelable(false);
	}
	
	/**
	 * Public entry point that just refreshes; the adapter receives this fragment when it is built.
	 */
	public void onPageNullListener(){
		onRefresh();
	}
	
	
	public void onEventMainThread(EventNotifySelectBobyRefreshUI selectbaby) {
		onRefresh();
	}
}
