package com.lanratra.android.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import cc.zuv.utility.DigestCoder;
import cn.selrilia.android.easyhome.family.AppTestBase;

import com.lanratra.android.common.event.EventUserAuthorizeReq;
import com.lanratra.android.common.event.EventUserAuthorizeRes;
import com.lanratra.android.common.event.EventUserLogonReq;
import com.lanratra.android.common.event.EventUserLogonRes;
import com.lanratra.android.common.persist.User;

import de.greenrobot.event.EventBus;

/** MainerService's logon handler, driven through EventBus as the logon screen drives it, against the API stand-in. */
public class MainerServiceTest extends AppTestBase {

	/** Takes the results the service posts. */
	public static class Results {
		public volatile EventUserAuthorizeRes authorize;
		public volatile EventUserLogonRes logon;

		public void onEventMainThread(EventUserAuthorizeRes res) { authorize = res; }
		public void onEventMainThread(EventUserLogonRes res) { logon = res; }
	}

	private final Results results = new Results();

	@Before
	public void subscribe() {
		EventBus.getDefault().register(results);
	}

	/** Asks for a nonce, then logs on with it (the password as MD5, as UserLogonActivity sends it). */
	private EventUserLogonRes logonByEvents(String account, String password) {
		String encpass = DigestCoder.getHexString(DigestCoder.Digest("MD5", password));
		EventBus.getDefault().post(new EventUserAuthorizeReq(account, encpass, false, false, app.getUserType()));
		assertTrue(waitFor(() -> results.authorize != null));
		assertEquals(1, results.authorize.getResultCode());
		EventBus.getDefault().post(new EventUserLogonReq(results.authorize.getNonce(), account, encpass, false, false,
				app.getGeTuiClientId(), app.getUserType()));
		assertTrue(waitFor(() -> results.logon != null));
		return results.logon;
	}

	@Test
	public void logonStoresTheUserAndPostsSuccess() {
		EventUserLogonRes res = logonByEvents("13800000001", "123456");
		assertEquals(1, res.getResultCode());
		assertEquals("登录成功", res.getResultMsg());
		assertFalse(res.isNeedChgPass());

		User user = app.getUser_2();
		assertEquals(1001, user.getUserId());
		assertEquals("13800000001", user.getUserAccount());
		assertEquals("王芳", user.getUserRealName());
		assertEquals("小明妈妈", user.getUserNickName());
		assertNotNull(app.getToken());
		assertEquals(app.getToken(), user.getUserToken());
		assertTrue(app.getTtl() > System.currentTimeMillis());
		assertTrue(app.isUserLogined());
		// stored in the database, as the next start reads it
		assertEquals(app.getToken(), app.getUser(1001).getUserToken());
	}

	@Test
	public void failedLogonPostsTheFailure() {
		EventUserLogonRes res = logonByEvents("13800000001", "654321");
		assertEquals(0, res.getResultCode());
		assertEquals("用户名或密码错误", res.getResultMsg());
		assertNull(app.getUser_2());
		assertNull(app.getToken());
		assertFalse(app.isUserLogined());

		// without a nonce the service asks nothing of the server
		results.logon = null;
		EventBus.getDefault().post(new EventUserLogonReq(null, "13800000001", "x", false, false, "", app.getUserType()));
		assertTrue(waitFor(() -> results.logon != null));
		assertEquals(0, results.logon.getResultCode());
		assertEquals("参数错误", results.logon.getResultMsg());
	}
}
