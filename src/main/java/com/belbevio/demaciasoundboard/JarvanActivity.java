/*
 * A second board with the same design as DemaciaSoundBoardActivity, using its own layout and ten
 * clips. Each button plays a prepared MediaPlayer, and a long press offers to save that clip as a
 * ringtone, notification or alarm. onCreate creates the players, then finds the buttons, then
 * registers them for the context menu. onContextItemSelected maps the chosen item to a file name
 * and resource and calls saveas, which writes the file and records it in MediaStore. Touches go
 * through a SimpleGestureFilter, and a swipe left opens LuxActivity while any other swipe opens
 * DemaciaSoundBoardActivity.
 */
package com.belbevio.demaciasoundboard;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JarvanActivity extends Activity implements SimpleGestureFilter.SimpleGestureListener {
	
	/**
	 * The players j1 to j10 pair by number with the button fields and with the ids R.id.button1j
	 * to button10j. They are created in createPlayers and released in onDestroy.
	 */
	private MediaPlayer j1Player;
	private MediaPlayer j2Player;
	private MediaPlayer j3Player;
	private MediaPlayer j4Player;
	private MediaPlayer j5Player;
	private MediaPlayer j6Player;
	private MediaPlayer j7Player;
	private MediaPlayer j8Player;
	private MediaPlayer j9Player;
	private MediaPlayer j10Player;
	private Button j1Button;
	private Button j2Button;
	private Button j3Button;
	private Button j4Button;
	private Button j5Button;
	private Button j6Button;
	private Button j7Button;
	private Button j8Button;
	private Button j9Button;
	private Button j10Button;
	/**
	 * Built in onCreate with this activity as both its context and its listener.
	 * dispatchTouchEvent passes it every touch.
	 */
	private SimpleGestureFilter detector;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // This must run before setUpViews, since the button lookups search the view tree of this
	    // layout.
	    setContentView(R.layout.jarvan);
	    detector = new SimpleGestureFilter(this,this);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    // The volume keys control the music stream while this board is shown.
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    // registerButtons reads the fields that setUpViews sets, so it has to run last.
	    createPlayers();
	    setUpViews();
	    registerButtons();
	}

	@Override
	protected void onDestroy() {
		// The players live as long as the activity: release them when it goes, on finish as well.
		super.onDestroy();
		j1Player.release();
		j2Player.release();
		j3Player.release();
		j4Player.release();
		j5Player.release();
		j6Player.release();
		j7Player.release();
		j8Player.release();
		j9Player.release();
		j10Player.release();
	}
	
	/**
	 * Starts the clip for button1j. The handlers j2 to j10 follow the same pattern, each with its
	 * own player.
	 */
	public void j1Handler(View v) throws IllegalArgumentException,
	IOException {
		j1Player.start();
	}
	
	public void j2Handler(View v) throws IllegalArgumentException,
	IOException {
		j2Player.start();
	}
	
	public void j3Handler(View v) throws IllegalArgumentException,
	IOException {
		j3Player.start();
	}
	
	public void j4Handler(View v) throws IllegalArgumentException,
	IOException {
		j4Player.start();
	}
	
	public void j5Handler(View v) throws IllegalArgumentException,
	IOException {
		j5Player.start();
	}
	
	public void j6Handler(View v) throws IllegalArgumentException,
	IOException {
		j6Player.start();
	}
	
	public void j7Handler(View v) throws IllegalArgumentException,
	IOException {
		j7Player.start();
	}
	
	public void j8Handler(View v) throws IllegalArgumentException,
	IOException {
		j8Player.start();
	}
	
	public void j9Handler(View v) throws IllegalArgumentException,
	IOException {
		j9Player.start();
	}
	
	public void j10Handler(View v) throws IllegalArgumentException,
	IOException {
		j10Player.start();
	}
	
	private void createPlayers() {
		// Players from MediaPlayer.create are already prepared. The resource for each number must
		// match the one the same button saves in onContextItemSelected.
		j1Player = MediaPlayer.create(this, R.raw.jchallenge);
		j2Player = MediaPlayer.create(this, R.raw.jdead);
		j3Player = MediaPlayer.create(this, R.raw.jdemacia);
		j4Player = MediaPlayer.create(this, R.raw.jdying);
		j5Player = MediaPlayer.create(this, R.raw.jgoodday);
		j6Player = MediaPlayer.create(this, R.raw.jnoquarter);
		j7Player = MediaPlayer.create(this, R.raw.jpurge);
		j8Player = MediaPlayer.create(this, R.raw.jselection);
		j9Player = MediaPlayer.create(this, R.raw.jtheking);
		j10Player = MediaPlayer.create(this, R.raw.jtopple);
	}

	private void setUpViews() {
		j1Button = (Button)findViewById(R.id.button1j);
		j2Button = (Button)findViewById(R.id.button2j);
		j3Button = (Button)findViewById(R.id.button3j);
		j4Button = (Button)findViewById(R.id.button4j);
		j5Button = (Button)findViewById(R.id.button5j);
		j6Button = (Button)findViewById(R.id.button6j);
		j7Button = (Button)findViewById(R.id.button7j);
		j8Button = (Button)findViewById(R.id.button8j);
		j9Button = (Button)findViewById(R.id.button9j);
		j10Button = (Button)findViewById(R.id.button10j);
	}
	
	private void registerButtons() {
		// A long press on any of these buttons now opens the menu built in onCreateContextMenu.
		registerForContextMenu(j1Button);
		registerForContextMenu(j2Button);
		registerForContextMenu(j3Button);
		registerForContextMenu(j4Button);
		registerForContextMenu(j5Button);
		registerForContextMenu(j6Button);
		registerForContextMenu(j7Button);
		registerForContextMenu(j8Button);
		registerForContextMenu(j9Button);
		registerForContextMenu(j10Button);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Ringtone Actions");
		// Using the button id as the item id carries the pressed button through to
		// onContextItemSelected. The title then chooses the save kind.
		menu.add(0 ,v.getId(), 0,"Save as Ringtone");
		menu.add(0 ,v.getId(), 0,"Save as Notification");
		menu.add(0 ,v.getId(), 0,"Save as Alarm");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		String name = "";
		int type = 0;
		int ressound = 0;
		// For example, if button5j is long-pressed and Save as Ringtone is chosen, the result is
		// name Good Day.mp3, resource jgoodday and type 1. The space stays in both the file name
		// and the scan URI.
		switch(item.getItemId()) {  
		case R.id.button1j:
			name = "Challenge.mp3";
			ressound = R.raw.jchallenge;
			break;
		case R.id.button2j:
			name = "Dead.mp3";
			ressound = R.raw.jdead;
			break;
		case R.id.button3j:
			name = "JarvanDemacia.mp3";
			ressound = R.raw.jdemacia;
			break;
		case R.id.button4j:
			name = "Dying.mp3";
			ressound = R.raw.jdying;
			break;
		case R.id.button5j:
			name = "Good Day.mp3";
			ressound = R.raw.jgoodday;
			break;
		case R.id.button6j:
			name = "No Quarter.mp3";
			ressound = R.raw.jnoquarter;
			break;
		case R.id.button7j:
			name = "Purge.mp3";
			ressound = R.raw.jpurge;
			break;
		case R.id.button8j:
			name = "JarvanSelection.mp3";
			ressound = R.raw.jselection;
			break;
		case R.id.button9j:
			name = "The King.mp3";
			ressound = R.raw.jtheking;
			break;
		case R.id.button10j:
			name = "Topple.mp3";
			ressound = R.raw.jtopple;
			break;
		default:
			break;
		}
		// A toast reports whether saveas succeeded. A title outside the three returns false,
		// marking the selection unhandled.
		if(item.getTitle() == "Save as Ringtone") {
			type = 1;
			if (saveas(ressound, name, type)) {
				Toast.makeText(this, "Ringtone Saved", Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(this, "Save Failed", Toast.LENGTH_SHORT).show();
		}
		else if(item.getTitle() == "Save as Notification") {
			type = 2;
			if (saveas(ressound, name, type)) {
				Toast.makeText(this, "Notification Saved", Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(this, "Save Failed", Toast.LENGTH_SHORT).show();
		}
		else if(item.getTitle() == "Save as Alarm") {
			type = 3;
			if (saveas(ressound, name, type)) {
				Toast.makeText(this, "Alarm Saved", Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(this, "Save Failed", Toast.LENGTH_SHORT).show();
		}
		else
			return false;
		return true;
	}

	/**
	 * Reads the raw clip into a byte array and writes it under the folder for type. It then sends
	 * a media scan broadcast and inserts a MediaStore audio row. The two caught exception types
	 * turn into a false return, and the finally block closes both streams.
	 */
	public boolean saveas(int ressound, String name, int type) {
		InputStream inputStream = getBaseContext().getResources().openRawResource(ressound);
		byte[] buffer = null;
		int length = 0;
		FileOutputStream fos = null;

		try {
			// available() sets the buffer size, and a single read call fills it.
			length = inputStream.available();
			buffer = new byte[length];
			inputStream.read(buffer);
			inputStream.close();
			String sdcardDir = "";	

			// Types 1, 2 and 3 map to the ringtones, notifications and alarms folders in that
			// order.
			if(type == 1) {
				sdcardDir = "/sdcard/media/audio/ringtones/";
			}
			else if(type == 2 ) {
				sdcardDir = "/sdcard/media/audio/notifications/";}
			else if(type == 3 ) {
				sdcardDir = "/sdcard/media/audio/alarms/";}
			boolean exists = (new File(sdcardDir)).exists();
			// mkdirs builds the whole folder chain when the target is missing.
			if (!exists) 
				new File(sdcardDir).mkdirs();
	    
			// An existing file with this name is overwritten.
			fos = new FileOutputStream(sdcardDir+name);
			fos.write(buffer);
			fos.close();
			
			// This lets the media scanner index the written file.
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
			   	Uri.parse("file://" + sdcardDir + name)));

			File file = new File(sdcardDir, name);
			ContentValues values = new ContentValues();
			// The file is flagged for all three uses at once, whichever type was saved, and is not
			// listed as music. Its artist is jarvan.
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, name);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values.put(MediaStore.Audio.Media.ARTIST, "jarvan");
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			
			// The table URI comes from the file's absolute path.
			getContentResolver().insert(MediaStore.Audio.Media
			   .getContentUriForPath(file.getAbsolutePath()), values);
		} 
		catch (FileNotFoundException e) {return false;} 
		catch (IOException e) {return false;}
		finally {
			// Closes what an exception left open. A second close does nothing.
			try {inputStream.close();} catch (IOException e) {}
			try {if (fos != null) fos.close();} catch (IOException e) {}
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me){
		// The gesture filter gets each event before the usual dispatch, so button presses still
		// reach the buttons.
		this.detector.onTouchEvent(me);
		return super.dispatchTouchEvent(me);
	}

	@Override
	public void onSwipe(int direction) {
			// The default target is DemaciaSoundBoardActivity, used for a swipe right and any other
			// direction but left. finish() keeps the back stack to one board.
			Intent i = new Intent(this, DemaciaSoundBoardActivity.class);  
	      switch (direction) {
	      case SimpleGestureFilter.SWIPE_LEFT : i.setClass(this, LuxActivity.class); break;
	      case SimpleGestureFilter.SWIPE_RIGHT : i.setClass(this, DemaciaSoundBoardActivity.class); break;
	      }
	      startActivity(i);
	      finish();

	}

	/**
	 * An empty body, since the listener interface requires this method and a double tap has no
	 * action here.
	 */
	@Override
	public void onDoubleTap() {


	}
}
