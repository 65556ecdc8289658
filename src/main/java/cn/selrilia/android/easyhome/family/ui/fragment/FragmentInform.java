/*
 * Shows a pull-to-refresh list with one row per information category: the newest notice of each of
 * three types, plus an attendance record for the user's last student. Rows are keyed by integer
 * tags, and each tag's content lives in a SparseArray handed to InfoAdapter. Network callbacks and
 * a local database query update that content through addItem and then call notifyDataSetChanged.
 * Loading runs on every resume, on pull-to-refresh and when an inform push event arrives, while an
 * attendance push event reads the newest stored attendance record; tapping a notice row opens its
 * detail screen.
 */
package cn.selrilia.android.easyhome.family.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cc.zuv.android.wspace.widget.xlistview.XListView;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.InfoAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.response.NsmAttendCombined;
import cn.selrilia.android.easyhome.family.response.NsmUsersLastNotice;
import cn.selrilia.android.easyhome.family.ui.activity.InfoNoticeDetailActivity;
import cn.selrilia.android.easyhome.family.ui.activity.InfoNoticeDetailWebActivity;
import cn.selrilia.android.easyhome.family.ui.activity.InfoSearchActivity;
import cn.selrilia.android.easyhome.family.util.DateUtil;
import cn.selrilia.android.easyhome.family.util.UIProgressUtil;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.event.EventPushAttend;
import com.lanratra.android.common.event.EventPushInform;
import com.lanratra.android.common.persist.PushAttend;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers with the default EventBus in onCreate and unregisters in onDestroy, so the
 * onEventMainThread handlers receive push events for the whole fragment lifetime, not only while
 * it is resumed.
 */
