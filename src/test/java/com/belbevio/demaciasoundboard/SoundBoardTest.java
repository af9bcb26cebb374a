/*
 * Drives each of the three board activities under Robolectric the way a user's touches would reach
 * them, and checks what comes out: which clip players are playing, which activity starts next, and
 * what toasts, broadcasts, media-store rows and files a save leaves. The tables at the top are
 * indexed by board b, then button i, so BOARDS[b], BUTTONS[b][i], CLIPS[b][i] and NAMES[b][i] all
 * describe one button. setUp records every MediaPlayer the activities create and snapshots
 * /sdcard, and the after-hook deletes whatever is new there. open, touch and pick each idle the
 * main looper so work the activity posted has run before anything is asserted.
 */
package com.belbevio.demaciasoundboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** What the three boards do, run through the activities as a user's touches reach them. */
@RunWith(RobolectricTestRunner.class)
public class SoundBoardTest {

	/**
	 * Board index 0, 1 and 2 in this order for every table below; ARTISTS[b] is the artist each
	 * save from board b must write.
	 */
	private static final Class<?>[] BOARDS = {DemaciaSoundBoardActivity.class, JarvanActivity.class, LuxActivity.class};
	private static final String[] ARTISTS = {"garen", "jarvan", "lux"};
	// Each board's buttons, the clip each one plays and saves, and the name it saves it under.
	private static final int[][] BUTTONS = {
		{R.id.button1a, R.id.button2a, R.id.button3a, R.id.button4a, R.id.button5a,
		 R.id.button1b, R.id.button2b, R.id.button3b, R.id.button4b, R.id.button5b},
		{R.id.button1j, R.id.button2j, R.id.button3j, R.id.button4j, R.id.button5j,
		 R.id.button6j, R.id.button7j, R.id.button8j, R.id.button9j, R.id.button10j},
		{R.id.button1l, R.id.button2l, R.id.button3l, R.id.button4l, R.id.button5l,
		 R.id.button6l, R.id.button7l, R.id.button8l, R.id.button9l, R.id.button10l}};
	/**
	 * CLIPS[b][i] is checked twice: as the raw resource the playing player for BUTTONS[b][i]
	 * loaded, and as the exact bytes every file saved from that button must hold.
	 */
	private static final int[][] CLIPS = {
		{R.raw.garen, R.raw.garenattack3, R.raw.garencourage2, R.raw.garenmove2, R.raw.garenattack1,
		 R.raw.garenattack5, R.raw.garenspellcasteffort21, R.raw.garenattack6, R.raw.garenmove7, R.raw.garenmove1},
		{R.raw.jchallenge, R.raw.jdead, R.raw.jdemacia, R.raw.jdying, R.raw.jgoodday,
		 R.raw.jnoquarter, R.raw.jpurge, R.raw.jselection, R.raw.jtheking, R.raw.jtopple},
		{R.raw.lbanish, R.raw.ldemacia, R.raw.lilluminate, R.raw.llighten, R.raw.llookinto,
		 R.raw.lneverthink, R.raw.lplan, R.raw.lpositive, R.raw.lselection, R.raw.lsuperior}};
	/**
	 * All thirty names differ, so each of the 90 saves gets its own path and the closing byte
	 * check can detect one save overwriting another.
	 */
	private static final String[][] NAMES = {
		{"Selection.mp3", "Infamy.mp3", "Scourge.mp3", "Loyalty.mp3", "Victory.mp3",
		 "Charge.mp3", "Demacia.mp3", "Scoundrels.mp3", "Coming.mp3", "Forge.mp3"},
		{"Challenge.mp3", "Dead.mp3", "JarvanDemacia.mp3", "Dying.mp3", "Good Day.mp3",
		 "No Quarter.mp3", "Purge.mp3", "JarvanSelection.mp3", "The King.mp3", "Topple.mp3"},
		{"Banish.mp3", "LuxDemacia.mp3", "Illuminate.mp3", "Lighten.mp3", "Look Into.mp3",
		 "Never Think.mp3", "Plan.mp3", "Positive.mp3", "LuxSelection.mp3", "Superior.mp3"}};
	/**
	 * MENU, TOASTS and FOLDERS share the save-type index 0 to 2: picking MENU[type] must show
	 * TOASTS[type] and write under /sdcard/media/audio/FOLDERS[type].
	 */
	private static final String[] MENU = {"Save as Ringtone", "Save as Notification", "Save as Alarm"};
	private static final String[] TOASTS = {"Ringtone Saved", "Notification Saved", "Alarm Saved"};
	private static final String[] FOLDERS = {"ringtones", "notifications", "alarms"};
	private static final File SDCARD = new File("/sdcard");

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every MediaPlayer created since the list was last cleared, in creation order; tests clear it
	 * before opening a board so it holds only that board's players.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	/**
	 * Snapshot of /sdcard taken before each test; contains compares by File.equals, that is by
	 * path.
	 */
	private final List<File> before = new ArrayList<>();
	/**
	 * The last board opened, kept so a test can drive that board's lifecycle down to destroy.
	 */
	private ActivityController<? extends Activity> controller;

