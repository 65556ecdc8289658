/*
 * Collects free-text feedback and posts it to the API server's suggestions endpoint. The request
 * carries the app type, the OS, the installed version code and an empty photo list. The version
 * code is read in rend(). The send button checks the text first, and a successful request clears
 * the field and closes the screen.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfileSettingFeedBackActivity extends UBaseActivity implements IConfig {

    private static final Logger logger = LoggerFactory.getLogger(ProfileSettingFeedBackActivity.class);

    private MyKidApplication m_application;

    private SmartClient m_smartclient;

    private EditText et_feedback_send;
    private Button bt_feedback_send;

    private Context context = ProfileSettingFeedBackActivity.this;

    /**
     * Stays 0 if the package lookup in rend() fails, and then 0 is what the request reports.
     */
    private int appvercode = 0;

    @Override
    public void prev(Bundle savedInstanceState) {
        super.prev(savedInstanceState);
        init(R.layout.activity_profilesettingfeedback);
        initSystemBar(R.color.title_bar_color);
        // The left title reads as cancel and shares the click listener, which closes the screen
        // through main_title_bar_left_txt.
        setLeftTitle(getString(R.string.cancel), listener);
        setCenterTitle(getString(R.string.seting_feedback));

        m_application = (MyKidApplication) getApplication();
        m_smartclient = new SmartClient(m_application);
    }

    @Override
    public void find() {
        et_feedback_send = (EditText) findViewById(R.id.et_feedback_send);
        bt_feedback_send = (Button) findViewById(R.id.bt_feedback_send);
    }

    @Override
    public void bind() {
        bt_feedback_send.setOnClickListener(listener);
    }

    @Override
    public void rend() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            appvercode = packInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void post() {

    }

    @Override
    public void destroy() {

    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.main_title_bar_left_txt://取消
                    finish();
                    break;
                case R.id.bt_feedback_send:

                    // Two checks with separate messages. An empty field gets the first toast,
                    // while whitespace-only input such as "   " passes isEmpty and is caught by
                    // the trimmed comparison.
                    if (TextUtils.isEmpty(et_feedback_send.getText())) {
                        Toast.makeText(context, "请填写反馈意见再提交！", Toast.LENGTH_SHORT).show();
                    } else if ("".equals(et_feedback_send.getText().toString().trim())) {
                        Toast.makeText(context, "请填写有效内容！", Toast.LENGTH_SHORT).show();
                    } else {
                        sendFeedBack();
                    }
                    break;
            }
        }
    };


    private void sendFeedBack() {

        String url = m_application.getApisServerURL() + "/app/reports/suggestions";

        SmartParams params = new SmartParams();
        // The text is sent untrimmed, so leading and trailing spaces reach the server.
        params.put("contents", et_feedback_send.getText().toString());
        params.put("apptype", "parent");
        params.put("ostype", "android");
        params.put("appvercode", appvercode);
        // Always an empty list, so this screen never attaches photos.
        params.put("photofiles", new ArrayList<File>());


        m_smartclient.post(url, params, new SmartCallback<Result>() {
            @Override
            public void onSuccess(int statusCode, Result result) {
                // The field is cleared before finish(), so a send that succeeds leaves no text
                // behind.
                et_feedback_send.setText("");
                Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(int statusCode, String message) {

                // A failure only logs and, for codes 1006 or 4, calls tokenInvalid(). No toast is
                // shown, and the typed text stays so the user can send again.
                logger.error("sendFeedBack failure : " + statusCode + "," + message);

                if (statusCode == 1006 || statusCode == 4) {
                    tokenInvalid();
                }
            }
        }, Result.class);
    }
}
