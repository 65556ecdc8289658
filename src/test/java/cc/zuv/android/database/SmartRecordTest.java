/*
 * Runs under Robolectric against the database that the application's getDbHelper returns.
 * PushInform rows are saved through SmartRecord and read back with SQL-like where, order and limit
 * strings, and a duplicate notice id is rejected. NoticeMessage rows go in through the
 * application's addNoticeMessage and are read and marked read through NotificationProcessorUtil.
 */
package cc.zuv.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.util.NotificationProcessorUtil;

import com.lanratra.android.common.persist.NoticeMessage;
import com.lanratra.android.common.persist.PushInform;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's database (getDbHelper) with its own beans and the where, order and limit strings its screens and
 * MainerService build.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartRecordTest {

	private MyKidApplication app;
	private SmartRecord db;

	@Before
	public void setUp() {
		app = (MyKidApplication) RuntimeEnvironment.getApplication();
		db = app.getDbHelper();
	}

	/**
	 * The helper's parameters fill the holder, notice id, type, creation date and title. The
	 * content is the title plus 内容, and the other fields are fixed.
	 */
	private PushInform inform(long holder, long nid, int type, long cdate, String title) {
		return new PushInform(11, "王老师", "logo.png", 3, nid, title, title + "内容", type, "p.jpg", cdate, holder, "text");
	}

	@Test
	public void saveFindUpdateDelete() {
		PushInform first = inform(5, 101, 0, 1000, "开学通知");
		db.save(first);
		db.save(inform(5, 102, 0, 2000, "放假通知"));
		db.save(inform(5, 103, 1, 3000, "体检"));
		db.save(inform(6, 104, 0, 4000, "别人的通知"));
		// save writes the generated id back into the bean itself.
		assertTrue(first.getId() > 0);

		// InfoNoticesActivity's page of unread notices, newest first
		List<PushInform> page = db.findAllByWhere(PushInform.class, "holderId=5 and readed=0 and type=0", "createDate desc", "0,10");
		// Only holder 5's unread type-0 rows match: 101 and 102, with 102 first because 2000 is
		// later than 1000. The limit reads as offset,count, so "1,10" below skips to 101.
		assertEquals(2, page.size());
		assertEquals("放假通知", page.get(0).getTitle());
		PushInform read = page.get(1);
		assertEquals(first.getId(), read.getId());
		assertEquals("开学通知内容", read.getContent());
		assertEquals("王老师", read.getFromUserName());
		assertEquals(101, read.getInfromId());
		assertEquals(1000, read.getCreateDate());
		assertEquals("text", read.getFormat());
		assertEquals("开学通知", db.findAllByWhere(PushInform.class, "holderId=5 and readed=0 and type=0", "createDate desc", "1,10").get(0).getTitle());

		read.setReaded(true);
		// After this update, holder 5's unread rows drop from three (101, 102, 103) to two; this
		// count ignores type, unlike the page query.
		db.update(read);
		// MainerService's unread count at logon
		assertEquals(2, db.findAllByWhere(PushInform.class, "holderId=" + 5 + " AND readed=0").size());

		db.delete(read);
		// Deleting 101 leaves 102 and 103 for holder 5, and holder 6's row is untouched.
		assertEquals(2, db.findAllByWhere(PushInform.class, "holderId=5").size());
		assertEquals(1, db.findAllByWhere(PushInform.class, "holderId=6").size());
	}

	@Test
	public void sameNoticeTwiceClashesOnUniqueKey() {
		db.save(inform(5, 201, 0, 1000, "开学通知"));
		// This uses the same infromId, 201, as the first save, so the unique key rejects it and
		// the first row stays.
		assertThrows(SmartRecordException.class, () -> db.save(inform(5, 201, 0, 2000, "重复")));
		List<PushInform> rows = db.findAllByWhere(PushInform.class, "infromId=201");
		assertEquals(1, rows.size());
		assertEquals("开学通知", rows.get(0).getTitle());
	}

	@Test
	public void pushNoticesLatestUnreadAndMarkRead() {
		NoticeMessage older = notice(101, 9);
		NoticeMessage newer = notice(101, 9);
		NoticeMessage other = notice(102, 9);
		NotificationProcessorUtil util = new NotificationProcessorUtil(app);

		// Two rows share 101 and 9, and the newer one, with the higher id, is returned.
		assertEquals(newer.getId(), util.getNoticeMessage(101, 9));
		assertTrue(newer.getId() > older.getId());

		util.updateUnreadState(101);
		// 0 means no unread row remains for 101, and both rows now have state 1.
		assertEquals(0, util.getNoticeMessage(101, 9));
		assertEquals(2, db.findAllByWhere(NoticeMessage.class, "ot=101 AND state=1").size());
		// Rows for 102 are not touched by the update for 101.
		assertEquals(other.getId(), util.getNoticeMessage(102, 9));
	}

	private NoticeMessage notice(int ot, long oi) {
		NoticeMessage m = new NoticeMessage();
		m.setOt(ot);
		m.setOi(oi);
		m.setHead("通知");
		m.setMsg("明天放假");
		// The id is read from m afterwards, so addNoticeMessage must set it on the bean.
		app.addNoticeMessage(m);
		return m;
	}
}