	@Before
	public void setUp() {
		// Gives every data source an empty MediaInfo so the shadow players accept whatever clip
		// the activities load.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		walk(SDCARD, before);
	}

	@After
	public void removeWhatTheTestWrote() {
		// Saving writes the host's real /sdcard: delete what is new there, deepest first.
		List<File> now = new ArrayList<>();
		walk(SDCARD, now);
		// walk adds a folder before its children, so reversed order puts every file before its
		// folder and a new folder is already empty when its turn comes; folders that existed
		// before are kept even if emptied.
		Collections.reverse(now);
		for (File file : now) {
			if (!before.contains(file)) file.delete();
		}
	}

	@Test
	public void launcherOpensShowingItsTenLabelledButtons() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(DemaciaSoundBoardActivity.class.getName(), launch.getComponent().getClassName());
		Activity board = Robolectric.buildActivity(DemaciaSoundBoardActivity.class, launch).setup().get();
		assertEquals("Garen", board.getTitle().toString());
		for (int i = 0; i < 10; i++) {
			Button button = board.findViewById(BUTTONS[0][i]);
			assertEquals(NAMES[0][i], button.getText() + ".mp3");
			Rect shown = new Rect();
			// A visible rect with positive height, equal to the full height, means no part of the
			// button is clipped off screen.
			assertTrue(button.getGlobalVisibleRect(shown) && button.getHeight() > 0);
			assertEquals(button.getHeight(), shown.height());
		}
	}

	@Test
	public void tapPlaysTheButtonsOwnClipAndOpensNoBoard() {
		for (int b = 0; b < 3; b++) {
			players.clear();
			Activity board = open(b);
			for (int i = 0; i < 10; i++) {
				// With no movement all three events land on the button's centre, which makes a
				// tap.
				touch(board, board.findViewById(BUTTONS[b][i]), 0, 0);
				int started = 0;
				int ownClip = 0;
				for (MediaPlayer player : players) {
					if (player.isPlaying()) started++;
					if (player.isPlaying() && shadowOf(player).getSourceResId() == CLIPS[b][i]) ownClip++;
				}
				assertEquals(1, ownClip);
				// After tap i, i + 1 players are playing: earlier clips keep playing and exactly
				// one playing player holds this button's clip. Example: i = 3 gives four playing,
				// one sourced from CLIPS[b][3].
				assertEquals(i + 1, started);
			}
			// A tap with no movement must never be taken for a swipe.
			assertNull(shadowOf(board).getNextStartedActivity());
		}
	}

	@Test
	public void swipeOpensTheBoardThatOnSwipeNamesAndFinishes() {
		// Left, right and up; up takes each Intent's first target.
		Class<?>[] firstTargets = {JarvanActivity.class, DemaciaSoundBoardActivity.class, JarvanActivity.class};
		// 150 px along one axis clears the filter's 100 px minimum, and the other axis stays at 0
		// so the direction is unambiguous.
		float[][] moves = {{-150, 0}, {150, 0}, {0, -150}};
		for (int b = 0; b < 3; b++) {
			// Left opens the next board and right the previous. Example: b = 2 gives left
			// BOARDS[0], right BOARDS[1], up JarvanActivity.
			Class<?>[] targets = {BOARDS[(b + 1) % 3], BOARDS[(b + 2) % 3], firstTargets[b]};
			for (int m = 0; m < 3; m++) {
				players.clear();
				Activity board = open(b);
				// The swipe starts on the decor view rather than a button, so only the activity's
				// own touch dispatch sees it.
				touch(board, board.getWindow().getDecorView(), moves[m][0], moves[m][1]);
				assertEquals(targets[m].getName(),
						shadowOf(board).getNextStartedActivity().getComponent().getClassName());
				assertTrue(board.isFinishing());
				// The finished board, once destroyed, holds none of its ten players.
				controller.pause().stop().destroy();
				// Opening a board makes exactly ten players, one per button, and END means each
				// was released.
				assertEquals(10, players.size());
				for (MediaPlayer player : players) {
					assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
				}
			}
		}
	}

	@Test
	public void longPressSavesEveryClipEachWayUnderItsOwnName() throws IOException {
		for (int b = 0; b < 3; b++) {
			Activity board = open(b);
			for (int i = 0; i < 10; i++) {
				Button button = board.findViewById(BUTTONS[b][i]);
				// A button's label is the word of the name its clip is saved under.
				assertTrue(NAMES[b][i].endsWith(button.getText() + ".mp3"));
				for (int type = 0; type < 3; type++) {
					pick(button, type);
					File saved = new File("/sdcard/media/audio/" + FOLDERS[type], NAMES[b][i]);
					assertEquals(TOASTS[type], ShadowToast.getTextOfLatestToast());
					List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
					// The newest broadcast must be the media scan for the file this save just
					// wrote.
					Intent scan = broadcasts.get(broadcasts.size() - 1);
					assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
					assertEquals(saved.getPath(), scan.getData().getPath());
					ContentValues row = lastInsert().getContentValues();
					assertEquals(saved.getPath(), row.getAsString(MediaStore.MediaColumns.DATA));
					assertEquals(NAMES[b][i], row.getAsString(MediaStore.MediaColumns.TITLE));
					assertEquals(ARTISTS[b], row.getAsString(MediaStore.Audio.Media.ARTIST));
					// The stored row marks the clip as ringtone, notification and alarm whichever
					// of the three types was picked.
					assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE)
							&& row.getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION)
							&& row.getAsBoolean(MediaStore.Audio.Media.IS_ALARM)
							&& !row.getAsBoolean(MediaStore.Audio.Media.IS_MUSIC));
				}
			}
		}
		// 3 boards × 10 buttons × 3 types = 90, so each save inserts exactly one row.
		assertEquals(90, shadowOf(app.getContentResolver()).getInsertStatements().size());
		// Every file still holds its own clip: no later save replaced it.
		for (int b = 0; b < 3; b++) {
			for (int i = 0; i < 10; i++) {
				byte[] clip = app.getResources().openRawResource(CLIPS[b][i]).readAllBytes();
				for (String folder : FOLDERS) {
					assertArrayEquals(clip, Files.readAllBytes(new File("/sdcard/media/audio/" + folder, NAMES[b][i]).toPath()));
				}
			}
		}
	}

	@Test
	public void saveFailsWhereTheFolderCannotBeMade() throws IOException {
		File ringtones = new File("/sdcard/media/audio/ringtones");
		ringtones.getParentFile().mkdirs();
		// A plain file where the ringtones folder belongs means that folder cannot be made, so a
		// ringtone save must fail.
		assertTrue(ringtones.createNewFile());
		for (int b = 0; b < 3; b++) {
			pick(open(b).findViewById(BUTTONS[b][0]), 0);
			// The toast count rises by one per board, so a failed save shows only the failure
			// toast.
			assertEquals(b + 1, ShadowToast.shownToastCount());
			assertEquals("Save Failed", ShadowToast.getTextOfLatestToast());
		}
		// A failed save adds no row to the media store.
		assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
	}

	private Activity open(int board) {
		controller = Robolectric.buildActivity(BOARDS[board].asSubclass(Activity.class)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** A finger put down on the view's centre, moved by dx and dy, and lifted 20 ms later. */
	private static void touch(Activity board, View view, float dx, float dy) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// getLocationInWindow gives window coordinates, which are what dispatchTouchEvent on the
		// activity expects.
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		// 150 px in 20 ms is a release fast enough for GestureDetector to report a fling; with dx
		// and dy at 0 the same events form a tap.
		board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A long press on the button, then a click on the context menu's item. */
	private static void pick(View button, int item) {
		button.performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The cast relies on the long press having shown the context menu as the latest dialog.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Ringtone Actions", shadowOf(menu).getTitle().toString());
		ListView items = menu.getListView();
		assertEquals(3, items.getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(MENU[i], ((MenuItem) items.getItemAtPosition(i)).getTitle());
		}
		shadowOf(items).performItemClick(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private InsertStatement lastInsert() {
		List<InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
		// Assumes at least one insert has happened; with none the index is -1 and get throws.
		return inserts.get(inserts.size() - 1);
	}

	private static void walk(File file, List<File> into) {
		if (!file.exists()) return;
		into.add(file);
		// listFiles returns null for a plain file, which ends the recursion there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) walk(child, into);
		}
	}
}
