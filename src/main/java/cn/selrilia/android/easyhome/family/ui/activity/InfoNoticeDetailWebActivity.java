package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.ui.ViewStack;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.response.NsmUsersNotice;
import cn.selrilia.android.easyhome.family.util.DateUtil;

import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;
import com.lanratra.android.common.ui.utility.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfoNoticeDetailWebActivity extends UBaseActivity implements MyKidConfig {
    private final static Logger logger = LoggerFactory.getLogger(InfoNoticeDetailWebActivity.class);

    private MyKidApplication m_application;
    private SmartClient m_smartClient;

    private long schoolId = 0;
    private long noticeId = 0;

    private TextView tv_title;
    private TextView tv_info_from;
    private TextView tv_info_time;
    private WebView wv_content;


    @Override
    public void prev(Bundle bundle) {
        super.prev(bundle);
        init(R.layout.activity_info_detail_web);
        initSystemBar(R.color.title_bar_color);

        m_application = (MyKidApplication)this.getApplication();
        m_smartClient = new SmartClient(m_application);

        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String host = uri.getHost();
                String dataString = intent.getDataString();
                String schoolid =  uri.getQueryParameter("schoolid");
                String noticeid = uri.getQueryParameter("noticeid");
                String path = uri.getPath();
                String path1 = uri.getEncodedPath();
                String queryString = uri.getQuery();

                schoolId = schoolid==null ||"".equals(schoolid) || schoolid.length()<=0 ? 0:Long.valueOf(schoolid);
                noticeId = noticeid==null ||"".equals(noticeid) || noticeid.length()<=0 ? 0:Long.valueOf(noticeid);


                Log.d("Morgan", "[第三方-notice-web]:" );
                Log.d("Morgan", "host:" + host);
                Log.d("Morgan", "dataString:" + dataString);
                Log.d("Morgan", "schoolid:" + schoolid);
                Log.d("Morgan", "noticeid:" + noticeid);
                Log.d("Morgan", "path:" + path);
                Log.d("Morgan", "path1:" + path1);
                Log.d("Morgan", "queryString:" + queryString);
            }
        } else {

            noticeId = intent.getLongExtra("noticeId", 0);
            schoolId = intent.getLongExtra("schoolId", 0);

            Log.d("Morgan", "[local-notice-web]:" + noticeId);
            Log.d("Morgan", "[local-schoolId]:" + schoolId);
        }


    }

    @Override
    public void find() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_info_from = (TextView) findViewById(R.id.tv_info_from);
        tv_info_time = (TextView) findViewById(R.id.tv_info_time);
        wv_content = (WebView) findViewById(R.id.wv_content);
    }

    @Override
    public void bind() {

    }

    @Override
    public void rend() {
        showTitleBar(true);
        setLeftTitle(" ", onClickListener);
        setLeftImage(R.drawable.icon_back, onClickListener);
        setCenterTitle(getString(R.string.info_title_notice_detail));

        WebSettings mWebSettings = wv_content.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        wv_content.addJavascriptInterface( new JavascriptInterface(this), "imageListener");
        wv_content.setDownloadListener(new MyDownLoad());
        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 为页面中的每张图片绑定点击事件，交给 imageListener 打开
                wv_content.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\"); " +
                        "for(var i=0;i<objs.length;i++)  " +
                        "{" +
                        "    objs[i].onclick=function()  " +
                        "    {" +
                        "          window.imageListener.openImage(this.src);  " +
                        "    }" +
                        "  }" +
                        "})()");
            }
        });
    }



    @Override
    public void post() {
        getNoticeDetails();

        proc_notice_state(noticeId);
        cleanUnReadMessage("101",noticeId);


    }


    @Override
    public void destroy() {

    }

    /**
     * 获取公告详情
     */
    private void getNoticeDetails() {
        String url = m_application.getApisServerURL() + "/nsm/schools/" + schoolId + "/notices/" + noticeId;


        SmartParams params = new SmartParams();

        m_smartClient.get(url, params, new SmartCallback<NsmUsersNotice>() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                Toast.makeText(InfoNoticeDetailWebActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                //判断登录是否失效
                if (statusCode == 1006 || statusCode == 4 ) {
                    tokenInvalid();
                }
            }

            @Override
            public void onSuccess(int statusCode, NsmUsersNotice response) {
                if (response != null) {
                    if (response.getData() != null) {
                        final NsmUsersNotice.Data data = response.getData();

                        tv_title.setText(StringUtils.NotEmpty(data.getTitle()) ? data.getTitle() : "");
                        tv_info_from.setText(StringUtils.NotEmpty(data.getSenderdisplayname()) ? data.getSenderdisplayname() : "");
                        tv_info_time.setText(DateUtil.formatDateDM(data.getCreatetime()));
                        wv_content.loadDataWithBaseURL(null, data.getContents(), "text/html", "UTF-8", null);
                    }
                }
            }
        }, NsmUsersNotice.class);
    }

    /**
     * 设置公告已读
     */
    private void proc_notice_state(final long noticeId) {
        long userId = m_application.getUser_2().getUserId();
        String url = m_application.getApisServerURL() + "/nsm/users/" + userId + "/notices/" + noticeId + "/receipts";

        SmartParams smartParams = new SmartParams();
        smartParams.put("readtime", System.currentTimeMillis());//已读、回执时间
        smartParams.put("receipt", "");//回执参数

        m_smartClient.post(url, smartParams, new SmartCallback<Result>() {
            /**
             * 设置已读失败
             */
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                Log.i("hongdian", "[设置 -- 公告已读 - onFailure]"+noticeId);
                Toast.makeText(ViewStack.instance().currentActivity(), errorMsg,
                        Toast.LENGTH_SHORT).show();
                //判断登录是否失效
                if (statusCode == 1006 || statusCode == 4) {
                    tokenInvalid();
                }
            }

            /**
             * 设置已读成功
             */
            @Override
            public void onSuccess(int statusCode, Result object) {
                logger.info("公告" + noticeId + "已阅");
                Log.i("hongdian", "[设置 -- 公告已读 - SUCCESS]"+noticeId);
            }
        }, Result.class);
    }
    
    private void cleanUnReadMessage(String pushMessageType,final long objId) {
    	String url = m_application.getApisServerURL() + "/push/status/update_readed";
        SmartParams smartParams = new SmartParams();
        //必须填写用户类型
        smartParams.put("usertype", m_application.getUserType());
        //必须填写应用类型
        smartParams.put("apptype", m_application.getAppType());
        //必须填写消息对象的类型
        smartParams.put("objtype", pushMessageType);
        //必须填写当前消息对象的id
        smartParams.put("objid", objId);
        

        m_smartClient.put(url, smartParams, new SmartCallback<Result>() {
            @Override
            public void onSuccess(int statusCode, Result response) {
                if (response != null && response.getErrcode() == 0) {
                	Log.i("hongdian", "[清除 -- 公告已读 - SUCCESS]"+objId);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
            	Log.i("xxaxx", "[onFailure]"+errorMsg);
            	Log.i("hongdian", "[清除 -- 公告已读 - onFailure]"+objId);
            	//判断登录是否失效
                if (statusCode == 1006
                        || statusCode == 4) {
                    tokenInvalid();
                }
            }
        }, Result.class);
	}

    class MyDownLoad implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }


    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            String[] image = new String[] { img };
            Intent intent = new Intent(context, CImgsViewerActivity.class);
            intent.putExtra("imgs", image);
            intent.putExtra("index", 0);
            startActivity(intent);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_title_bar_left_btn:
                case R.id.main_title_bar_left_txt:
                    logger.info("back");

                    InfoNoticeDetailWebActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };


}
