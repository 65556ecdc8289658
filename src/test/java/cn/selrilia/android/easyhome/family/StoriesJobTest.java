/*
 * Follows the stories feature from the discover tab through four screens: the poster carousel and
 * series list, the full sub-series grid, and the player. Each step waits for server data to reach
 * the views before it reads them. next() moves on to the activity the previous screen started. The
 * test ends by opening the play address itself, to check that the file server answers with a WAV
 * body.
 */
package cn.selrilia.android.easyhome.family;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;

import cc.zuv.android.wspace.widget.imageindicator.ImageIndicatorView;
import cn.selrilia.android.easyhome.family.ui.activity.WebViewer;

/** Stories, from the discover tab: posters, series, sub-series, the player playing a ware. */
public class StoriesJobTest extends AppTestBase {

	@Test
	public void postersSeriesSubSeriesAndPlayingAWare() throws Exception {
		Activity fairy = openDiscover("童话故事");
		// the poster, its picture from the file server; a tap opens it
		ImageIndicatorView posters = (ImageIndicatorView) fairy.findViewById(R.id.indicate_view);
		// Posters arrive asynchronously, so the count is polled before the pager's child is read.
		assertTrue(waitFor(() -> posters.getTotalCount() == 1));
		assertEquals(View.VISIBLE, posters.getVisibility());
		ImageView poster = (ImageView) ((ViewGroup) posters.findViewById(cc.zuv.android.wspace.widget.R.id.view_pager)).getChildAt(0);
		// The picture is loaded after the view exists, so its drawable is awaited separately from
		// the poster count.
		assertTrue(waitFor(() -> poster.getDrawable() != null));
		poster.performClick();
		Intent web = shadowOf(fairy).getNextStartedActivity();
		assertEquals(WebViewer.class.getName(), web.getComponent().getClassName());
		assertEquals("冬季故事会", web.getStringExtra("WEBVIEW.TITLE"));

		// the series: four of its five sub-series, and a link to all
		ListView lv = (ListView) fairy.findViewById(R.id.lv_fairy);
		assertTrue(waitFor(() -> rows(lv) == 1));
		// Position 1, not 0, because Views.row counts headers and the list's pull header sits in
		// front of the first series.
		View row = Views.row(lv, 1);
		assertEquals("睡前故事", text(row, R.id.tv_seri));
		AbsListView grid = (AbsListView) row.findViewById(R.id.gv_sub_series);
		// The row's grid holds four sub-series while the series has five (the full grid below
		// shows five), which is why the more link must be visible.
		assertEquals(4, grid.getCount());
		assertEquals("共2集", text(Views.row(grid, 0), R.id.tv_sub_seri_episode_num));
		View more = row.findViewById(R.id.tv_seri_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();

		Activity subs = next(fairy);
		AbsListView all = (AbsListView) subs.findViewById(R.id.gv_sub_series);
		assertTrue(waitFor(() -> all.getCount() == 5));
		// Row 1 of the full grid is the sub-series whose wares the player below lists.
		assertEquals("童话故事", text(Views.row(all, 1), R.id.tv_sub_seri_title));
		Views.tap(all, 1);

		// the player: the wares of 童话故事; play gives the ware's address on the file server to a media player
		Activity player = next(subs);
		// Waiting on the total text covers the wares loading before the episode grid is read.
		assertTrue(waitFor(() -> "共1集".equals(text(player.getWindow().getDecorView(), R.id.tv_totals))));
		AbsListView wares = (AbsListView) player.findViewById(R.id.gv_episode);
		assertEquals("丑小鸭", text(Views.row(wares, 0), R.id.tv_subseri_title));
		player.findViewById(R.id.iv_player_pause).performClick();
		assertTrue(waitFor(() -> shadowOf(player).peekNextStartedActivity() != null));
		Intent play = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		// The data URI must equal getFileURL for the ware's file name, so the address handed to
		// the media player is built the same way the app builds file addresses.
		assertEquals(app.getFileURL("story1.wav"), play.getDataString());
		HttpURLConnection conn = (HttpURLConnection) new URL(play.getDataString()).openConnection();
		try (InputStream in = conn.getInputStream()) {
			assertEquals("audio/x-wav", conn.getContentType());
			// Only the first four bytes are compared: a WAV file begins with the RIFF tag, so this
			// confirms the format without fixing the body's length.
			assertArrayEquals("RIFF".getBytes(), Arrays.copyOf(in.readAllBytes(), 4));
		}
	}

	// ------------------------------------------------------------

	/** The series the list shows (the pull header and load footer not counted). */
	private static int rows(ListView lv) {
		// Example: a pull header, one series and a load footer give an adapter count of 3, and
		// this returns 1.
		return Views.layout(lv).getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
