/*
 * Checks what the application has done by the time a test starts: the broadcast it sent, the
 * subscriber it put on the EventBus, and the server addresses it stored in shared preferences.
 */
package cn.selrilia.android.easyhome.family.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import cn.selrilia.android.easyhome.family.AppTestBase;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.event.EventUserLogonReq;

import de.greenrobot.event.EventBus;

/** The application as the system creates it from the manifest: MyKidApplication.onCreate through MainerApplication. */
public class MyKidApplicationTest extends AppTestBase {

	@Test
	public void startsFromTheManifest() throws Exception {
		boolean announced = false;
		for (Intent i : shadowOf(app).getBroadcastIntents())
			announced |= "cn.selrilia.android.easyhome.family.action.message".equals(i.getAction());
		assertTrue(announced);

		// the service the application started is on the bus, and took the server addresses from the dispatch
		assertTrue(EventBus.getDefault().hasSubscriberForEvent(EventUserLogonReq.class));
		// waitFor allows for the addresses being saved after startup rather than during it; the
		// stored value must then equal the dispatch server URL.
		assertTrue(waitFor(() -> app.getSharedPreferences(IConfig.SHARE_PREF_FILENAME, 0).getString(IConfig.SHARE_PREF_PARAM_APIS, null) != null));
		assertEquals(app.getDispServerURL(), app.getSharedPreferences(IConfig.SHARE_PREF_FILENAME, 0).getString(IConfig.SHARE_PREF_PARAM_APIS, null));
	}
}
