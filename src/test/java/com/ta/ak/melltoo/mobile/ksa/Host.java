package com.ta.ak.melltoo.mobile.ksa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ta.melltoo.stub.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Does the host's part (what Android does on a device) for the tests and the start: runs the
 * stub server before the app reads its server setting, starts the screens the app asks for,
 * keeps them in a back stack with their lifecycle and results, and reads the screen.
 */
public class Host {

	/**
	 * Started in the static initializer, so the stub server is up before any app code reads its
	 * server setting.
	 */
	public static final StubServer SERVER;

	static {
		// A static initializer cannot throw a checked exception, so a failure is wrapped; the
		// class then fails to load and every test that uses Host fails.
		try {
			SERVER = StubServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Controllers newest first: push, peek and pop work at the head, so index 0 of toArray() is
	 * the top screen.
	 */
	private static final Deque<ActivityController<? extends Activity>> STACK = new ArrayDeque<ActivityController<? extends Activity>>();
	/** Intents for other apps (camera, gallery, ...), newest first: the test plays their part. */
	public static final Deque<Intent> OUTSIDE = new ArrayDeque<Intent>();
	/**
	 * Controllers that are paused and stopped and not yet restarted; the top is in it while
	 * another app or the Home key covers it.
	 */
	private static final Set<ActivityController<? extends Activity>> STOPPED = new HashSet<ActivityController<? extends Activity>>();

	/** Starts a screen as Android does for an intent; the intent names the activity. */
	public static Activity launch(Intent intent) {
		// All state is static and shared between tests, so each launch starts from an empty stack;
		// earlier controllers are dropped without being destroyed.
		STACK.clear();
		STOPPED.clear();
		OUTSIDE.clear();
		SERVER.reset();
		// the device's notification sound
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(500, 0));
		return start(intent);
	}

	private static Activity start(Intent intent) {
		try {
			// Only intents with a component get here; follow() sends component-less intents to
			// OUTSIDE instead.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
			boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
			// Set when FLAG_ACTIVITY_CLEAR_TOP is given and an instance of the type is anywhere in
			// the stack, the top included.
			boolean below = false;
			for (ActivityController<? extends Activity> controller : STACK) {
				below |= clearTop && controller.get().getClass() == type;
			}
			// Pops the screens above the newest instance of the type; that instance exists
			// whenever below is set, so the stack never empties here.
			while (below && STACK.peek().get().getClass() != type) {
				stop(STACK.peek());
				STACK.pop().destroy();
			}
			// SINGLE_TOP with the same type on top: the existing screen gets the intent through
			// onNewIntent between stop and restart, and no new instance is made.
			if (!STACK.isEmpty() && STACK.peek().get().getClass() == type && singleTop) {
				ActivityController<? extends Activity> top = STACK.peek();
				stop(top);
				top.newIntent(intent);
				top.restart().resume();
				STOPPED.remove(top);
				return top.get();
			}
			// CLEAR_TOP without SINGLE_TOP ends the old instance too, and a new one replaces it.
			if (below) {
				stop(STACK.peek());
				STACK.pop().destroy();
			}
			// The screen below is paused and stopped before the new one is created.
			if (!STACK.isEmpty()) {
				stop(STACK.peek());
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			STACK.push(controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Idempotent: STOPPED.add is false for a controller already stopped, so pause and stop never
	 * run twice.
	 */
	private static void stop(ActivityController<? extends Activity> controller) {
		if (STOPPED.add(controller)) {
			controller.pause().stop();
		}
	}

	/** Starts the app on a fresh server, chooses the location (Riyadh) on the first launch; returns the browse screen. */
	public static Activity start() {
		// An array, because the lambda below may assign only to an element of an effectively final
		// variable.
		Activity[] screen = { launch(launcher()) };
		await(() -> (screen[0] = follow()) instanceof ActivitySelectLocation); // after the splash's timer
		click(screen[0].findViewById(R.id.activity_select_location_search_manually_radio));
		((TextView) screen[0].findViewById(R.id.activity_select_location_bottom_enter_location)).setText("Riyadh");
		return click(screen[0].findViewById(R.id.activity_select_location_bottom_submit));
	}

	/** A user the server keeps (seed data, as UserLogin's sign-up makes it); returns its UserID. */
	public static String user(String name, String email, String password) {
		try {
			JSONObject signUp = new JSONObject().put("IsSignUp", "true").put("UserName", name).put("Email", email)
					.put("PWD", password).put("FirstName", name).put("LastName", "");
			return SERVER.call("UserLogin", signUp).getJSONObject("Result").getString("UserID");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** From the browse screen, signs in through the top bar and ActivitySignIn; returns the screen the app shows then. */
	public static Activity signIn(Activity browse, String email, String password) {
		Activity signIn = click(browse.findViewById(R.id.top_bar_user_pic));
		((TextView) signIn.findViewById(R.id.activity_sign_in_email)).setText(email);
		((TextView) signIn.findViewById(R.id.activity_sign_in_password)).setText(password);
		return click(signIn.findViewById(R.id.activity_sign_in_submit));
	}

	/** Runs the main looper and waits for the background work it starts, until all is quiet. */
	public static void settle() {
		// Background work counts as busy while a task runs or waits in the pool's queue.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Five quiet rounds in a row, 20 ms apart (at least 100 ms), because a finished task may
		// post to the main looper, which can start more work; any busy round starts the count
		// again. There is no time limit.
		for (int quiet = 0; quiet < 5;) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
					|| !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = busy ? 0 : quiet + 1;
			sleep(20);
		}
	}

	/**
	 * Follows the screens the app starts and finishes, delivering results, until nothing has
	 * changed for the given time; returns the screen on top, the one that waits for the user.
	 */
	public static Activity follow(long quietMillis) {
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < quietMillis) {
			settle();
			boolean changed = false;
			// An intent without a component belongs to another app: the top screen stops behind it
			// and waits for answer().
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() == null) {
				OUTSIDE.push(next);
				stop(STACK.peek());
			} else if (next != null) {
				start(next);
				changed = true;
			}
			// A copy, so a finishing screen can be removed from STACK while the scan goes on.
			ActivityController<?>[] stack = STACK.toArray(new ActivityController<?>[0]);
			for (int i = 0; i < stack.length && !changed; i++) {
				Activity activity = stack[i].get();
				if (activity.isFinishing()) {
					STACK.remove(stack[i]);
					stop(stack[i]);
					stack[i].destroy();
					// Only a finishing top screen hands its result to the screen below; a
					// finishing screen lower down is just removed.
					if (i == 0 && stack.length > 1) {
						back(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
					}
					changed = true;
				}
			}
			// A stopped top with no other app pending comes back to the front, as after home() or
			// after the screen above it finished.
			if (!STACK.isEmpty() && OUTSIDE.isEmpty() && STOPPED.contains(STACK.peek())) {
				back(null, 0, null);
				changed = true;
			}
			if (changed) {
				quietSince = System.currentTimeMillis();
			}
		}
		// Null when every screen has finished.
		return STACK.isEmpty() ? null : STACK.peek().get();
	}

	/** The screen on top comes back to the front, with the result of the screen or app it started, if it asked for one. */
	private static void back(Intent started, int resultCode, Intent result) {
		ActivityController<? extends Activity> top = STACK.peek();
		// A top screen that is already running is not restarted or given a result.
		if (STOPPED.remove(top)) {
			top.restart();
			try {
				// When the screen did not start this intent for a result, the exception is dropped
				// and the screen just resumes.
				shadowOf(top.get()).receiveResult(started, resultCode, result);
			} catch (RuntimeException notStartedForAResult) {
			}
			top.resume();
		}
	}

	/** The other app (camera, gallery, ...) the app started last answers, and the app's screen comes back. */
	public static Activity answer(int resultCode, Intent result) {
		// The newest outside intent answers; ArrayDeque.pop throws NoSuchElementException when
		// none is pending.
		back(OUTSIDE.pop(), resultCode, result);
		return follow();
	}

	public static Activity follow() {
		// Quiet for 200 ms counts as settled.
		return follow(200);
	}

	/** The Home key: the screen on top stops, the app is in the background (until the next follow()). */
	public static void home() {
		stop(STACK.peek());
	}

	/** The system ends the stopped screen on top (to free memory) and makes it again from its saved state; returns the new one. */
	public static Activity recreate() {
		// The controller stays in the stack; get() then returns the new instance.
		STACK.peek().recreate();
		return STACK.peek().get();
	}

	/** A click, and what follows it. */
	public static Activity click(View view) {
		view.performClick();
		return follow();
	}

	/** The screen as the user sees it: the activity's name, then each shown text, and an open dialog's. */
	public static String screen(Activity activity) {
		// For example "ActivityBaseReviewPost\nRed bicycle\n300 SAR".
		StringBuilder screen = new StringBuilder(activity.getClass().getSimpleName());
		texts(activity.getWindow().getDecorView(), screen);
		// Only the latest dialog is read, even when earlier ones still show.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			screen.append("\n[dialog]");
			texts(dialog.getWindow().getDecorView(), screen);
		}
		return screen.toString();
	}

	private static void texts(View view, StringBuilder screen) {
		// Hidden and gone views are skipped with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add no blank line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			screen.append("\n").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), screen);
			}
		}
	}

	/** The row of a list or layout (a child of it) that shows the text. */
	public static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static boolean shows(View view, String text) {
		// True when the view or any view under it shows exactly this text.
		boolean shows = view instanceof TextView && ((TextView) view).getText().toString().equals(text);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			shows |= shows(((ViewGroup) view).getChildAt(i), text);
		}
		return shows;
	}

	/** The browse screen's grid of posts. */
	public static GridView grid(Activity browse) {
		return ((PullToRefreshGridView) browse.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
	}

	/** The titles in the browse grid, in order, as its cells show them. */
	public static List<String> titles(Activity browse) {
		GridView grid = grid(browse);
		List<String> titles = new ArrayList<String>();
		// getView with no view to reuse makes a fresh cell for each position, so the titles follow
		// the adapter, including cells not laid out on screen; a grid without an adapter gives an
		// empty list.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			titles.add(((TextView) cell.findViewById(R.id.fragment_browse_grid_footer_product_name)).getText().toString());
		}
		return titles;
	}

	/** Taps the post with the title in the browse grid; returns its detail screen. */
	public static Activity open(Activity browse, String title) {
		return click(row(grid(browse), title).findViewById(R.id.mainRelative));
	}

	/** A click on a button that opens a popup window (a menu); returns the window's view. */
	public static View popup(View button) {
		click(button);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The user scrolls a list or grid to its last item or its start; the next frame lays it out. */
	public static void scroll(AbsListView list, boolean end) {
		// Footers are left out so the selection is the last item, e.g. 20 posts and a loading
		// footer: getCount() 21, selection 19.
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		list.setSelection(end ? list.getCount() - footers - 1 : 0);
		pass(100);
	}

	/**
	 * The user's finger drags a pull-to-refresh list or grid: up at its end (more), or down at its start
	 * (refresh), and lets go; then the time for the app's scrolling passes.
	 */
	public static void pull(PullToRefreshAdapterViewBase<?> view, boolean up) {
		scroll(view.getRefreshableView(), up);
		// The drag runs down the middle between 95% and 5% of the height, e.g. 760 to 40 for a
		// height of 800 going up.
		float x = view.getWidth() / 2f, from = view.getHeight() * (up ? 0.95f : 0.05f), to = view.getHeight() * (up ? 0.05f : 0.95f);
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0));
		// Ten moves 10 ms apart, evenly spaced, and the finger lifts at 110 ms.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x, to, 0));
		follow();
		// Time for the library's refresh scrolling to finish.
		pass(2000);
	}

