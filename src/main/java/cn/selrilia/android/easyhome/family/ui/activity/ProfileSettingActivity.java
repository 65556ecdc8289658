/*
 * Settings screen that sends each row to another activity: password change, gesture setup, about,
 * privacy, feedback and the exit dialog, while the back controls close it. It also shows the size
 * of the on-disk cache, clears the image disk cache on request, and opens a web viewer after
 * repeated taps on the help button. The User is read once in prev() and only decides whether the
 * cache size is shown.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.util.ToastUtil;

import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Locale;

public class ProfileSettingActivity extends UBaseActivity {

    private MyKidApplication m_application;
    private SmartClient m_smartclient;

    private User m_user;

    //修改密码
    private Button bt_seting_changepassword;

    //手势密码
    private Button bt_seting_gesture;

    //关于
    private Button bt_seting_aboutus;

    //帮助中心
    private Button bt_seting_help;

    //退出登录
    private Button bt_seting_quit;

    //反馈
    private Button bt_seting_feedback;

    //隐私政策
    private Button bt_seting_privacy;

    //清除缓存
    private TextView tv_setting_cleancache;

    private RelativeLayout rl_setting_cleancache;

    private Context context = ProfileSettingActivity.this;

    /**
     * lasttime marks the start of the current burst of help taps and totalcnt counts the taps
     * after it. Both keep their values across clicks.
     */
    private long lasttime = 0;
    private int totalcnt = 0;

    @Override
    public void prev(Bundle savedInstanceState) {
        super.prev(savedInstanceState);
        init(R.layout.activity_seting);
        initSystemBar(R.color.title_bar_color);

        m_application = (MyKidApplication) getApplication();
        m_smartclient = new SmartClient(m_application);

        // Read once here; rend() uses this snapshot rather than asking the application again.
        m_user = m_application.getUser_2();

    }

    @Override
    public void destroy() {

    }

    @Override
    public void find() {
        bt_seting_changepassword = (Button) findViewById(R.id.bt_seting_changepassword);
        bt_seting_gesture = (Button) findViewById(R.id.bt_seting_gesture);
        bt_seting_aboutus = (Button) findViewById(R.id.bt_seting_aboutus);
        bt_seting_help = (Button) findViewById(R.id.bt_seting_help);
        bt_seting_quit = (Button) findViewById(R.id.bt_seting_quit);
        bt_seting_feedback = (Button) findViewById(R.id.bt_seting_feedback);
        bt_seting_privacy = (Button) findViewById(R.id.bt_seting_privacy);
        tv_setting_cleancache = (TextView) findViewById(R.id.tv_setting_cleancache);
        rl_setting_cleancache = (RelativeLayout) findViewById(R.id.rl_setting_cleancache);
    }

    @Override
    public void bind() {
        bt_seting_changepassword.setOnClickListener(listener);
        bt_seting_gesture.setOnClickListener(listener);
        bt_seting_aboutus.setOnClickListener(listener);
        bt_seting_help.setOnClickListener(listener);
        bt_seting_quit.setOnClickListener(listener);
        rl_setting_cleancache.setOnClickListener(listener);
        bt_seting_feedback.setOnClickListener(listener);
        bt_seting_privacy.setOnClickListener(listener);
    }

    @Override
    public void rend() {
        setCenterTitle(R.string.seting);
        setLeftImage(R.drawable.ic_main_title_back);
        setLeftTitle(getString(R.string.label_action_mainbar_back), listener);

        // Without a stored user, the cache label keeps whatever text the layout gave it.
        if (m_user != null) {
            tv_setting_cleancache.setText(getCacheSize());
        }
    }

    @Override
    public void post() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs on the click thread, one step after another. The size is recomputed after
     * clearImageDiskCache returns, so the label shows the directory as it stands right after
     * clearing, and the closing toast follows that.
     */
    private void procCleanCache() {
        ToastUtil.showBGToast(context, R.drawable.profile_dialog_bg, R.drawable.profile_dialog_isclosed, "开始清除...");

        m_smartclient.clearImageDiskCache();

        tv_setting_cleancache.setText(getCacheSize());

        ToastUtil.showBGToast(context, R.drawable.profile_dialog_bg, R.drawable.profile_dialog_isclosed, "清除完成.");
    }

    //点击事件
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.main_title_bar_left_btn:
                case R.id.main_title_bar_left_txt:
                    finish();
                    break;

                case R.id.bt_seting_changepassword:
                    startActivity(new Intent(context, ProfilePasswordSetupActivity.class));
                    break;

                case R.id.bt_seting_gesture:
                    startActivity(new Intent(context, ProfileGestureSetupActivity.class));
                    break;

                case R.id.rl_setting_cleancache:
                    procCleanCache();
                    break;

                case R.id.bt_seting_aboutus:
                    startActivity(new Intent(context, ProfileCopyRightsActivity.class));
                    break;

                case R.id.bt_seting_privacy:
                    Intent intent = new Intent(ProfileSettingActivity.this, ProfilePrivacyActivity.class);
                    // ProfilePrivacyActivity receives the page title and address as extras named
                    // title and url.
                    intent.putExtra("title", "隐私政策");
                    intent.putExtra("url", "https://www.app.example/wechatserver/a/28542.html?t=0");
                    startActivity(intent);
                    break;

                case R.id.bt_seting_feedback:
                    startActivity(new Intent(context, ProfileSettingFeedBackActivity.class));
                    break;

                case R.id.bt_seting_help:
                    // Several quick taps within 2 seconds open the web viewer
                    long cur = System.currentTimeMillis();

                    // The window is measured from the first tap of a burst, because lasttime moves
                    // only on a reset. The first tap resets totalcnt to 0, and taps two to four
                    // within 2000 ms of it raise it to 1, 2, 3, so the fourth tap opens WebViewer.
                    // A fifth tap inside the window opens it again, and a tap after 2000 ms starts
                    // a new burst.
                    if ((cur - lasttime) < 2000) {
                        totalcnt++;
                    } else {
                        totalcnt = 0;
                        lasttime = cur;
                    }

                    if (totalcnt >= 3) {
                        startActivity(new Intent(context, WebViewer.class));
                    }
                    break;

                case R.id.bt_seting_quit:
                    startActivity(new Intent(context, ProfileExitDialogStyleActivity.class));
                    break;
            }
        }
    };

    /**
     * Adds up the lengths of the entries directly inside the cache directory, without going into
     * subdirectories, and formats the total in mebibytes with two decimals. For example, 3,145,728
     * bytes gives "3.00M", and a missing directory gives "0.00M".
     */
    public String getCacheSize() {
        long lsize = 0L;
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "/easyhome/cache");
        if (cacheDir.isDirectory()) {
            File[] files = cacheDir.listFiles();
            for (File file : files) {
                lsize += file.length();
            }
        }
        double d = lsize > 0 ? (lsize / (1024.0 * 1024)) : 0;

        // A fixed locale keeps the decimal point as '.' whatever the device language is.
        return String.format(Locale.CHINA, "%.2fM", d);
    }

}
