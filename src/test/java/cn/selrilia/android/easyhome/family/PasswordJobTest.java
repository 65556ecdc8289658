/*
 * Drives the password recovery and change screens against the API server, reading the SMS code it
 * generated through ApiServer.getSmsCode instead of a phone. askCode and reset walk the recovery
 * screens in order: the logon screen's link, the mobile form, the code form and the new-password
 * form, each reached with next from the one before. The tests check the outcome through toasts and
 * by logging on again with the new password.
 */
package cn.selrilia.android.easyhome.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.selrilia.android.easyhome.family.ui.activity.ContainerActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfilePasswordSetupActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileSettingActivity;
import cn.selrilia.android.easyhome.family.ui.activity.UserFindPassActivity;
import cn.selrilia.android.easyhome.family.ui.activity.UserFindPassResetActivity;
import cn.selrilia.android.easyhome.family.ui.activity.UserFindPassVerifyActivity;
import cn.selrilia.android.easyhome.family.ui.activity.UserLogonActivity;

/** Finding the password by SMS code from the logon screen, and changing it in the profile. */
public class PasswordJobTest extends AppTestBase {

	/**
	 * reset asserts that the verify screen names this mobile, so the recovery helpers only fit
	 * this account.
	 */
	private static final String MOBILE = "13800000001";

	/** "Forgot password" on the logon screen, the mobile typed in: returns the screen that asked for the SMS code. */
	private Activity askCode(Activity logon, String mobile) throws Exception {
		click(logon, R.id.tv_forget_pass);
		Activity find = next(logon);
		assertTrue(find instanceof UserFindPassActivity);
		setText(find, R.id.edit_findpass_mobile, mobile);
		// Submitting only asks for the code; the verify screen opens later, and reset waits for
		// it.
		click(find, R.id.btn_findpass_execute);
		return find;
	}

	/** The code typed on the verify screen, then the new password twice on the reset screen: returns that screen. */
	private Activity reset(Activity find, String code, String password) throws Exception {
		// Waits because the verify screen starts only after the server has answered the code
		// request.
		assertTrue(waitFor(() -> shadowOf(find).peekNextStartedActivity() != null));
		Activity verify = next(find);
		assertTrue(verify instanceof UserFindPassVerifyActivity);
		// Precondition: the code was asked for MOBILE, since the message must name it.
		assertEquals("验证码已发送至: " + MOBILE, ((TextView) verify.findViewById(R.id.tv_findpass_message)).getText().toString());
		setText(verify, R.id.edit_findpass_smscode, code);
		click(verify, R.id.btn_findpass_execute);
		Activity reset = next(verify);
		assertTrue(reset instanceof UserFindPassResetActivity);
		setText(reset, R.id.edit_initpass_pass1, password);
		// The same password goes into both fields, so the screen's match check passes.
		setText(reset, R.id.edit_initpass_pass2, password);
		click(reset, R.id.btn_initpass_execute);
		return reset;
	}

	@Test
	public void findPasswordBySmsCode() throws Exception {
		Activity logon = launch(UserLogonActivity.class, null);
		Activity find = askCode(logon, MOBILE);
		// The code exists on the server only after the request arrives, so it is polled for before
		// being read.
		assertTrue(waitFor(() -> ApiServer.getSmsCode(MOBILE) != null));
		Activity reset = reset(find, ApiServer.getSmsCode(MOBILE), "abcd1234");
		// A successful reset finishes the screen; the toast is read only after that.
		assertTrue(waitFor(reset::isFinishing));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// back on the logon screen, the new password logs on
		setText(logon, R.id.edit_login_account, MOBILE);
		setText(logon, R.id.edit_login_passwd, "abcd1234");
		click(logon, R.id.btn_user_logon);
		// The main screen starts only when the server accepts the new password.
		assertTrue(waitFor(() -> shadowOf(logon).peekNextStartedActivity() != null));
		assertEquals(ContainerActivity.class.getName(), shadowOf(logon).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unknownMobileAndWrongCodeAreRefused() throws Exception {
		Activity find = askCode(launch(UserLogonActivity.class, null), "13812345678");
		// An unregistered mobile gets the toast and the form stays open, so it is reused below.
		assertTrue(waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(find.isFinishing());

		setText(find, R.id.edit_findpass_mobile, MOBILE);
		click(find, R.id.btn_findpass_execute);
		assertTrue(waitFor(() -> ApiServer.getSmsCode(MOBILE) != null));
		// Chooses a code sure to differ from the real one: if the server sent 000000, 111111 is
		// typed, otherwise 000000.
		String wrong = "000000".equals(ApiServer.getSmsCode(MOBILE)) ? "111111" : "000000";
		Activity reset = reset(find, wrong, "abcd1234");
		assertTrue(waitFor(() -> "修改失败:验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		// The refused reset leaves its screen open for another try.
		assertFalse(reset.isFinishing());
	}

	@Test
	public void changePasswordInProfile() throws Exception {
		// getNextStartedActivity takes the main screen's intent off the queue; settings is
		// launched directly instead.
		shadowOf(logon(MOBILE, "123456")).getNextStartedActivity();
		Activity setting = launch(ProfileSettingActivity.class, null);
		click(setting, R.id.bt_seting_changepassword);
		Activity setup = next(setting);
		assertTrue(setup instanceof ProfilePasswordSetupActivity);
		// The wrong current password goes in first; the new fields stay filled, so the second try
		// changes only this one.
		setText(setup, R.id.et_nowpassword_changepassword, "654321");
		setText(setup, R.id.et_newpassword_changepassword, "abcd1234");
		setText(setup, R.id.et_repeatinput_changepassword, "abcd1234");
		click(setup, R.id.bt_determine_changepassword);
		assertTrue(waitFor(() -> "密码修改失败".equals(ShadowToast.getTextOfLatestToast())));

		setText(setup, R.id.et_nowpassword_changepassword, "123456");
		click(setup, R.id.bt_determine_changepassword);
		assertTrue(waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(setup.isFinishing());

		// Logging on again with the new password must yield an activity.
		assertNotNull(logon(MOBILE, "abcd1234"));
	}
}
