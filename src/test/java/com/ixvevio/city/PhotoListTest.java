/*
 * Opens PhotoList directly, with an area name as c_tag, and checks its photo grid against the stub
 * backend. The tests cover paging, choosing a category, the empty and offline cases, and proxied
 * thumbnails with the enlarged view. Loads arrive asynchronously, so each check polls with
 * Backend.until. settled() waits for the grid and the loading frame to come to rest before a count
 * is trusted.
 */
package com.ixvevio.city;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvevio.city.image.GridPhotoSeri;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The photo grid of a place (cityhome's photos tile starts it with the area name as c_tag), 20 a page. */
@RunWith(RobolectricTestRunner.class)
public class PhotoListTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	@Test
	public void showsThePlacesPhotosAndPagesOn() throws Exception {
		// Twenty-two added photos, titled 西湖0 to 西湖21, give the place more than one 20-photo page.
		for (int i = 0; i < 22; i++) Backend.copy("photo", "955", "id", "" + (9000 + i), "title", "西湖" + i);
		PhotoList a = open("杭州");
		GridView grid = (GridView) a.findViewById(R.id.gview_photolist);
		Backend.until(() -> grid.getAdapter().getCount() >= 20 && grid.getChildCount() > 0);
		// Selecting position 19, the last of the first page, brings on the request for the next
		// page.
		grid.setSelection(19); // to the first page's end, where the next one is asked for
		// 23 is the photo at index 0, titled 西湖, plus the 22 added ones. Index 1 is therefore 西湖0,
		// and index 20 holds 西湖19.
		Backend.until(() -> grid.getAdapter().getCount() == 23);
		assertEquals("西湖", ((GridPhotoSeri) grid.getAdapter().getItem(0)).getTitle());
		assertEquals("西湖19", ((GridPhotoSeri) grid.getAdapter().getItem(20)).getTitle());
	}

	@Test
	public void categoryChoiceSearchesAgainInIt() throws Exception {
		Backend.copy("photo", "952", "id", "9100", "category", "摄影", "title", "天坛夜景");
		PhotoList a = open("北京");
		GridView grid = (GridView) a.findViewById(R.id.gview_photolist);
		// There are three photos before the category is chosen and one after. Waiting for the
		// loader to hide keeps an in-flight page request from changing the count later.
		settled(a, 3);
		a.findViewById(R.id.rdo_framepicsort_rightdown).performClick();
		settled(a, 1);
		assertEquals("天坛夜景", ((GridPhotoSeri) grid.getAdapter().getItem(0)).getTitle());
		assertEquals("摄影类▼：", ((TextView) a.findViewById(R.id.txt_photolist_sort)).getText().toString());
	}

	@Test
	public void noPhotosShowsHintAndNoNetworkToasts() throws Exception {
		PhotoList a = open("南极");
		Backend.until(() -> a.findViewById(R.id.txt_photolist_load).getVisibility() == View.VISIBLE);
		assertEquals(0, ((GridView) a.findViewById(R.id.gview_photolist)).getAdapter().getCount());
		// Offline, pressing search must toast the load error and leave the loading frame hidden.
		Backend.offline();
		a.findViewById(R.id.btn_photolist_search).performClick();
		Backend.idle(100);
		assertEquals(a.getString(R.string.net_loaderror), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.loadshow_frameLay).getVisibility());
	}

	@Test
	public void thumbnailsComeThroughTheImageProxyAndTapShowsThePhotoLarge() throws Exception {
		PhotoList a = open("北京");
		GridView grid = (GridView) a.findViewById(R.id.gview_photolist);
		Backend.until(() -> grid.getChildCount() > 0);
		ImageView cell = (ImageView) grid.getChildAt(0).findViewById(R.id.img_jbjy_userlogo);
		Backend.until(() -> shadowOf(cell.getDrawable()).getCreatedFromResId() != R.drawable.empty_photo);
		// -1 means the drawable was not built from a resource, so a loaded bitmap replaced the
		// empty_photo placeholder.
		assertEquals(-1, shadowOf(cell.getDrawable()).getCreatedFromResId());
		// Tapping position 1 must open the enlarged frame with a picture in it.
		grid.performItemClick(null, 1, 1);
		Backend.until(() -> a.findViewById(R.id.flay_photolist_expanded).getVisibility() == View.VISIBLE);
		assertNotNull(((ImageView) a.findViewById(R.id.img_photolist_expanded)).getDrawable());
	}

	private static PhotoList open(String tag) {
		return Robolectric.buildActivity(PhotoList.class, new Intent().putExtra("c_tag", tag).putExtra("c_item", 2)).setup().get();
	}

	/**
	 * Waits until the grid shows all n photos of its search and no load is under way: a first page
	 * that fits the screen asks for the next one (empty here) as soon as it is laid out.
	 */
	private static void settled(PhotoList a, int n) throws Exception {
		GridView grid = (GridView) a.findViewById(R.id.gview_photolist);
		View loading = a.findViewById(R.id.loadshow_frameLay);
		// All three checks are needed: the adapter can hold n items before the grid lays them out,
		// and the loader may still be fetching the empty next page.
		Backend.until(() -> grid.getAdapter().getCount() == n && grid.getChildCount() == n && loading.getVisibility() == View.GONE);
	}
}
