/*
 * Tests the audio-guide flow: choosing a region and its spots, downloading their tracks, listing
 * downloaded guides by region, and playing, pausing and stopping a track. The backend runs for the
 * whole class. Before each test the temp folder is created, because downloads are saved there.
 * ArticleList is reused with different c_m_sort values: as the region picker, the guide player,
 * and the voice-search picker. A download is confirmed by ReadSQLMusicData returning the saved
 * file name for a guide's number and URL. Media playback depends on registering media info with
 * ShadowMediaPlayer for the exact data source the player will open.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static com.ixvevio.city.Backend.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Audio guides: the regions and spots that have them, downloading (JDDYDownList), the downloaded ones (JDDYCityList), playing (ArticleList). */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
	/**
	 * The same URL must be used both to register the media info and to look up the downloaded
	 * record, or the player and the lookup will not match.
	 */
	private static final String MP3 = "http://m.travelguide.example/mp3/10001.mp3";

	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	@Before
	public void storage() {
		new File(app().PIC_TEMP_PATH).mkdirs(); // splash makes it at the start
	}

	@Test
	public void downloadedGuideIsListedByRegion() throws Exception {
		MoreList more = Robolectric.buildActivity(MoreList.class).setup().get();
		more.findViewById(R.id.lay_morelist_lxdy).performClick();
		JDDYCityList mine = Robolectric.buildActivity(JDDYCityList.class, shadowOf(more).getNextStartedActivity()).setup().get();
		Backend.idle(10);
		// With nothing downloaded yet, the list is empty and a toast explains why.
		assertEquals(0, list(mine).getAdapter().getCount());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您暂时还没有下载过景点导游词"));
		mine.findViewById(R.id.btn_xcpllist_down).performClick();
		Intent pick = shadowOf(mine).getNextStartedActivity();
		// The Intent the download button started is kept, so its result can be handed back to the
		// list later.
		ArticleList regions = Robolectric.buildActivity(ArticleList.class, pick).setup().get();
		assertEquals("北京", row(regions, 0).list_model_title); // the regions that have guides
		assertEquals("杭州", row(regions, 1).list_model_title);
		list(regions).performItemClick(null, 0, 0);
		JDDYDownList spots = Robolectric.buildActivity(JDDYDownList.class, shadowOf(regions).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) spots.findViewById(R.id.gview_xchistorypiclist);
		assertEquals(3, grid.getAdapter().getCount());
		// The adapter's own views are passed so the grid's click handler can toggle each tick.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // 故宫
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1); // 天坛, downloaded after it
		spots.findViewById(R.id.img_xchistorypiclist_ok).performClick();
		// The music frame doubles as the progress panel and stays visible until every ticked spot
		// has finished downloading.
		assertEquals(View.VISIBLE, spots.MusicFramelayout.getVisibility());
		Backend.until(() -> spots.MusicFramelayout.getVisibility() != View.VISIBLE);
		assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(app().PIC_TEMP_PATH + "10001.mp3").isFile());
		// Each guide's record holds its own file name, so two spots in one region never share a
		// file.
		assertEquals("10001.mp3", app().ReadSQLMusicData("1", "", "10001", MP3)); // each guide keeps its own file
		assertEquals("10002.mp3", app().ReadSQLMusicData("1", "", "10002", "http://m.travelguide.example/mp3/10002.mp3"));
		regions.findViewById(R.id.btn_xcpllist_return).performClick();
		// Handing the picker's result back makes the downloaded list reload, and it now shows the
		// region.
		shadowOf(mine).receiveResult(pick, shadowOf(regions).getResultCode(), null);
		assertEquals("北京", row(mine, 0).list_model_title);
		list(mine).performItemClick(null, 0, 0);
		JDDYCityList region = Robolectric.buildActivity(JDDYCityList.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		// Long titles are cut off and end with "...".
		assertEquals("故宫语音导览...", row(region, 0).list_model_title);
		list(region).performItemClick(null, 0, 0);
		Intent guide = shadowOf(region).getNextStartedActivity();
		assertEquals(ArticleList.class.getName(), guide.getComponent().getClassName());
		assertEquals("10001", guide.getStringExtra("c_m_userno"));
		assertEquals(7, guide.getIntExtra("c_m_sort", 0));
	}

	@Test
	public void guidePlaysPausesStopsAndDownloads() throws Exception {
		// Robolectric's media player needs info registered for a data source before it can prepare
		// and play it. Here that is a 60-second track.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ArticleList a = guide(); // as webmain opens a spot's jingdian/music.asp link
		assertEquals(MP3, row(a, 0).list_model_username);
		// The download button shows only while the track is not yet saved.
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_xcpllist_down).getVisibility()); // its one track is not downloaded yet
		list(a).performItemClick(null, 0, 0);
		assertTrue(a.mMediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, a.MusicFramelayout.getVisibility());
		Button play = (Button) a.findViewById(R.id.play_framemusic);
		play.performClick();
		assertFalse(a.mMediaPlayer.isPlaying());
		// Pausing relabels the button to continue, and a second click resumes playback.
		assertEquals("继续", play.getText().toString());
		play.performClick();
		assertTrue(a.mMediaPlayer.isPlaying());
		a.findViewById(R.id.down_framemusic).performClick();
		// The download runs in the background, so the test polls until a record exists.
		Backend.until(() -> !app().ReadSQLMusicData("1", "", "10001", MP3).isEmpty());
		assertEquals("10001.mp3", app().ReadSQLMusicData("1", "", "10001", MP3));
		// Closing the frame stops playback and hides the frame.
		a.findViewById(R.id.img_framemusic).performClick();
		assertFalse(a.mMediaPlayer.isPlaying());
		assertEquals(View.GONE, a.MusicFramelayout.getVisibility());
	}

	@Test
	public void withoutNetworkTheDownloadedFilePlays() throws Exception {
		// A saved record is written first, so the guide plays the local file instead of the URL.
		app().UpdateSQLMusicData("1", "", "10001", "4001", "北京", MP3, "故宫语音导览", "10001.mp3", "", "");
		String file = app().PIC_TEMP_PATH + "10001.mp3";
		// The info is registered for the file path, since that is the source the player opens for
		// a saved track.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Backend.offline();
		ArticleList a = guide();
		assertEquals(View.GONE, a.findViewById(R.id.btn_xcpllist_down).getVisibility());
		// A sort of 17 marks the row as the downloaded one.
		assertEquals(17, row(a, 0).list_model_sort);
		list(a).performItemClick(null, 0, 0);
		assertTrue(a.mMediaPlayer.isPlaying());
		assertEquals(View.GONE, a.findViewById(R.id.lay_down_framemusic).getVisibility());
		// These extras match those of the downloaded-regions list.
		JDDYCityList mine = Robolectric.buildActivity(JDDYCityList.class, new Intent().putExtra("c_m_sort", 1)
				.putExtra("c_m_title", "我下载的导游词所在地区").putExtra("c_m_area", "")).setup().get();
		mine.findViewById(R.id.btn_xcpllist_down).performClick();
		Backend.idle(10);
		assertEquals(app().getString(R.string.net_message), ShadowToast.getTextOfLatestToast());
		// Offline, the download button only shows the toast and opens nothing.
		assertEquals(null, shadowOf(mine).getNextStartedActivity());
	}

	@Test
	public void voiceSearchFindsTheRegion() {
		Intent pick = new Intent().putExtra("c_m_userno", "").putExtra("c_m_sort", 8).putExtra("c_m_title", "先选择要下载导游词所在地区")
				.putExtra("c_m_model", 1);
		// Without any activity that handles speech recognition, the voice button is hidden.
		assertEquals(View.GONE, Robolectric.buildActivity(ArticleList.class, pick).setup().get().findViewById(R.id.btn_xcpllist_down)
				.getVisibility()); // no recognizer on the phone
		// Registering an activity with the speech-recognition filter makes the voice button
		// visible on the next screen that is built.
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.voice", "com.example.voice.Listen"));
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.voice", "com.example.voice.Listen"),
				new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
		ArticleList a = Robolectric.buildActivity(ArticleList.class, pick).setup().get();
		a.findViewById(R.id.btn_xcpllist_down).performClick();
		Intent listen = shadowOf(a).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
		// The recognized phrase names a city, and the list narrows to the single region with id
		// 4004.
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("我想去杭州")));
		shadowOf(a).receiveResult(listen, Activity.RESULT_OK, heard);
		assertEquals(1, list(a).getAdapter().getCount());
		assertEquals("4004", row(a, 0).list_model_id);
	}

	@Test
	public void regionWithoutGuidesHasNothingToDownload() {
		// Region 4002 has no guides, so the grid is empty and nothing can be ticked.
		JDDYDownList spots = Robolectric.buildActivity(JDDYDownList.class, new Intent().putExtra("c_id", "4002").putExtra("c_title", "上海")
				.putExtra("c_mode", 1)).setup().get();
		assertEquals(0, ((GridView) spots.findViewById(R.id.gview_xchistorypiclist)).getAdapter().getCount());
		spots.findViewById(R.id.img_xchistorypiclist_ok).performClick();
		Backend.idle(10);
		assertEquals("对不起，请先打钩想下载的景点！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Builds the player for guide 10001 with sort 7 and model 1.
	 */
	private static ArticleList guide() {
		Intent intent = new Intent().putExtra("c_m_userno", "10001").putExtra("c_m_sort", 7).putExtra("c_m_title", "景点导游解说")
				.putExtra("c_m_model", 1);
		return Robolectric.buildActivity(ArticleList.class, intent).setup().get();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lview_xcplist);
	}

	private static ListViewModel row(Activity a, int i) {
		return (ListViewModel) list(a).getAdapter().getItem(i);
	}
}
