/*
 * Walks through selling with the camera and add-post screens, then editing, marking sold and
 * deleting an own post. Each result is checked against the stub server's stored posts and files.
 * pick() answers the gallery request with a generated JPEG, and category() chooses a subcategory
 * through the side menu. The add-post fields are then filled and published through a confirm
 * dialog. The chosen photos and the starred (featured) one sit in FragmentAddPost's static state,
 * which the tests read and, in one test, reset to empty. A shadow for ImageDecoder lets files
 * shown by the app decode, and before each test one camera is registered.
 */
package com.ta.ak.melltoo.mobile.ksa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ta.melltoo.fragment.FragmentAddPost;
import com.ta.melltoo.fragment.FragmentRightSideMenu;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowImageDecoder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/** Sell a post; edit, mark sold and delete an own post. */
@Config(shadows = SellTest.ShadowFileImageDecoder.class)
public class SellTest extends AppTest {

	/**
	 * The device decodes an image file the app shows (ImageView.setImageURI) through its file
	 * descriptor; Robolectric's legacy decoder lacks that call on SDK 35, so it reads the file as a stream.
	 */
	@Implements(ImageDecoder.class)
	public static class ShadowFileImageDecoder extends ShadowImageDecoder {
		/**
		 * Replaces the file-descriptor variant of the native create with the stream variant. It
		 * reads the descriptor through a FileInputStream with a 16 KB buffer and passes the other
		 * arguments unchanged.
		 */
		@Implementation
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source)
				throws IOException {
			return nCreate(new FileInputStream(fd), new byte[16384], preferAnimation, source);
		}
	}

	@Before
	public void deviceHasACamera() {
		// Registers camera 0 with default info before each test, so the camera screen finds a
		// camera on the device.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
	}

	@Test
	public void sellAPostWithAPhotoFromTheGallery() throws Exception {
		Activity browse = Host.start();
		String sara = Host.user("sara", "sara@example.com", "secret1");
		browse = Host.signIn(browse, "sara@example.com", "secret1");
		Activity camera = Host.click(browse.findViewById(R.id.top_bar_add_post));
		assertEquals(CameraActivity.class, camera.getClass());
		// A 40 by 30 photo is not square, so the later width-equals-height check proves the upload
		// was cropped.
		pick(camera, 40, 30);
		GridView photos = (GridView) camera.findViewById(R.id.gridView1);
		// One picked photo gives one grid cell.
		assertEquals(1, photos.getAdapter().getCount());
		Activity photo = Host.click(photos.getChildAt(0).findViewById(R.id.captured_image_camera_view));
		assertEquals(ActivityEditScreenImage.class, photo.getClass());
		Host.click(photo.findViewById(R.id.rotating_image_view));
		// Rotating then tapping imageView4 returns to the same camera activity, which is then
		// reused.
		assertEquals(camera, Host.click(photo.findViewById(R.id.imageView4)));
		// On the camera screen, the same imageView4 id moves on to the add-post screen.
		Activity sell = Host.click(camera.findViewById(R.id.imageView4));
		assertEquals(ActivityBaseAddPost.class, sell.getClass());

		category(sell, "Accessories");
		((TextView) sell.findViewById(R.id.activity_add_post_username)).setText("Phone case");
		((TextView) sell.findViewById(R.id.activity_add_post_price)).setText("45");
		((TextView) sell.findViewById(R.id.activity_add_post_description)).setText("Leather, as new");
		Host.click(sell.findViewById(R.id.fragment_add_post_currency_change));
		ListView currencies = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
		// The currency list has five entries. Index 2 is then chosen through performItemClick,
		// with its row built from the adapter.
		assertEquals(5, currencies.getAdapter().getCount());
		currencies.performItemClick(currencies.getAdapter().getView(2, null, currencies), 2, 2);
		Host.click(sell.findViewById(R.id.fragment_add_post_currency_change));
		currencies = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
		View row = currencies.getAdapter().getView(2, null, currencies); // the chosen one is ticked
		assertEquals(View.VISIBLE, row.findViewById(R.id.last_selected_tick).getVisibility());
		// Passing the ticked row as convertView for position 0 checks that the adapter clears the
		// tick when it reuses a row.
		row = currencies.getAdapter().getView(0, row, currencies); // its row, scrolled to show another currency
		assertEquals(View.GONE, row.findViewById(R.id.last_selected_tick).getVisibility());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		Host.click(sell.findViewById(R.id.activity_edit_profile_username_layout));
		// The location dialog's third item sets the post's location, shown below the currency.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Host.follow();
		assertTrue(Host.screen(sell).contains("AED\nChange\nMakkah, Saudi Arabia"));

		Host.click(sell.findViewById(R.id.activity_add_post_preview_layout));
		// The preview joins price and currency, the category path, the seller's username and the
		// location.
		assertTrue(Host.screen(sell).contains("45 AED\nMobiles & Tablets/Accessories\nsara\nMakkah, Saudi Arabia"));
		Host.click(sell.findViewById(R.id.add_post_right_icon)); // back from the preview
		Host.click(sell.findViewById(R.id.add_post_right_icon)); // publish
		// Publishing first asks with the ready_to_post message. Only the positive button sends the
		// post.
		assertEquals(sell.getString(R.string.ready_to_post), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		browse = Host.follow();
		assertEquals(MellTooBrowseBaseActivity.class, browse.getClass());
		assertTrue(Host.screen(browse).contains("45 AED\nPhone case"));

		JSONObject post = SERVER.mPosts.mPosts.get(0);
		assertEquals(sara, post.getString("SellerId"));
		assertEquals("Leather, as new", post.getString("Description"));
		// The Accessories subcategory is 103, and the currency picked at list index 2 is stored as
		// id 3 with symbol AED.
		assertEquals("103 Accessories 3 AED", post.getString("SubCategoryID") + " " + post.getString("SubCategoryName") + " "
				+ post.getString("CurrencyId") + " " + post.getString("CurrencySymbol"));
		// The post's location and both coordinates come from the city chosen in the location
		// dialog.
		assertEquals("Makkah, Saudi Arabia 21.3891 39.8579", post.getString("PostLocation") + " "
				+ post.getString("PostLatitude") + " " + post.getString("PostLongitude"));
		// the photo, cropped square, is served back at the post's imageview1
		BufferedImage uploaded = ImageIO.read(new URL(post.getString("imageview1")));
		// The source was 40 by 30, so equal sides show the square crop.
		assertEquals(uploaded.getWidth(), uploaded.getHeight());
		// Unused photo and video slots come back as empty strings, so joined they give "".
		assertEquals("", post.getString("imageview2") + post.getString("Video"));
	}

	/** Sara, signed in, opens the top bar's Sell: the camera screen. */
	private static Activity camera() {
		Activity browse = Host.start();
		Host.user("sara", "sara@example.com", "secret1");
		return Host.click(Host.signIn(browse, "sara@example.com", "secret1").findViewById(R.id.top_bar_add_post));
	}

	@Test
	public void aDeletedPhotoMovesNeitherARotationNorTheStarOntoAnother() throws Exception {
		Activity camera = camera();
		// Photos 30, 40 and 50 pixels wide can be told apart by width after rotations and
		// deletions.
		pick(camera, 30, 30);
		pick(camera, 40, 40);
		pick(camera, 50, 50);
		// Grid child 1 is the 40-wide photo. It is rotated and then deleted, and neither change
		// may spread to its neighbours.
		Activity photo = Host.click(((GridView) camera.findViewById(R.id.gridView1)).getChildAt(1).findViewById(R.id.captured_image_camera_view));
		Host.click(photo.findViewById(R.id.rotating_image_view));
		Host.click(photo.findViewById(R.id.dust_bin_image_view));
		assertEquals(camera, Host.click(photo.findViewById(R.id.imageView4)));
		// the third photo, now the second, is as it was
		assertEquals(50, ImageIO.read(new File(FragmentAddPost.mUriList.get(1).getmUri().getPath())).getWidth());

		// A fourth photo, 60 wide, leaves three: 30, 50, 60.
		pick(camera, 60, 60);
		Activity sell = Host.click(camera.findViewById(R.id.imageView4));
		category(sell, "Accessories");
		((TextView) sell.findViewById(R.id.activity_add_post_username)).setText("Phone case");
		((TextView) sell.findViewById(R.id.activity_add_post_price)).setText("45");
		((TextView) sell.findViewById(R.id.activity_add_post_description)).setText("Leather, as new");
		// the third photo is starred, then the first deleted: the starred one, now the second, is featured
		((ViewGroup) sell.findViewById(R.id.thumb_three_layout)).getChildAt(0).performLongClick();
		// The star on the photo opened by the long press marks it as featured.
		Host.click(FragmentAddPost.objaddpost.star);
		((ViewGroup) sell.findViewById(R.id.thumb_one_layout)).getChildAt(0).performLongClick();
		ViewGroup photos = (ViewGroup) sell.findViewById(R.id.activity_add_post_image_preview_layout);
		// The preview layout's last child deletes the photo opened by the long press just above,
		// the first one.
		Host.click(photos.getChildAt(photos.getChildCount() - 1));
		Host.click(sell.findViewById(R.id.add_post_right_icon));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.follow();
		JSONObject post = SERVER.mPosts.mPosts.get(0);
		// The starred 60-wide photo was third; with the 30-wide one gone it is second, so
		// activeimage is "2" and imageview2 is 60 wide.
		assertEquals("2", post.getString("activeimage"));
		assertEquals(60, ImageIO.read(new URL(post.getString("imageview2"))).getWidth());
	}

	@Test
	public void aVideoPausedOrInterruptedIsKeptWhenStopped() {
		Activity camera = camera();
		Host.media();
		// switch1 puts the camera screen into video, so btn_capture starts and pauses recording.
		Host.click(camera.findViewById(R.id.switch1));
		TextView timer = camera.findViewById(R.id.timer_text_view);
		Host.click(camera.findViewById(R.id.btn_capture)); // records
		Host.pass(2000);
		String time = timer.getText().toString();
		Host.home(); // the recording pauses, its time too
		Host.pass(5000);
		Host.follow();
		// Five seconds away from the app add nothing to the timer.
		assertEquals(time, timer.getText().toString());
		Host.click(camera.findViewById(R.id.btn_capture)); // records on
		Host.pass(1000);
		Host.click(camera.findViewById(R.id.btn_capture)); // pauses
		Host.click(camera.findViewById(R.id.btn_stop_video));
		// Stopping restores the camera screen's title and adds the recording to the grid as its
		// single item.
		assertEquals(camera.getString(R.string.camera_screen_title), ((TextView) camera.findViewById(R.id.textView1)).getText().toString());
		assertEquals(1, ((GridView) camera.findViewById(R.id.gridView1)).getAdapter().getCount());
	}

	@Test
	public void publishingWithoutTitlePriceOrPhotoGetsTheMessage() {
		// a new process, and the currencies don't load
		FragmentAddPost.mCurrency = FragmentAddPost.mCurrencyId = FragmentAddPost.mCurrencySymbolArray = null;
		// The cached JSON strings are emptied too, so nothing of the currency list survives from
		// an earlier test.
		FragmentAddPost.mCurrencyJson = FragmentAddPost.mCurrencyIdJson = FragmentAddPost.mCurrencySymbolJson = "";
		Activity browse = Host.start();
		Host.user("sara", "sara@example.com", "secret1");
		browse = Host.signIn(browse, "sara@example.com", "secret1");
		SERVER.on("GetCurrencyList", request -> { throw new Exception("down"); }); // the currencies fail to load
		Activity camera = Host.click(browse.findViewById(R.id.top_bar_add_post));
		Activity sell = Host.click(camera.findViewById(R.id.imageView4));
		// The failed currency load must not leave the progress indicator up.
		assertFalse(ChatTest.progressShown());
		// Tapping the currency button with no list loaded must not break the screen. Publishing
		// then checks the fields in order: title, then price, then photo.
		Host.click(sell.findViewById(R.id.fragment_add_post_currency_change));
		Host.click(sell.findViewById(R.id.add_post_right_icon));
		assertEquals(sell.getString(R.string.add_post_name), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((TextView) sell.findViewById(R.id.activity_add_post_username)).setText("Phone case");
		Host.click(sell.findViewById(R.id.add_post_right_icon));
		assertEquals(sell.getString(R.string.add_post_price), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((TextView) sell.findViewById(R.id.activity_add_post_price)).setText("45");
		((TextView) sell.findViewById(R.id.activity_add_post_description)).setText("Leather, as new");
		category(sell, "Accessories");
		Host.click(sell.findViewById(R.id.add_post_right_icon));
		assertEquals(sell.getString(R.string.no_image_video_selected), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// None of the refused attempts reached the server.
		assertEquals(0, SERVER.mPosts.mPosts.size());
	}

	@Test
	public void editOwnPostRemovingAPhotoAndAddingOneKeepsThePost() throws Exception {
		Activity browse = Host.start();
		String sara = Host.user("sara", "sara@example.com", "secret1");
		// Two 30 by 30 JPEGs stored on the server become the post's two photos. The second one is
		// featured through activeimage "2".
		String first = SERVER.store("seed1.jpg", Host.jpeg(30, 30)), second = SERVER.store("seed2.jpg", Host.jpeg(30, 30));
		String id = SERVER.mPosts.add(new JSONObject().put("ProductName", "Old phone").put("Description", "Works well").put("SellerId", sara)
				.put("ListingPrice", "300").put("SubCategoryID", "101").put("imageview1", first).put("imageview2", second)
				.put("activeimage", "2").put("DescriptionCategoryNames", "Colour: black"))
				.getString("PostId");
		browse = Host.signIn(browse, "sara@example.com", "secret1");
		// The edit button on an own post's detail opens the add-post screen in edit mode.
		Activity edit = Host.click(Host.open(browse, "Old phone").findViewById(R.id.activity_review_post_edit));
		assertEquals(ActivityBaseAddPost.class, edit.getClass());
		assertTrue(Host.screen(edit).contains(edit.getString(R.string.edit_post)));

		((TextView) edit.findViewById(R.id.activity_add_post_username)).setText("Old phone, boxed");
		// the second photo, the post's featured one, has the green star
		((ViewGroup) edit.findViewById(R.id.thumb_two_layout)).getChildAt(0).performLongClick();
		assertEquals(R.drawable.star_green, shadowOf(FragmentAddPost.objaddpost.star.getDrawable()).getCreatedFromResId());
		((ViewGroup) edit.findViewById(R.id.thumb_one_layout)).getChildAt(0).performLongClick();
		ViewGroup photos = (ViewGroup) edit.findViewById(R.id.activity_add_post_image_preview_layout);
		Host.click(photos.getChildAt(photos.getChildCount() - 1));
		// Deleting the first photo also removes seed1.jpg from the server. This happens in the
		// background, so the test waits for it.
		Host.await(() -> !SERVER.mFiles.containsKey("seed1.jpg"));
		// The small preview opens the camera screen to add a photo, and its imageView4 returns to
		// the same edit screen.
		Activity camera = Host.click(edit.findViewById(R.id.activity_add_post_image_preview_small));
		pick(camera, 30, 30);
		assertEquals(edit, Host.click(camera.findViewById(R.id.imageView4)));
		Host.click(edit.findViewById(R.id.add_post_right_icon));
		assertEquals(edit.getString(R.string.ready_to_edit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		browse = Host.follow();
		assertTrue(Host.screen(browse).contains("Old phone, boxed"));

		// Editing keeps a single post with the same PostId rather than adding one.
		assertEquals(1, SERVER.mPosts.mPosts.size());
		JSONObject post = SERVER.mPosts.mPosts.get(0);
		assertEquals(id, post.getString("PostId"));
		assertEquals("Old phone, boxed", post.getString("ProductName"));
		// the kept photo moved up to the first place, the new one (part imageview2) is the second
		assertEquals(second, post.getString("imageview1"));
		// The new file is named post, then the post id, a dash, digits and .jpg, under files.
		assertTrue(post.getString("imageview2").matches(".*/files/post" + id + "-\\d+\\.jpg"));
		assertEquals("", post.getString("imageview3"));
		// The featured photo moved from second to first place, so activeimage follows it from "2"
		// to "1", while DescriptionCategoryNames stays as it was.
		assertEquals("1", post.getString("activeimage"));
		assertEquals("Colour: black", post.getString("DescriptionCategoryNames"));

		// an upload that gets an empty reply tells the user
		SERVER.on("SaveItem", request -> "");
		edit = Host.click(Host.open(browse, "Old phone, boxed").findViewById(R.id.activity_review_post_edit));
		Host.click(edit.findViewById(R.id.add_post_right_icon));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With an empty SaveItem reply, the edit screen stays on top and shows Error in Post.
		assertEquals(edit, Host.follow());
		assertEquals("Error in Post", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void markOwnPostSoldThenDeleteIt() throws Exception {
		Activity browse = Host.start();
		String sara = Host.user("sara", "sara@example.com", "secret1");
		SERVER.mPosts.add(new JSONObject().put("ProductName", "Old phone").put("SellerId", sara).put("ListingPrice", "300")
				.put("imageview1", SERVER.store("seed1.jpg", Host.jpeg(30, 30))));
		browse = Host.signIn(browse, "sara@example.com", "secret1");
		Activity edit = Host.click(Host.open(browse, "Old phone").findViewById(R.id.activity_review_post_edit));
		Host.click(edit.findViewById(R.id.btnSold));
		// Confirming sold sets Status to "true" on the server and returns to the browse screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		browse = Host.follow();
		assertEquals(MellTooBrowseBaseActivity.class, browse.getClass());
		assertEquals("true", SERVER.mPosts.mPosts.get(0).getString("Status"));

		Activity detail = Host.open(browse, "Old phone");
		assertTrue(Host.screen(detail).contains(detail.getString(R.string.sold_string)));
		edit = Host.click(detail.findViewById(R.id.activity_review_post_edit));
		// Once the post is sold, the edit screen hides the sold button.
		assertEquals(View.GONE, edit.findViewById(R.id.btnSold).getVisibility());
		Host.click(edit.findViewById(R.id.btnDelete));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		browse = Host.follow();
		assertEquals(MellTooBrowseBaseActivity.class, browse.getClass());
		// Confirming delete removes the post from the server and from the browse grid.
		assertEquals(0, SERVER.mPosts.mPosts.size());
		assertFalse(Host.screen(browse).contains("Old phone"));
	}

	/** Chooses the category and subcategory through the add-post screen's category menu. */
	private static void category(Activity sell, String subcategory) {
		// The category icon opens the side menu held in FragmentRightSideMenu.rightsite. The
		// top-level row is tapped before the subcategory's checkbox, and the right icon then
		// confirms the choice.
		Host.click(sell.findViewById(R.id.activity_add_post_category_icon));
		ViewGroup categories = (ViewGroup) FragmentRightSideMenu.rightsite.getView().findViewById(R.id.side_menu_layout);
		Host.click(Host.row(categories, "MOBILES & TABLETS"));
		Host.click(Host.row(categories, subcategory).findViewById(R.id.side_second_subcheckbox));
		Host.click(sell.findViewById(R.id.add_post_right_icon));
	}

	/** The host's gallery: answers the app's pick (request 31) with a real JPEG of that size. */
	private static Activity pick(Activity screen, int width, int height) {
		// The picture file is made before the tap, so it exists when the answer points at it.
		File photo = Host.picture(width, height);
		Host.click(screen.findViewById(R.id.btn_gallery));
		Intent gallery = Host.OUTSIDE.peek();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The file's Uri goes back as the result intent's data, the way a gallery returns its
		// pick.
		return Host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	/**
	 * Depth-first search of the view tree that returns the first view of the type in child order,
	 * or null if there is none. A view that is not a ViewGroup has no children to search.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
