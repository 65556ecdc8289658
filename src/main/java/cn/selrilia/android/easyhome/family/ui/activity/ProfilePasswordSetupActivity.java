/*
 * Lets a signed-in user change their account password. The current, new and repeat fields share
 * one text watcher, which switches the confirm button between its enabled and disabled styles. The
 * click handler checks the new password on the device, then posts both passwords as hex MD5
 * digests to the auth server's updatePassword endpoint through a SmartClient built from the
 * application. On success the stored User takes the new digest and the screen closes; on failure a
 * toast is shown, and some status codes hand off to tokenInvalid().
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.zuv.utility.DigestCoder;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.util.UIProgressUtil;

import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;
import com.lanratra.android.common.ui.utility.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfilePasswordSetupActivity extends UBaseActivity implements MyKidConfig {

    private static final Logger logger = LoggerFactory.getLogger(ProfilePasswordSetupActivity.class);

    private MyKidApplication m_application;

    private SmartClient m_smartclient;

    private EditText et_nowpassword_changepassword;

    private EditText et_newpassword_changepassword;

    private EditText et_repeatinput_changepassword;

    private Button bt_determine_changepassword;

    /**
     * Holds the activity itself, so the toasts and the progress dialog inside the anonymous
     * listener and request callbacks get a Context rather than the inner object.
     */
    private Context context = ProfilePasswordSetupActivity.this;

    /**
     * Turns true on the first text change in any field and is never reset here. A tap on the
     * confirm button before anything has been typed therefore does nothing.
     */
    private boolean state = false;


    @Override
    public void prev(Bundle savedInstanceState) {
        super.prev(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        init(R.layout.activity_changepassword);
        initSystemBar(R.color.title_bar_color);
        m_application = (MyKidApplication) getApplication();
        // This client belongs to this activity and is used only by changePassword.
        m_smartclient = new SmartClient(m_application);

        setCenterTitle(R.string.changepassword);
        setLeftImage(R.drawable.ic_main_title_back);
        setLeftTitle(getString(R.string.label_action_mainbar_back), listener);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void find() {
        et_nowpassword_changepassword = (EditText) findViewById(R.id.et_nowpassword_changepassword);
        et_newpassword_changepassword = (EditText) findViewById(R.id.et_newpassword_changepassword);
        et_repeatinput_changepassword = (EditText) findViewById(R.id.et_repeatinput_changepassword);
        bt_determine_changepassword = (Button) findViewById(R.id.bt_determine_changepassword);
    }

    @Override
    public void bind() {

        // One watcher serves every field because it only re-checks the combined state of all
        // three. find() must have run first so these fields are non-null.
        CPTextWatcher cpTextWatcher = new CPTextWatcher();
        et_nowpassword_changepassword.addTextChangedListener(cpTextWatcher);
        et_repeatinput_changepassword.addTextChangedListener(cpTextWatcher);
        et_newpassword_changepassword.addTextChangedListener(cpTextWatcher);
        et_repeatinput_changepassword.addTextChangedListener(cpTextWatcher);
        bt_determine_changepassword.setOnClickListener(listener);

    }

    @Override
    public void rend() {

    }

    @Override
    public void post() {

    }

    /**
     * Both arguments arrive already digested from the click handler. The success branch stores
     * newpass as it is, so the local copy matches what the server received. The progress dialog
     * opened before the call is cancelled in both branches.
     */
    private void changePassword(String oldpass, String newpass) {

        SmartParams params = new SmartParams();
        params.put("username", m_application.getUserAccount());
        params.put("oldpassword", oldpass);
        params.put("newpassword", newpass);

        String url = m_application.getAuthServerURL() + "/account/login/updatePassword";
        m_smartclient.post(url, params, new SmartCallback<Result>() {
            @Override
            public void onSuccess(int statusCode, Result result) {
                UIProgressUtil.cancelProgress();

                //密文用于本地存储密码
                User user = m_application.getUser_2();
                // newpass is the hex digest, not the typed text.
                user.setUserEncpass(newpass);
                m_application.setUser(user);

                Toast.makeText(context, "密码修改成功", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFailure(int statusCode, String message) {

                UIProgressUtil.cancelProgress();

                logger.error("User change password failure : " + statusCode + "," + message);

                Toast.makeText(context, "密码修改失败", Toast.LENGTH_LONG).show();
                // Only status 1006 or 4 leads to tokenInvalid(). Any other failure leaves the user
                // on this screen to try again.
                if (statusCode == 1006 || statusCode == 4) {
                    tokenInvalid();
                }
            }
        }, Result.class);
    }


    /**
     * Enables the button only when all three fields are non-empty and sets its background to
     * match. For example, clearing the repeat field after filling all three disables it again.
     */
    private void listeningInputState() {
        if (!TextUtils.isEmpty(et_nowpassword_changepassword.getText()) &&
                !TextUtils.isEmpty(et_newpassword_changepassword.getText()) &&
                !TextUtils.isEmpty(et_repeatinput_changepassword.getText())) {
            bt_determine_changepassword.setClickable(true);
            bt_determine_changepassword.setBackgroundResource(R.drawable.shape_btn_1);
        } else {
            bt_determine_changepassword.setClickable(false);
            bt_determine_changepassword.setBackgroundResource(R.drawable.bg_btn_style_standard_red_disable);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.bt_determine_changepassword:
                    if (state) {

                        String oldpass = et_nowpassword_changepassword.getText().toString();

                        String newpass1 = et_newpassword_changepassword.getText().toString();

                        String newpass2 = et_repeatinput_changepassword.getText().toString();

                        // Needs at least one ASCII letter and one digit anywhere, over a total of
                        // 8 to 16 characters. The explicit length checks below run first, so in
                        // practice this pattern decides the letter-and-digit rule.
                        String regex = "^(?=.*[a-zA-Z])(?=.*\\d)[a-zA-Z\\d\\D]{8,16}$";


                        User user = m_application.getUser_2();
                        // With no stored user the tap is ignored without any message.
                        if (user != null) {

                            if (StringUtils.IsEmpty(oldpass) || StringUtils.IsEmpty(newpass1) || StringUtils.IsEmpty(newpass2)) {
                                Toast.makeText(context, "请填写完整密码", Toast.LENGTH_LONG).show();
                            } else if ((newpass1.length() < 8) || (newpass2.length() < 8)) {
                                Toast.makeText(context, "请确认密码长度不小于8位", Toast.LENGTH_LONG).show();
                            } else if (newpass1.length() > 16 || newpass2.length() > 16) {
                                Toast.makeText(context, "请确认密码长度不大于16位", Toast.LENGTH_LONG).show();
                            } else if (!newpass1.equals(newpass2)) {
                                Toast.makeText(context, "两次输入密码不一致", Toast.LENGTH_LONG).show();
                            } else if (!newpass2.matches(regex)) {
                                Toast.makeText(context, "密码中至少有一个字母和数字", Toast.LENGTH_LONG).show();
                            } else {

                                UIProgressUtil.showProgress(context);

                                // Both values are MD5-digested and hex-encoded before they leave
                                // the device. The progress dialog shown just above is closed by
                                // the request callbacks.
                                String myoldpass = DigestCoder.getHexString(DigestCoder.Digest("MD5", oldpass));
                                String mynewpass = DigestCoder.getHexString(DigestCoder.Digest("MD5", newpass1));
                                changePassword(myoldpass, mynewpass);
                            }
                        }
                    }
                    break;

                case R.id.main_title_bar_left_btn:
                case R.id.main_title_bar_left_txt:
                    finish();
                    break;

            }
        }
    };


    class CPTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Disables clicks before each edit; afterTextChanged sets the right state again once
            // the edit has been applied.
            bt_determine_changepassword.setClickable(false);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            state = true;
            listeningInputState();
        }
    }

}
