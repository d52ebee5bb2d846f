/*
 * Opens two picker screens straight from their intents, taps rows, and checks what each leaves
 * behind. FYSortList writes its choice into the Text shared preferences and returns RESULT_OK.
 * XCHistoryPicListview imports ticked gallery photos into a trip's detail table, or in mode 1
 * returns to its caller. The device gallery is the Gallery provider below, registered under the
 * MediaStore authority before the photo picker is built. Preferences and the database are read
 * straight from the application.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import static com.ixvevio.city.Backend.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pickers started by their intent: the expense category (FYSortList) and a trip's local photos (XCHistoryPicListview). */
@RunWith(RobolectricTestRunner.class)
public class TripPickersTest {
	private static FYSortList pickSort(int row) {
		FYSortList a = Robolectric.buildActivity(FYSortList.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.citydistrict_list);
		// performItemClick needs a view, so the adapter builds the row's own view; the row number
		// is passed as both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return a;
	}

	private static String pref(String key) {
		// Mode 0 is MODE_PRIVATE; the null default lets a test tell a missing key from an empty
		// value.
		return app().getSharedPreferences("Text", 0).getString(key, null);
	}

	@Test
	public void pickedExpenseSortIsKept() {
		// Row 9 maps to sort id 1201, 宾馆酒店, and the pick closes the screen with RESULT_OK.
		FYSortList a = pickSort(9);
		assertEquals("1201", pref("fysortid"));
		assertEquals("宾馆酒店", pref("fysortname"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void headerStaysAndFirstRowClears() {
		// Row 1 neither finishes nor writes, so fysortid stays null; row 0 clears the choice to an
		// empty id, with the prompt text as its name.
		assertFalse(pickSort(1).isFinishing());
		assertEquals(null, pref("fysortid"));
		pickSort(0);
		assertEquals("", pref("fysortid"));
		assertEquals("选择费用分类", pref("fysortname"));
	}

	/** The device's gallery: one photo taken with the camera. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// The columns are taken from the caller, but addRow throws unless the row's length
			// matches, so the projection must name exactly four columns in the noted order.
			MatrixCursor c = new MatrixCursor(columns); // _id, name, path, taken
			c.addRow(new Object[] { 7, "IMG_7.jpg", "/sdcard/DCIM/Camera/IMG_7.jpg", 1700000000000L });
			return c;
		}

		/**
		 * Only query serves data; getType and insert give null, and delete and update report 0
		 * rows.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/** The photo picker as a trip editor starts it. */
	private static XCHistoryPicListview photos(int mode) {
		// Registered before the build, because the grid is already filled when setup returns.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery());
		app().c_pub_cur_user = "80001";
		// Trip 501 is where the picked photos are written, under the current user 80001.
		Intent intent = new Intent().putExtra("c_id", "501").putExtra("c_title", "北京三日游").putExtra("c_mode", mode);
		return Robolectric.buildActivity(XCHistoryPicListview.class, intent).setup().get();
	}

	@Test
	public void pickedPhotoGoesIntoTheTrip() {
		// A tmp_xcpic row owned by 80002 sits alongside the gallery, so the import must take only
		// the current user's pick; the count of 1 below shows it stayed out.
		app().pub_database.execSQL("insert into tmp_xcpic (cpicpath,cdate,clb,cuid) values('/sdcard/DCIM/Camera/IMG_9.jpg','2024-01-01 08:00:00','1','80002')");
		XCHistoryPicListview a = photos(0);
		GridView grid = (GridView) a.findViewById(R.id.gview_xchistorypiclist);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		a.findViewById(R.id.img_xchistorypiclist_ok).performClick();
		// The import's toast only shows after this short idle.
		Backend.idle(10);
		assertEquals("导入成功，共有1条记录导入！", ShadowToast.getTextOfLatestToast());
		Cursor c = app().pub_database.rawQuery("SELECT vno,vimgpath FROM " + SQLiteHelper.TB_NAME_XCDETAIL + " WHERE useridxc=501", null);
		assertEquals(1, c.getCount()); // another user's ticked photo stays out
		assertTrue(c.moveToFirst());
		// vno holds the importing user and vimgpath holds the gallery row's path.
		assertEquals("80001", c.getString(0));
		assertEquals("/sdcard/DCIM/Camera/IMG_7.jpg", c.getString(1));
		c.close();
		Intent open = shadowOf(a).getNextStartedActivity();
		// Mode 0 goes on to XCDetailList for trip 501 and finishes.
		assertEquals(XCDetailList.class.getName(), open.getComponent().getClassName());
		assertEquals("501", open.getStringExtra("c_id"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void nothingPickedIsRefusedAndModeOneReturns() {
		XCHistoryPicListview back = photos(1);
		// In mode 1 the return button only finishes; nothing is started.
		back.findViewById(R.id.img_xchistorypiclist_return).performClick();
		assertNull(shadowOf(back).getNextStartedActivity());
		assertTrue(back.isFinishing());
		XCHistoryPicListview a = photos(1);
		// OK with nothing ticked refuses and stays open; after a tick, mode 1 hands RESULT_OK back
		// instead of opening the trip.
		a.findViewById(R.id.img_xchistorypiclist_ok).performClick();
		Backend.idle(10);
		assertEquals("对不起，请先选择行程历史图片！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		GridView grid = (GridView) a.findViewById(R.id.gview_xchistorypiclist);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		a.findViewById(R.id.img_xchistorypiclist_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}
}