	/** Time passes on the device (the app's delayed work runs). */
	public static void pass(long millis) {
		// Moves the main looper's clock forward and runs the tasks that come due, then waits for
		// the background work they start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	/** The app's default preferences. */
	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** A small real JPEG picture. */
	public static byte[] jpeg(int width, int height) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A JPEG picture in a file on the device, as the gallery holds one. */
	public static File picture(int width, int height) {
		try {
			// A unique file name in the app's cache dir, so pictures never overwrite each other.
			File picture = File.createTempFile("picture", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
			Files.write(picture.toPath(), jpeg(width, height));
			return picture;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Registers the device's media store (a new, empty one); returns it. */
	public static MediaProvider media() {
		// Registered under MediaStore.AUTHORITY, so the app's media queries come here.
		return Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	/**
	 * The device's media store, holding one picture: the file the platform last scanned (Android 15 turns
	 * a target-19 app's file:// camera output into such a scan; the camera saves to that file), or the one
	 * the test puts in the gallery. The app looks a picked item up by its _data.
	 */
	public static class MediaProvider extends ContentProvider {
		public File mPicture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// The path argument is the scanned file; the URI always names item 1, as the store
			// holds one picture.
			mPicture = new File(path);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns the one row, whatever its URI or selection; mPicture has to be
			// set first, by a scan or by the test, or getPath() throws a NullPointerException.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns.DATA });
			cursor.addRow(new Object[] { mPicture.getPath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The launcher's intent, as the home screen starts the app. */
	public static Intent launcher() {
		Context app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when the app has no launcher activity.
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Waits (up to ten seconds) for work the app does on threads of its own, or on its timers. */
	public static void await(BooleanSupplier condition) {
		// Wall-clock deadline; a condition that already holds returns without a settle.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean();) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			settle();
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
