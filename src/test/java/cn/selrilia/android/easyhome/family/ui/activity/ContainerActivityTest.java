package cn.selrilia.android.easyhome.family.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.selrilia.android.easyhome.family.AppTestBase;
import cn.selrilia.android.easyhome.family.R;

/** Job 6: the main screen's tabs, chosen by openIndex or by a tap, each showing its page. */
public class ContainerActivityTest extends AppTestBase {

	/** The title the user sees: the screen's title bar, or the shown page's own. */
	private static String shownTitle(View v) {
		if (!v.isShown()) return null;
		if (v.getId() == R.id.label_tv_title) return ((TextView) v).getText().toString();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = shownTitle(((ViewGroup) v).getChildAt(i));
				if (t != null) return t;
			}
		return null;
	}

	private static String shownTitle(Activity a) {
		return shownTitle(a.getWindow().getDecorView());
	}

	@Test
	public void openIndexSelectsTheTabAndEachTabShowsItsPage() throws Exception {
		Activity logon = logon("13800000001", "123456");
		String[] titles = { "班级圈", "通知", "发现", "我的" };
		for (int i = 0; i < titles.length; i++) {
			ContainerActivity a = launch(ContainerActivity.class, new Intent(app, ContainerActivity.class).putExtra("openIndex", i));
			assertEquals(i, a.getCurrentTab());
			assertEquals(titles[i], shownTitle(a));
		}
		ContainerActivity a = launch(ContainerActivity.class, new Intent(app, ContainerActivity.class).putExtra("openIndex", 9));
		assertEquals(ContainerActivity.TAB_CLASSRING, a.getCurrentTab());

		// as the logon opens it: the class ring; then each tab by a tap
		a = (ContainerActivity) next(logon);
		assertEquals(ContainerActivity.TAB_CLASSRING, a.getCurrentTab());
		int[] tabs = { R.id.tv_tab_inform, R.id.tv_tab_discover, R.id.tv_tab_profile, R.id.tv_tab_classring };
		for (int i = 0; i < tabs.length; i++) {
			click(a, tabs[i]);
			assertEquals((i + 1) % 4, a.getCurrentTab());
			assertTrue(a.findViewById(tabs[i]).isSelected());
			assertEquals(titles[(i + 1) % 4], shownTitle(a));
		}
		click(a, R.id.tv_tab_profile);
		assertEquals("王小明", ((TextView) a.findViewById(R.id.tv_profile_mychild)).getText().toString());

		// the discover list opens its screens
		click(a, R.id.tv_tab_discover);
		ListView list = (ListView) a.findViewById(R.id.lv_discover);
		assertEquals(5, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals(DiscoverLeaveCaseListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
