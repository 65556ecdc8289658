/*
 * Covers logon through the logon screen. A good account leads to the container screen, with the
 * user, its babies and school stored and the chat client signed in. Empty fields and a wrong
 * password are refused, and a first-time account must set a new password first. nextScreen peeks
 * at the activity a screen asked to start without removing it, so the same start can still be
 * taken later.
 */
package cn.selrilia.android.easyhome.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.hyphenate.chat.EMClient;
import com.lanratra.android.common.persist.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.selrilia.android.easyhome.family.ui.activity.ContainerActivity;
import cn.selrilia.android.easyhome.family.ui.activity.UserChooseBabyActivity;
import cn.selrilia.android.easyhome.family.ui.activity.UserInitPassActivity;
import cn.selrilia.android.easyhome.family.ui.activity.UserLogonActivity;

/** Logon through UserLogonActivity and MainerService (dispatch, authorize, sign-in) against the stand-in. */
public class LogonJobTest extends AppTestBase {

	private static String nextScreen(Activity a) {
		// Throws if no activity was started, so the caller must know one was.
		return shadowOf(a).peekNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void logonStoresUserLoadsBabiesAndSchoolAndSignsInToChat() {
		// Logging the chat client out first means the chat user checked below can only come from
		// this logon.
		EMClient.getInstance().logout(false);
		Activity a = logon("13800000001", "123456");

		assertEquals(ContainerActivity.class.getName(), nextScreen(a));
		User stored = app.getUser(1001);
		assertEquals("王芳", stored.getUserRealName());
		assertEquals("13800000001", stored.getUserAccount());
		// A returning account that is active and logs on by itself.
		assertTrue(stored.isAutoLogin() && stored.isActive() && !stored.isFreshman());
		// User 1001 has two babies; 301 is one of them, with its class.
		assertEquals(2, app.getBabies(1001).size());
		assertEquals("王小明", app.getBaby(301).getBabyName());
		assertEquals("大一班", app.getBaby(301).getClassName());
		assertEquals("阳光幼儿园", app.getSchool(1).getSchoolName());
		// The chat account name carries the user id 1001.
		assertEquals("eh.1001.prnt", EMClient.getInstance().getCurrentUser());
	}

	@Test
	public void emptyAccountOrPasswordAndWrongPasswordAreRefused() {
		Activity a = launch(UserLogonActivity.class, null);
		// The fields are checked one at a time before anything is sent, so these toasts are read
		// at once without waiting.
		click(a, R.id.btn_user_logon);
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());

		setText(a, R.id.edit_login_account, "13800000001");
		click(a, R.id.btn_user_logon);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		setText(a, R.id.edit_login_passwd, "654321");
		click(a, R.id.btn_user_logon);
		// The wrong password is refused by the server, so the toast is polled.
		assertTrue(waitFor(() -> "登录失败:用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(a).peekNextStartedActivity());
		// A refused logon starts no screen and stores no user.
		assertNull(app.getUser_2());
	}

	@Test
	public void firstLogonSetsThePassword() throws Exception {
		Activity a = logon("13800000002", "888888");
		// This account must change its password on its first logon.
		assertEquals(UserInitPassActivity.class.getName(), nextScreen(a));

		Activity init = next(a);
		setText(init, R.id.edit_initpass_old, "888888");
		setText(init, R.id.edit_initpass_pass1, "abcd1234");
		setText(init, R.id.edit_initpass_pass2, "abcd1235");
		click(init, R.id.btn_initpass_execute);
		// Two different new passwords are refused on the screen, before any request.
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

		setText(init, R.id.edit_initpass_pass2, "abcd1234");
		click(init, R.id.btn_initpass_execute);
		// A successful change starts the baby chooser.
		assertTrue(waitFor(() -> shadowOf(init).peekNextStartedActivity() != null));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(UserChooseBabyActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());

		// the server now takes the new password, and no longer asks for a change
		assertEquals(ContainerActivity.class.getName(), nextScreen(logon("13800000002", "abcd1234")));
	}
}