public class FragmentInform extends UBaseFragment
      implements
         IConfig,
         MyKidConfig
{
   private static final Logger logger = LoggerFactory
      .getLogger(FragmentInform.class);

   private MyKidApplication m_application;
   private SmartClient m_smartClient;
   /**
    * Captured once in onCreate and used only by the local attendance query; loadDatas and
    * show_noticeDetail fetch the user from the application again.
    */
   private User m_user;

   private XListView lv_list_info;

   /**
    * Row order handed to the adapter; each value is also the key into itemmap and is compared with
    * the tapped view's tag in onItemClick.
    */
   private List<Integer> tags;
   /**
    * Notice tags start with empty ResultItem placeholders so their rows exist before any request
    * returns; tag 6 starts as null until attendance data is loaded.
    */
   private SparseArray<Object> itemmap;
   private InfoAdapter adapter;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      m_application = (MyKidApplication) getActivity().getApplication();
      m_smartClient = new SmartClient(m_application);
      m_user = m_application.getUser_2();
      EventBus.getDefault().register(this);
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      EventBus.getDefault().unregister(this);
   }

   @Override
   public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
   {
      logger.info("onCreateView");
      View messageLayout = inflater.inflate(R.layout.fragment_layout_inform1,
         container,
         false);
      lv_list_info = (XListView) messageLayout
         .findViewById(R.id.lv_list_info);
      // Only pull-to-refresh is enabled, and onLoadMore is empty, so the list never pages.
      lv_list_info.setPullLoadEnable(false);
      lv_list_info.setPullRefreshEnable(true);

      // tags 1, 3, 4 hold the latest notices; tag 6 holds the latest attendance
      tags = new ArrayList<Integer>();
      tags.add(1);
      tags.add(3);
      tags.add(4);
      tags.add(6);
      itemmap = new SparseArray<Object>();
      itemmap.put(1, new NsmUsersLastNotice.ResultItem());
      itemmap.put(3, new NsmUsersLastNotice.ResultItem());
      itemmap.put(4, new NsmUsersLastNotice.ResultItem());
      itemmap.put(6, null);
      adapter = new InfoAdapter(getActivity(),
         m_application,
         tags,
         itemmap);
      lv_list_info.setAdapter(adapter);
      return messageLayout;
   }

   @Override
   public void onResume()
   {
      super.onResume();
      logger.info("onResume");

      // Runs after onCreateView and onActivityCreated have built the list and adapter, and reruns
      // every request each time the fragment returns to the foreground.
      loadDatas();
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);
      init();
      setCenterTitle(R.string.info_title_notice);
      // Each listener role gets its own Listener instance; Listener keeps no state, so these
      // instances behave the same.
      setRightTitle("搜索", new Listener());
      lv_list_info.setOnItemClickListener(new Listener());
      lv_list_info.setXListViewListener(new Listener());
   }

   class Listener implements
              View.OnClickListener,
              AdapterView.OnItemClickListener,
              XListView.IXListViewListener
   {
      @Override
      public void onClick(View v)
      {
         switch (v.getId())
         {
            case R.id.main_title_bar_right_txt:
               proc_search();
               break;
            default:
               break;
         }
      }

      @Override
      public void onItemClick(AdapterView<?> parent,
               View view,
               int position,
               long id)
      {

         // The tapped row's view tag is parsed as an int and used as the itemmap key; only tags 1,
         // 3 and 4 open a notice, and a tap on row 6 does nothing.
         int viewTag = Integer.parseInt(view.getTag().toString());
         logger.info("viewTag=" + viewTag);
         switch (viewTag)
         {
            case 1:
            case 3:
            case 4:
               // Reads the map back from the adapter, which holds the items stored through
               // addItem.
               SparseArray<Object> itemMap = adapter.getItemmap();
               if (itemMap != null && itemMap.get(viewTag) != null)
               {
                  NsmUsersLastNotice.ResultItem notice = (NsmUsersLastNotice.ResultItem) itemMap
                     .get(viewTag);
                  show_noticeDetail(notice);
               }
               break;
            default:
               break;
         }
      }

      @Override
      public void onRefresh()
      {
         loadDatas();
      }

      @Override
      public void onLoadMore()
      {
      }
   }

   /**
    * Sends three notice requests and, when a student id is known, one attendance request, all
    * asynchronously; each callback fills only its own tag. A student id of 0 counts as no student,
    * so the attendance row keeps its current content. The refresh indicator is stopped and the
    * time stamped as soon as the requests are sent, not when they finish.
    */
   private void loadDatas()
   {
      logger.info("loadDatas");
      // Query type to row tag: "normal" fills 1, "cookbook" fills 3, "game" fills 4.
      getLastNotice("normal", 1);
      getLastNotice("cookbook", 3);
      getLastNotice("game", 4);
      long studentid = m_application.getUser_2().getLastStudentId();
      if (studentid != 0)
         getAttendNotice(studentid);
      lv_list_info.stopLoadMore();
      lv_list_info.stopRefresh();
      lv_list_info.setRefreshTime(DateUtil.formateDate(
         System.currentTimeMillis(),
         "yyyy-MM-dd HH:mm:ss"));
   }

   /**
    * Asks for page 0 with page size 1 of the current user's notices of querytype, so at most one
    * notice, the first in the server's order, fills the row for tagtype.
    */
   private void getLastNotice(String querytype, final int tagtype)
   {
      UIProgressUtil.showProgress(getActivity(), true);
      String url = m_application.getApisServerURL() + "/nsm/users/"
               + m_application.getUserId_2() + "/notices/";
      SmartParams params = new SmartParams();
      params.put("type", querytype);
      params.put("pagenum", 0);
      params.put("pagesize", 1);

      m_smartClient.get(url,
         params,
         new SmartCallback<NsmUsersLastNotice>()
         {

            @Override
            public void onFailure(int statusCode, String message)
            {
               UIProgressUtil.cancelProgress();
               // Status codes 1006 and 4 lead to tokenInvalid; any other failure only closes the
               // progress indicator and leaves the row unchanged.
               if (statusCode == 1006
                        || statusCode == 4)
               {
                  tokenInvalid();
               }
            }

            @Override
            public void onSuccess(int statusCode,
                     NsmUsersLastNotice result)
            {
               UIProgressUtil.cancelProgress();
               // A missing or empty notices list keeps whatever the row already holds, such as the
               // placeholder created in onCreateView.
               if (result != null && result.getData() != null
                        && result.getData().getNotices() != null
                        && !result.getData().getNotices().isEmpty())
               {
                  NsmUsersLastNotice.ResultItem item = result.getData()
                     .getNotices()
                     .get(0);
                  adapter.addItem(tagtype, item);
                  adapter.notifyDataSetChanged();
               }
            }
         },
         NsmUsersLastNotice.class);
   }

   /**
    * Fetches the combined attendance data for one student; unlike the notice requests, it sends no
    * query parameters.
    */
   private void getAttendNotice(long studentid)
   {
      UIProgressUtil.showProgress(getActivity(), true);
      String url = m_application.getApisServerURL() + "/nsm/attends/students/"
               + studentid;
      SmartParams params = new SmartParams();
      logger.info("[studentid]:" + studentid);
      m_smartClient.get(url,
         params,
         new SmartCallback<NsmAttendCombined>()
         {

            @Override
            public void onFailure(int statusCode, String message)
            {
               UIProgressUtil.cancelProgress();
               if (statusCode == 1006
                        || statusCode == 4)
               {
                  tokenInvalid();
               }
            }

            @Override
            public void onSuccess(int statusCode,
                     NsmAttendCombined result)
            {
               UIProgressUtil.cancelProgress();
               // Null data explicitly clears row 6, so a previous record is not left on screen.
               if (result.getData() != null)
               {
                  adapter.addItem(6, result.getData());
               }
               else
                  adapter.addItem(6, null);

               adapter.notifyDataSetChanged();
            }

         },
         NsmAttendCombined.class);
   }

   /**
    * 获取本地存储的最新考勤推送
    */
   private void proc_getLastAttend()
   {
      // Selects records whose holderId equals the current user id, newest createDate first; the
      // limit "0,1" means offset 0 and one row.
      String where = "holderId" + "=" + m_user.getUserId();
      String orderBy = "createDate DESC";
      String limit = "0,1";
      List<PushAttend> attends = m_application.getDbHelper()
         .findAllByWhere(PushAttend.class, where, orderBy, limit);
      if (attends != null && !attends.isEmpty())
      {
         adapter.addItem(6, attends.get(0));
      }
      else
         adapter.addItem(6, null);
      adapter.notifyDataSetChanged();
   }

   /**
    * 查询公告
    */
   private void proc_search()
   {
      startActivity(new Intent(getActivity(), InfoSearchActivity.class));
   }

   /**
    * 查看公告详情
    */
   private void show_noticeDetail(NsmUsersLastNotice.ResultItem notice)
   {
      logger.info("进入公告栏");
      // Only a notice whose format is exactly "html" opens the web detail screen; any other
      // format, including null, opens the plain screen, and calling equals on the literal avoids a
      // null check.
      Intent intent = new Intent(getActivity(),
         "html".equals(notice.getFormat())
            ? InfoNoticeDetailWebActivity.class
            : InfoNoticeDetailActivity.class);
      intent.putExtra("title", notice.getTitle());
      intent.putExtra("noticeId", notice.getNoticeid());
      // The school id comes from the user's last school, not from the notice itself.
      intent.putExtra("schoolId", m_application.getUser_2().getLastSchoolId());
      startActivity(intent);
   }

   /**
    * EventBus delivers this on the main thread; an inform push reloads every row from the server.
    */
   public void onEventMainThread(EventPushInform res)
   {
      loadDatas();
   }

   /**
    * An attendance push refreshes only row 6, from the local store rather than over the network.
    */
   public void onEventMainThread(EventPushAttend res)
   {
      proc_getLastAttend();
   }
}
