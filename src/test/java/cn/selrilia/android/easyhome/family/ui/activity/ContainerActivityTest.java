package cn.selrilia.android.easyhome.family.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import cn.selrilia.android.easyhome.family.AppTestBase;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.ui.fragment.FragmentGroupPrivate;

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

	private static final String[] TITLES = { "班级圈", "通知", "发现", "我的" };
	/** A view of each tab's page: the class's posts, the informs, the discover list, my profile. */
	private static final int[] PAGES = { R.id.xlv_classring_share, R.id.lv_list_info, R.id.lv_discover, R.id.tv_profile_name };

	/** The tab's title and page are shown, and no other page. */
	private static void assertShows(ContainerActivity a, int tab) {
		assertEquals(tab, a.getCurrentTab());
		assertEquals(TITLES[tab], shownTitle(a));
		for (int i = 0; i < PAGES.length; i++) {
			View page = a.findViewById(PAGES[i]);
			assertEquals("page " + i + " on tab " + tab, i == tab, page != null && page.isShown());
		}
	}

	@Test
	public void openIndexSelectsTheTabAndEachTabShowsItsPage() throws Exception {
		Activity logon = logon("13800000001", "123456");
		for (int i = 0; i < TITLES.length; i++)
			assertShows(launch(ContainerActivity.class, new Intent(app, ContainerActivity.class).putExtra("openIndex", i)), i);
		ContainerActivity a = launch(ContainerActivity.class, new Intent(app, ContainerActivity.class).putExtra("openIndex", 9));
		assertShows(a, ContainerActivity.TAB_CLASSRING);

		// as the logon opens it: the class ring; then each tab by a tap
		a = (ContainerActivity) next(logon);
		assertShows(a, ContainerActivity.TAB_CLASSRING);
		int[] tabs = { R.id.tv_tab_inform, R.id.tv_tab_discover, R.id.tv_tab_profile, R.id.tv_tab_classring };
		for (int i = 0; i < tabs.length; i++) {
			click(a, tabs[i]);
			assertShows(a, (i + 1) % 4);
			assertTrue(a.findViewById(tabs[i]).isSelected());
		}
		// on the class ring, "我的收藏" shows my favourite photos, by week, month or year
		click(a, R.id.rb_classring_private);
		assertFalse(a.findViewById(R.id.xlv_classring_share).isShown());
		assertTrue(a.findViewById(R.id.rg_favor_types).isShown());
		boolean favorites = false;
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			favorites |= f instanceof FragmentGroupPrivate && f.isVisible();
		assertTrue(favorites);
		click(a, R.id.tv_tab_profile);
		assertEquals("王小明", ((TextView) a.findViewById(R.id.tv_profile_mychild)).getText().toString());
	}
}
