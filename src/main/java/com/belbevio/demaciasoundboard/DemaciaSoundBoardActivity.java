/*
 * A portrait sound board screen whose ten buttons each play one bundled raw clip, and whose
 * long-press menu copies that clip into a media folder as a ringtone, notification or alarm.
 * onCreate builds the ten players, then looks up the ten buttons, then registers those buttons for
 * the context menu. The public handlers take a View, the signature android:onClick expects, and
 * nothing in this class calls them. onContextItemSelected turns the chosen item back into a file
 * name and raw resource and hands them to saveas. Every touch is copied to a SimpleGestureFilter,
 * whose swipe callback replaces this screen with another board.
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

public class DemaciaSoundBoardActivity extends Activity implements SimpleGestureFilter.SimpleGestureListener{
			
	/**
	 * Each player is made once in createPlayers and released in onDestroy. The a/b number of a
	 * player matches the button field and the R.id.buttonNa/Nb id that share it.
	 */
	private MediaPlayer a1Player;
	private MediaPlayer a2Player;
	private MediaPlayer a3Player;
	private MediaPlayer a4Player;
	private MediaPlayer a5Player;
	private MediaPlayer b1Player;
	private MediaPlayer b2Player;
	private MediaPlayer b3Player;
	private MediaPlayer b4Player;
	private MediaPlayer b5Player;
	private Button a1Button;
	private Button a2Button;
	private Button a3Button;
	private Button a4Button;
	private Button a5Button;
	private Button b1Button;
	private Button b2Button;
	private Button b3Button;
	private Button b4Button;
	private Button b5Button;
	/**
	 * Sees every touch through dispatchTouchEvent and calls back onSwipe and onDoubleTap on this
	 * activity.
	 */
	private SimpleGestureFilter detector;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The layout must be inflated before setUpViews, because findViewById only finds views of
	    // the current content view.
	    setContentView(R.layout.garen);
	    detector = new SimpleGestureFilter(this,this);
	    // Locking the screen to portrait avoids the activity being recreated on rotation, which
	    // would build and release all players again.
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    // The hardware volume keys adjust the music stream while this screen is in front.
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    // registerButtons uses the fields that setUpViews fills, so these two calls must stay in
	    // this order.
	    createPlayers();
	    setUpViews();
	    registerButtons();
	}

	@Override
	protected void onDestroy() {
		// The players live as long as the activity: release them when it goes, on finish as well.
		super.onDestroy();
		a1Player.release();
		a2Player.release();
		a3Player.release();
		a4Player.release();
		a5Player.release();
		b1Player.release();
		b2Player.release();
		b3Player.release();
		b4Player.release();
		b5Player.release();
	}
	
	/**
	 * Plays the first clip of row a. Each of the other nine handlers does the same with its own
	 * player.
	 */
	public void a1Handler(View v) throws IllegalArgumentException,
	IOException {
		a1Player.start();
	}
	
	public void a2Handler(View v) throws IllegalArgumentException,
	IOException {
		a2Player.start();
	}
	
	public void a3Handler(View v) throws IllegalArgumentException,
	IOException {
		a3Player.start();
	}

	public void a4Handler(View v) throws IllegalArgumentException,
	IOException {
		a4Player.start();
	}
	
	public void a5Handler(View v) throws IllegalArgumentException,
	IOException {
		a5Player.start();
	}
	
	public void b1Handler(View v) throws IllegalArgumentException,
	IOException {
		b1Player.start();
	}
	
	public void b2Handler(View v) throws IllegalArgumentException,
	IOException {
		b2Player.start();
	}
	
	public void b3Handler(View v) throws IllegalArgumentException,
	IOException {
		b3Player.start();
	}
	
	public void b4Handler(View v) throws IllegalArgumentException,
	IOException {
		b4Player.start();
	}
	
	public void b5Handler(View v) throws IllegalArgumentException,
	IOException {
		b5Player.start();
	}
	
	private void createPlayers() {
		// MediaPlayer.create returns a prepared player, so the handlers can call start() directly.
		// Each button's resource here must stay the same as the one onContextItemSelected saves
		// for that button.
		a1Player = MediaPlayer.create(this, R.raw.garen);
		a2Player = MediaPlayer.create(this, R.raw.garenattack3);
		a3Player = MediaPlayer.create(this, R.raw.garencourage2);
		a4Player = MediaPlayer.create(this, R.raw.garenmove2);
		a5Player = MediaPlayer.create(this, R.raw.garenattack1);
		b1Player = MediaPlayer.create(this, R.raw.garenattack5);
		b2Player = MediaPlayer.create(this, R.raw.garenspellcasteffort21);
		b3Player = MediaPlayer.create(this, R.raw.garenattack6);
		b4Player = MediaPlayer.create(this, R.raw.garenmove7);
		b5Player = MediaPlayer.create(this, R.raw.garenmove1);
	}

	private void setUpViews() {
		a1Button = (Button)findViewById(R.id.button1a);
		a2Button = (Button)findViewById(R.id.button2a);
		a3Button = (Button)findViewById(R.id.button3a);
		a4Button = (Button)findViewById(R.id.button4a);
		a5Button = (Button)findViewById(R.id.button5a);
		b1Button = (Button)findViewById(R.id.button1b);
		b2Button = (Button)findViewById(R.id.button2b);
		b3Button = (Button)findViewById(R.id.button3b);
		b4Button = (Button)findViewById(R.id.button4b);
		b5Button = (Button)findViewById(R.id.button5b);
	}
	
	private void registerButtons() {
		// After this call, a long press on a button opens the menu built by onCreateContextMenu
		// instead of playing the clip.
		registerForContextMenu(a1Button);
		registerForContextMenu(a2Button);
		registerForContextMenu(a3Button);
		registerForContextMenu(a4Button);
		registerForContextMenu(a5Button);
		registerForContextMenu(b1Button);
		registerForContextMenu(b2Button);
		registerForContextMenu(b3Button);
		registerForContextMenu(b4Button);
		registerForContextMenu(b5Button);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Ringtone Actions");
		// All three items take the pressed button's id as their item id. The id therefore says
		// which clip to save, and the title says which kind of save. With group and order both 0,
		// the items show in the order they were added.
		menu.add(0 ,v.getId(), 0,"Save as Ringtone");
		menu.add(0 ,v.getId(), 0,"Save as Notification");
		menu.add(0 ,v.getId(), 0,"Save as Alarm");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		String name = "";
		int type = 0;
		int ressound = 0;
		// For example, if button2a is long-pressed and Save as Alarm is chosen, name becomes
		// Infamy.mp3, ressound becomes garenattack3, and the branch below sets type 3.
		switch(item.getItemId()) {  
		case R.id.button1a:
			name = "Selection.mp3";
			ressound = R.raw.garen;
			break;
		case R.id.button2a:
			name = "Infamy.mp3";
			ressound = R.raw.garenattack3;
			break;
		case R.id.button3a:
			name = "Scourge.mp3";
			ressound = R.raw.garencourage2;
			break;
		case R.id.button4a:
			name = "Loyalty.mp3";
			ressound = R.raw.garenmove2;
			break;
		case R.id.button5a:
			name = "Victory.mp3";
			ressound = R.raw.garenattack1;
			break;
		case R.id.button1b:
			name = "Charge.mp3";
			ressound = R.raw.garenattack5;
			break;
		case R.id.button2b:
			name = "Demacia.mp3";
			ressound = R.raw.garenspellcasteffort21;
			break;
		case R.id.button3b:
			name = "Scoundrels.mp3";
			ressound = R.raw.garenattack6;
			break;
		case R.id.button4b:
			name = "Coming.mp3";
			ressound = R.raw.garenmove7;
			break;
		case R.id.button5b:
			name = "Forge.mp3";
			ressound = R.raw.garenmove1;	
			break;
		default:
			break;
		}
		// Each branch shows a short toast with the result of saveas. A title matching none of the
		// three returns false, so the framework may pass the item on.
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
	 * Copies the whole raw resource into memory and writes it to the folder picked by type. It
	 * then asks the media scanner to index the file and inserts a MediaStore row for it. It
	 * returns false if a FileNotFoundException or IOException is thrown, and true otherwise.
	 */
	public boolean saveas(int ressound, String name, int type) {
		InputStream inputStream = getBaseContext().getResources().openRawResource(ressound);
		byte[] buffer = null;
		int length = 0;
		FileOutputStream fos = null;

		try {
			// The buffer is sized from available() and filled by a single read call.
			length = inputStream.available();
			buffer = new byte[length];
			inputStream.read(buffer);
			inputStream.close();
			String sdcardDir = "";	

			// Type 1 picks the ringtones folder, type 2 the notifications folder, and type 3 the
			// alarms folder.
			if(type == 1) {
				sdcardDir = "/sdcard/media/audio/ringtones/";
			}
			else if(type == 2 ) {
				sdcardDir = "/sdcard/media/audio/notifications/";}
			else if(type == 3 ) {
				sdcardDir = "/sdcard/media/audio/alarms/";}
			boolean exists = (new File(sdcardDir)).exists();
			// mkdirs also creates any missing parent folders, so the full path exists before the
			// output stream is opened.
			if (!exists) 
				new File(sdcardDir).mkdirs();
	    
			// Opening the stream truncates any file of the same name, so saving one clip twice
			// replaces the earlier copy.
			fos = new FileOutputStream(sdcardDir+name);
			fos.write(buffer);
			fos.close();
			
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
	    	Uri.parse("file://" + sdcardDir + name)));

			File file = new File(sdcardDir, name);
			// The row flags the file as a ringtone, a notification and an alarm all at once,
			// whatever type was chosen, and marks it as not music. The title is the file name,
			// extension included.
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, name);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values.put(MediaStore.Audio.Media.ARTIST, "garen");
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			
			// getContentUriForPath picks the MediaStore audio table that matches the volume of the
			// path.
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
		// The detector sees each event first. Normal dispatch still follows, so buttons keep
		// getting their clicks and long presses.
		this.detector.onTouchEvent(me);
		return super.dispatchTouchEvent(me);
	}

	@Override
	public void onSwipe(int direction) {
			// The constructor sets the default target. A swipe left keeps it and right switches it,
			// and any other direction still goes to JarvanActivity. finish() stops boards from piling up
			// on the back stack.
			Intent i = new Intent(this, JarvanActivity.class);  
	      switch (direction) {
	      case SimpleGestureFilter.SWIPE_LEFT : i.setClass(this, JarvanActivity.class); break;
	      case SimpleGestureFilter.SWIPE_RIGHT : i.setClass(this, LuxActivity.class); break;
	      }
	      startActivity(i);
	      finish();

	}

	/**
	 * The listener interface requires this method. A double tap does nothing on this screen.
	 */
	@Override
	public void onDoubleTap() {


	}
}
