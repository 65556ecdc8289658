/*
 * Base for the app's job tests. Before each test it starts ApiServer on the port named by the
 * manifest's ZUV_DISPATCH_URL, grants permissions and starts the services the application asked
 * for. After each test it destroys those services and clears static state that Robolectric's
 * sandbox would carry into the next test. In between, next and launch act as the system does: they
 * take the intent a screen asked for, destroy finished screens and build the activity the intent
 * names. waitFor is how tests let background work finish, and a shadowed Toast.makeText gives text
 * toasts a view.
 */
package cn.selrilia.android.easyhome.family;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToastPresenter;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.DiscoverItem;
import cn.selrilia.android.easyhome.family.ui.activity.UserLogonActivity;
import com.lanratra.android.common.persist.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import de.greenrobot.event.EventBus;

/**
 * Runs the app as its host would: the API stand-in on the address the manifest's ZUV_DISPATCH_URL names, the
 * application created from the manifest by Robolectric, the permissions the user grants, and the services the
 * application starts built and started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.ShadowTextToast.class)
public abstract class AppTestBase {

	protected MyKidApplication app;
	/**
	 * Controllers of the services built so far, one per class; stopHost destroys them.
	 */
	private final List<ServiceController<? extends Service>> services = new ArrayList<>();
	/**
	 * Activities built by launch, kept so that closeFinished can destroy the ones that finish.
	 */
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	/**
	 * Stays null until mediaStore() first builds the provider, and only marks that it was built.
	 */
	private FakeMediaProvider mediaStore;

	@Before
	public void startHost() throws Exception {
		app = (MyKidApplication) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE);
		ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
		// The server is started on the port of the URL the app's requests are addressed to; the
		// rest of the URL is not used.
		ApiServer.start(Uri.parse(info.metaData.getString("ZUV_DISPATCH_URL")).getPort());
		// Picks up the services the application started while it was being created.
		startServices();
	}

	@After
	public void stopHost() throws Exception {
		// Every service built during the test is destroyed, including those that later
		// startServices calls in the test added.
		for (ServiceController<? extends Service> s : services) s.destroy();
		// the next test starts from the seed data, not from what this one posted
		ApiServer.stop();
		// the sandbox keeps static state between tests: a new test starts with an empty bus
		Field f = EventBus.class.getDeclaredField("defaultInstance");
		// Clearing the private field makes the next EventBus.getDefault() build a new bus, so
		// subscribers registered in this test do not receive the next test's events.
		f.setAccessible(true);
		f.set(null, null);
		// and the image loader the application sets up anew, with the new test's folders
		ImageLoader.getInstance().destroy();
	}

	/** Builds and starts each service the app asked for since the last call, as the system would. */
	@SuppressWarnings("unchecked")
	protected void startServices() throws Exception {
		Intent intent;
		// Each call takes one intent off the application's queue, so every request is handled
		// once.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
			// An intent that no declared service answers is dropped.
			if (ri == null) continue;
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(ri.serviceInfo.name);
			boolean running = false;
			for (ServiceController<? extends Service> s : services) running |= s.get().getClass() == cls;
			// A class that is already running gets no second instance and no further startCommand.
			// New services get start ids 1, 2, 3 in the order they are built.
			if (!running) services.add(Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1));
		}
	}

	/** Runs the main looper, the app's background threads and the stand-in until cond holds (30 s at most). */
	protected boolean waitFor(BooleanSupplier cond) {
		// Background threads and the server run on real time, so the deadline uses the wall clock
		// and the loop sleeps 20 ms between idles.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean()) return true;
			// An interrupt ends the wait as a failure.
			try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
		}
		// One last check, so that a condition met right at the deadline still counts.
		return cond.getAsBoolean();
	}

	/** Starts the activity that from asked for last, as the system would, and returns it. */
	protected Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Screens started with the application context land on the application's queue, which is
		// checked second; the method returns null when neither queue holds an intent.
		if (intent == null) intent = shadowOf(app).getNextStartedActivity();
		if (intent == null) return null;
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return launch(cls, intent);
	}

	/** Logs on, opens the discover tab of the main screen and the entry named there. */
	protected Activity openDiscover(String name) throws Exception {
		Activity a = logon("13800000001", "123456");
		startServices();
		Activity c = next(a);
		// the class ring's first load shares its loading dialog with the screen opened next
		assertLoadsDone();
		click(c, R.id.tv_tab_discover);
		ListView lv = (ListView) c.findViewById(R.id.lv_discover);
		// Every entry with the name is clicked. If none matches, nothing is clicked, and next
		// still reads whatever the queues hold.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (name.equals(((DiscoverItem) lv.getAdapter().getItem(i)).getName()))
				lv.performItemClick(null, i, i);
		return next(c);
	}

	/** Waits until no loading dialog shows: the screens' loads share one, and the user waits for it to close. */
	protected void assertLoadsDone() {
		// Every dialog shown so far is checked, so an older dialog that is still showing also
		// holds up the wait.
		if (!waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing())))
			throw new AssertionError("a load did not come back");
	}

	/** Destroys the activities that finished (as the system would, so they leave the bus), then starts cls. */
	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		closeFinished();
		// setup runs create, start and resume and makes the window visible, so the screen's views
		// can be clicked at once.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		activities.add(c);
		return c.get();
	}

	/**
	 * Logs on as a user would: account and password typed into UserLogonActivity, the logon button pressed; waits
	 * until the screen asks for the next one (ContainerActivity, or UserInitPassActivity on a first logon) and the
	 * user's babies and school are loaded. Returns the logon screen: next(it) starts the screen it asked for.
	 */
	protected Activity logon(String account, String password) {
		Activity a = launch(UserLogonActivity.class, null);
		setText(a, R.id.edit_login_account, account);
		setText(a, R.id.edit_login_passwd, password);
		click(a, R.id.btn_user_logon);
		// peek leaves the requested intent on the queue, so that next(a) can take it.
		if (!waitFor(() -> {
			User u = app.getUser_2();
			// Besides that request, the stored user must have a last baby id above zero, and the
			// application must know the school of the user's last school id.
			return shadowOf(a).peekNextStartedActivity() != null && u != null && u.getLastBabyId() > 0
					&& app.getSchool(u.getLastSchoolId()) != null;
		})) throw new AssertionError("logon of " + account + " did not reach the next screen");
		return a;
	}

	/** Destroys the activities that finished, as the system does when the user leaves them (they leave the bus). */
	protected void closeFinished() {
		// The loop iterates over a copy, because finished controllers are removed from the list
		// during the loop.
		for (ActivityController<? extends Activity> c : new ArrayList<>(activities))
			if (c.get().isFinishing()) {
				activities.remove(c);
				c.pause().stop().destroy();
			}
		// Runs the work the destroyed screens posted before the caller goes on.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Puts a picture (image bytes, e.g. a small PNG) into the device's media store as the camera or a download
	 * would: a row in MediaStore.Images and its file where the store puts it (Robolectric's FakeMediaProvider, set up
	 * on first use); the store's thumbnail of it is the picture itself. Returns the picture's uri.
	 */
	protected Uri putPicture(String name, byte[] image) throws Exception {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// mediaStore() builds the provider first, so the insert reaches it.
		Uri uri = mediaStore().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		// The file is written where the row's DATA column points, and its folders are made first.
		File file = new File(mediaPath(uri));
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), image);
		v.clear();
		// The image row is then updated with its own id under Thumbnails.IMAGE_ID.
		v.put(MediaStore.Images.Thumbnails.IMAGE_ID, ContentUris.parseId(uri));
		mediaStore().update(uri, v, null, null);
		return uri;
	}

	/** The file of a media store row. */
	protected String mediaPath(Uri uri) {
		// Reads DATA from the row's single result; the cursor is closed when the block ends.
		try (Cursor c = mediaStore().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
			c.moveToFirst();
			return c.getString(0);
		}
	}

	/** The device's media store (Robolectric's FakeMediaProvider, set up on first use). */
	protected ContentResolver mediaStore() {
		// The provider is built once and registered under MediaStore.AUTHORITY, after which the
		// application's resolver sends media store calls to it.
		if (mediaStore == null)
			mediaStore = Robolectric.buildContentProvider(FakeMediaProvider.class).create(MediaStore.AUTHORITY).get();
		return app.getContentResolver();
	}

	protected void setText(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		// Idling after the click runs the work that the click posted.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Text toasts as the platform makes them for an app of the manifest's target SDK (28): with a view of their own
	 * (the message in a LinearLayout), which Robolectric's toasts leave out. ToastUtil adds its icon to that view.
	 */
	@Implements(Toast.class)
	public static class ShadowTextToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			// Going through ShadowToast.makeText keeps the text where getTextOfLatestToast finds
			// it; the view is then set from the platform's own text toast layout.
			Toast toast = ShadowToast.makeText(context, text, duration);
			toast.setView(ToastPresenter.getTextToastView(context, text));
			return toast;
		}
	}
}
