/*
 * Runs the baby and relation screens against the API server: choosing a baby and then a relation
 * at first logon, changing both from the profile tab, inviting a family member by phone, and the
 * verification code countdown. Results are checked on screen and also through relation, which
 * reads the server's record with the app's own SmartClient. A choice that shows locally but never
 * reaches the server therefore fails the test.
 */
package cn.selrilia.android.easyhome.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.selrilia.android.easyhome.family.ui.activity.ContainerActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileChooseBabyActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileEnterPhoneNumberActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileEnterVerificationCodeActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileInviteChooseRelationActivity;
import cn.selrilia.android.easyhome.family.ui.activity.UserChooseBabyActivity;
import cn.selrilia.android.easyhome.family.ui.activity.UserChooseRelationActivity;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.response.impl.NsmUsersBabysGet;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;

/** Choosing the baby and the relation (first time and in the profile), and inviting a family member. */
public class BabyRelationJobTest extends AppTestBase {

	/** The relation the stand-in holds between the user and the baby, read with the app's own client. */
	private String relation(long userid, long babyid) {
		// Asks the server for the user's babies and returns the relation stored for babyid, or
		// null when that baby is not among them.
		NsmUsersBabysGet babys = new SmartClient(app).getc(app.getApisServerURL() + "/nsm/users/" + userid + "/babys",
				new SmartParams(), NsmUsersBabysGet.class);
		for (NsmUsersBabysGet.Item item : babys.getData().getBabys())
			if (item.getBabyid() == babyid) return item.getRelation();
		return null;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private void clickItem(Activity a, int id, int position) {
		AdapterView<?> list = a.findViewById(id);
		// Items load in the background, so the click waits for an adapter that holds more than
		// position items.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position));
		shadowOf(list).performItemClick(position);
	}

	@Test
	public void chooseBabyThenOwnRelation() throws Exception {
		// Logon's request for the next screen is taken and dropped, and the test opens the baby
		// chooser itself.
		shadowOf(logon("13800000001", "123456")).getNextStartedActivity();
		Activity choose = launch(UserChooseBabyActivity.class, null);
		clickItem(choose, R.id.gv_fcc, 0);
		Dialog sure = ShadowDialog.getLatestDialog();
		assertEquals("你已经选择了关注的宝宝是: 王小明", text(sure, R.id.tv_choosechild_msg));
		sure.findViewById(R.id.bt_choosechild_determine).performClick();
		// Confirming the dialog stores the first baby, 301, as the user's last baby.
		assertEquals(301, app.getUser_2().getLastBabyId());

		Activity relation = next(choose);
		assertTrue(relation instanceof UserChooseRelationActivity);
		// Item 6 opens a dialog for typing a relation of one's own.
		clickItem(relation, R.id.gv_fcr_relation, 6);
		Dialog other = ShadowDialog.getLatestDialog();
		((TextView) other.findViewById(R.id.et_dialogcontent)).setText("妈妈");
		other.findViewById(R.id.bt_determine_dialogcontent).performClick();
		// A relation that already exists is refused and the dialog shows the error; the second
		// button then takes the user back to typing.
		assertEquals("妈妈已存在，请重新输入", text(other, R.id.tv_dialogcontent));
		other.findViewById(R.id.bt_redetermine_dialogcontent).performClick();
		((TextView) other.findViewById(R.id.et_dialogcontent)).setText("干妈");
		other.findViewById(R.id.bt_determine_dialogcontent).performClick();
		assertEquals("你已经确认身份为 王小明 的干妈", text(other, R.id.tv_dialogcontent));
		// After a confirmation, the same button submits the typed relation, and the screen then
		// asks for the main screen.
		other.findViewById(R.id.bt_redetermine_dialogcontent).performClick();

		assertTrue(waitFor(() -> shadowOf(relation).peekNextStartedActivity() != null));
		assertEquals(ContainerActivity.class.getName(), shadowOf(relation).getNextStartedActivity().getComponent().getClassName());
		// The new relation reached the server for baby 301.
		assertEquals("干妈", relation(1001, 301));
	}

	/** Logs on and opens the main screen on the profile tab. */
	private ContainerActivity profile() throws Exception {
		Activity a = logon("13800000001", "123456");
		startServices();
		ContainerActivity c = (ContainerActivity) next(a);
		c.findViewById(R.id.tv_tab_profile).performClick();
		// The profile tab's views appear only after the tab has loaded, so the test waits for one
		// of them.
		assertTrue(waitFor(() -> c.findViewById(R.id.tv_profile_mychild) != null));
		return c;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void changeBabyAndRelationFromProfileTab() throws Exception {
		ContainerActivity c = profile();
		assertEquals("王小明", text(c, R.id.tv_profile_mychild));
		assertEquals("妈妈", text(c, R.id.tv_profile_relation));

		click(c, R.id.rl_profile_mychild);
		// The intent is peeked before next() takes it, so the result can be matched to the request
		// it answers.
		Intent ask = shadowOf(c).peekNextStartedActivity();
		Activity babys = next(c);
		assertTrue(babys instanceof ProfileChooseBabyActivity);
		clickItem(babys, R.id.lv_mychild, 1);
		assertTrue(babys.isFinishing());
		// The finished screen's result code and intent are handed to the main screen by hand, as
		// the answer to the request peeked above.
		shadowOf(c).receiveResult(ask, shadowOf(babys).getResultCode(), shadowOf(babys).getResultIntent());
		assertEquals("王小红", text(c, R.id.tv_profile_mychild));
		assertEquals(302, app.getUser_2().getLastBabyId());

		click(c, R.id.rl_profile_relation);
		Intent ask2 = shadowOf(c).peekNextStartedActivity();
		Activity relation = next(c);
		// The screen opens with the current relation checked.
		assertTrue(((RadioButton) relation.findViewById(R.id.rb_relation_mother)).isChecked());
		relation.findViewById(R.id.rb_relation_grandma).performClick();
		// The screen may finish some time after the click, so the test waits for it.
		assertTrue(waitFor(relation::isFinishing));
		shadowOf(c).receiveResult(ask2, shadowOf(relation).getResultCode(), shadowOf(relation).getResultIntent());
		assertEquals("奶奶", text(c, R.id.tv_profile_relation));
		assertEquals("奶奶", relation(1001, 302));
		// The relation is kept per baby: the new one was stored for 302, and 301 keeps its own.
		assertEquals("妈妈", relation(1001, 301));
	}

	@Test
	public void inviteFamilyMemberByPhone() throws Exception {
		ContainerActivity c = profile();
		User user = app.getUser_2();
		// The last baby is switched to 302 in the application directly, so the invitation is for
		// that baby.
		user.setLastBabyId(302);
		app.setUser(user);

		click(c, R.id.bt_profile_invitation);
		Activity choose = next(c);
		assertTrue(choose instanceof ProfileInviteChooseRelationActivity);
		choose.findViewById(R.id.rb_relation_father).performClick();
		Activity phone = next(choose);
		assertTrue(phone instanceof ProfileEnterPhoneNumberActivity);
		// Seven digits are refused with a toast.
		setText(phone, R.id.et_epn_phonenumber, "1380000");
		click(phone, R.id.bt_epn_next);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		setText(phone, R.id.et_epn_phonenumber, "13800000002");
		click(phone, R.id.bt_epn_next);
		// The success toast comes only after the server answers, hence the wait.
		assertTrue(waitFor(() -> "已成功发送邀请".equals(ShadowToast.getTextOfLatestToast())));

		// the invited father now has the baby too
		assertEquals("爸爸", relation(1002, 302));
	}

	@Test
	public void verificationCodeScreenCountsDown() {
		// The number the code was sent to comes in the intent's phonenumber extra, and the first
		// hint shows it.
		Intent intent = new Intent(app, ProfileEnterVerificationCodeActivity.class);
		intent.putExtra("phonenumber", "13800000002");
		Activity a = launch(ProfileEnterVerificationCodeActivity.class, intent);
		assertEquals("验证码已发送至13800000002", ((TextView) a.findViewById(R.id.tv_evc_hint1)).getText().toString());
		setText(a, R.id.et_evc_verificationcode, "1234");
		click(a, R.id.bt_evc_determine);
		assertEquals("验证", ShadowToast.getTextOfLatestToast());
		// The main looper drives the resend countdown, and waitFor keeps it running until the hint
		// shows 59.
		assertTrue(waitFor(() -> "重新发送 (59)".equals(((TextView) a.findViewById(R.id.tv_evc_hint2)).getText().toString())));
		// While it counts down, the confirm button is not clickable.
		assertTrue(!a.findViewById(R.id.bt_evc_determine).isClickable());
	}
}
