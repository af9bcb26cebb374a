/*
 * Plays ten bundled sound clips from buttons and lets a long press save any clip as a ringtone,
 * notification or alarm. onCreate builds one MediaPlayer per clip, finds the ten buttons and
 * registers them for context menus, and onDestroy releases the players. Each menu item carries the
 * pressed button's id, which onContextItemSelected maps to a raw resource and file name before
 * saveas copies the bytes to shared storage and records them in the media store. Every touch event
 * also goes to a gesture filter, so a swipe switches to another activity.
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

public class LuxActivity extends Activity implements SimpleGestureFilter.SimpleGestureListener {
    
	/**
	 * Buttons and players pair by number: b3l's context menu saves R.raw.lilluminate, the clip p3l
	 * plays.
	 */
	private Button b1l, b2l, b3l, b4l, b5l, b6l, b7l, b8l, b9l, b10l;
	private MediaPlayer p1l, p2l, p3l, p4l, p5l, p6l, p7l, p8l, p9l, p10l;
	private SimpleGestureFilter detector;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lux);
        
        // The activity is passed as the listener, so the filter calls back onSwipe and onDoubleTap
        // below.
        detector = new SimpleGestureFilter(this,this);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        createPlayers();
        // setUpViews must run before registerButtons, which reads the button fields it fills.
        setUpViews();
        registerButtons();
        
    }
    
    @Override
    protected void onDestroy() {
    	// The players live as long as the activity: release them when it goes, on finish as well.
    	super.onDestroy();
    	p1l.release();
    	p2l.release();
    	p3l.release();
    	p4l.release();
    	p5l.release();
    	p6l.release();
    	p7l.release();
    	p8l.release();
    	p9l.release();
    	p10l.release();
    }
    
    /**
     * Starts the first clip; the nine handlers below do the same for their own player. The View
     * argument is not used.
     */
    public void l1Handler(View v) throws IllegalArgumentException, IOException {
    	p1l.start();
    	}
    
    public void l2Handler(View v) throws IllegalArgumentException, IOException {
    	p2l.start();
    	}
    
    public void l3Handler(View v) throws IllegalArgumentException, IOException {
    	p3l.start();
    	}
    
    public void l4Handler(View v) throws IllegalArgumentException, IOException {
    	p4l.start();
    	}
    
    public void l5Handler(View v) throws IllegalArgumentException, IOException {
    	p5l.start();
    	}
    
    public void l6Handler(View v) throws IllegalArgumentException, IOException {
    	p6l.start();
    	}
    
    public void l7Handler(View v) throws IllegalArgumentException, IOException {
    	p7l.start();
    	}
    
    public void l8Handler(View v) throws IllegalArgumentException, IOException {
    	p8l.start();
    	}
    
    public void l9Handler(View v) throws IllegalArgumentException, IOException {
    	p9l.start();
    	}
    
    public void l10Handler(View v) throws IllegalArgumentException, IOException {
    	p10l.start();
    	}
    	
    /**
     * MediaPlayer.create returns players already prepared from the raw resource, so the handlers
     * can call start directly.
     */
    private void createPlayers () {
    	p1l = MediaPlayer.create(this, R.raw.lbanish);
    	p2l = MediaPlayer.create(this, R.raw.ldemacia);
    	p3l = MediaPlayer.create(this, R.raw.lilluminate);
    	p4l = MediaPlayer.create(this, R.raw.llighten);
    	p5l = MediaPlayer.create(this, R.raw.llookinto);
    	p6l = MediaPlayer.create(this, R.raw.lneverthink);
    	p7l = MediaPlayer.create(this, R.raw.lplan);
    	p8l = MediaPlayer.create(this, R.raw.lpositive);
    	p9l = MediaPlayer.create(this, R.raw.lselection);
    	p10l = MediaPlayer.create(this, R.raw.lsuperior);
    }
    
  private void setUpViews () {
		b1l = (Button)findViewById(R.id.button1l);
		b2l = (Button)findViewById(R.id.button2l);
		b3l = (Button)findViewById(R.id.button3l);
		b4l = (Button)findViewById(R.id.button4l);
		b5l = (Button)findViewById(R.id.button5l);
		b6l = (Button)findViewById(R.id.button6l);
		b7l = (Button)findViewById(R.id.button7l);
		b8l = (Button)findViewById(R.id.button8l);
		b9l = (Button)findViewById(R.id.button9l);
		b10l = (Button)findViewById(R.id.button10l);
	}
  
  private void registerButtons() {
	  registerForContextMenu(b1l);
	  registerForContextMenu(b2l);
	  registerForContextMenu(b3l);
	  registerForContextMenu(b4l);
	  registerForContextMenu(b5l);
	  registerForContextMenu(b6l);
	  registerForContextMenu(b7l);
	  registerForContextMenu(b8l);
	  registerForContextMenu(b9l);
	  registerForContextMenu(b10l);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
	  super.onCreateContextMenu(menu, v, menuInfo);
	  menu.setHeaderTitle("Ringtone Actions");
	  // All three items reuse the button's id as the item id, so the selection handler learns the
	  // sound from the id and the action from the title.
	  menu.add(0, v.getId(), 0, "Save as Ringtone");
	  menu.add(0, v.getId(), 0, "Save as Notification");
	  menu.add(0, v.getId(), 0, "Save as Alarm");
	  
  }

  
  public boolean onContextItemSelected(MenuItem item) {
	  
	  // These stay 0 and empty when the item id matches none of the ten buttons.
	  int ressound = 0;
	  String name = "";
	  
	  switch (item.getItemId()) {
	  	case R.id.button1l:			name = "Banish.mp3";
	  								ressound = R.raw.lbanish;
		  							break; 
	  	case R.id.button2l:			name = "LuxDemacia.mp3";
	  								ressound = R.raw.ldemacia;
	  								break;
	  	case R.id.button3l:			name = "Illuminate.mp3";
	  								ressound = R.raw.lilluminate;
	  								break;
	  	case R.id.button4l:			name = "Lighten.mp3";
	  								ressound = R.raw.llighten;
	  								break;
	  	case R.id.button5l:			name = "Look Into.mp3";
	  								ressound = R.raw.llookinto;
	  								break;
	  	case R.id.button6l: 		name = "Never Think.mp3";
	  								ressound = R.raw.lneverthink; 
	  								break;
	  	case R.id.button7l: 		name = "Plan.mp3";
	  								ressound = R.raw.lplan; 
	  								break;
	  	case R.id.button8l:			name = "Positive.mp3";
	  								ressound = R.raw.lpositive; 
	  								break;
	  	case R.id.button9l: 		name = "LuxSelection.mp3";
	  								ressound = R.raw.lselection; 
	  								break;
	  	case R.id.button10l: 		name = "Superior.mp3";
	  								ressound = R.raw.lsuperior; 
	  								break;
	  	default: 					break;
	  	
	  }
	  // The title picks the type passed to saveas: 1 for ringtone, 2 for notification, 3 for
	  // alarm.
	  if (item.getTitle()=="Save as Ringtone") {
		  int type = 1;
		  if (saveas(ressound, name, type) == true) {
			  Toast.makeText(this, "Ringtone Saved", Toast.LENGTH_SHORT).show();
		  } 
		  else {
			  Toast.makeText(this, "Save Failed", Toast.LENGTH_SHORT).show();
		  }
		  }
	  	  else if (item.getTitle()=="Save as Notification") {
		  int type = 2;
		  if (saveas(ressound, name, type) == true) {
			  Toast.makeText(this, "Notification Saved", Toast.LENGTH_SHORT).show();
		  } 
		  else {
			  Toast.makeText(this, "Save Failed", Toast.LENGTH_SHORT).show();
		  }
	  }
	  	  else if (item.getTitle()=="Save as Alarm") {
		  int type = 3;
		  if (saveas(ressound, name, type) == true) {
			  Toast.makeText(this, "Alarm Saved", Toast.LENGTH_SHORT).show();
		  } 
		  else {
			  Toast.makeText(this, "Save Failed", Toast.LENGTH_SHORT).show();
		  }
	  }
	  else {
		  // An item with none of the three titles is not handled here, and returning false lets
		  // normal menu processing continue.
		  return false;
	  }
	  return true;
  }
  
	/**
	 * Returns false only when reading the resource or writing the file throws, and true otherwise.
	 * For example, type 2 with "Plan.mp3" writes /sdcard/media/audio/notifications/Plan.mp3.
	 */
	public boolean saveas(int ressound, String name, int type) { 
		InputStream fIn = getBaseContext().getResources().openRawResource(ressound);
		byte[] buffer = null;
		try {
			// The buffer is sized from available() and filled by one read call, so the copy holds
			// whatever that single read returned.
			buffer = new byte[fIn.available()];
			fIn.read(buffer);
			fIn.close();
		} catch (IOException e1) { return false; 
		} finally {
			// Closes the resource if reading threw. A second close does nothing.
			try { fIn.close(); } catch (IOException e1) {}
		}
		String path = "";
		if (type==1) {
			path = "/sdcard/media/audio/ringtones/";
		}
		else if (type==2) {
			path = "/sdcard/media/audio/notifications/";
		}
		else if (type==3) {
			path = "/sdcard/media/audio/alarms/";
		}
		// mkdirs also creates missing parent folders; its result is not checked, so a folder it
		// could not create shows up as the FileNotFoundException caught below.
		boolean exists = (new File(path)).exists();
		if (!exists) {
			new File(path).mkdirs();
		}
	
		FileOutputStream save = null;
		try {
			save = new FileOutputStream(path+name);
			save.write(buffer);
			save.close();
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			// Closes the file if writing threw. A second close does nothing.
			try { if (save != null) save.close(); } catch (IOException e) {}
		}
		
		// Asks the media scanner to index the new file.
		sendBroadcast(new Intent( 
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path + name))); 
		File file = new File(path, name);
		
		ContentValues values = new ContentValues();
		// DATA holds the file's absolute path, which ties this row to the file just written.
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.Audio.Media.ARTIST, "lux");
		// All three flags are set whatever the type, so the clip appears in the ringtone,
		// notification and alarm pickers; the type only chooses the folder.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		// Insert it into the database
		getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
		
		return true;
	}
	
	/**
	 * A swipe left opens DemaciaSoundBoardActivity and right opens JarvanActivity. Any other
	 * direction still opens JarvanActivity, the intent's default.
	 */
	@Override
    public void onSwipe(int direction) {
    	Intent intent = new Intent(this, JarvanActivity.class);
            switch (direction) {
         	case SimpleGestureFilter.SWIPE_LEFT :  
        		intent.setClass(this, DemaciaSoundBoardActivity.class);
        		break;

        	case SimpleGestureFilter.SWIPE_RIGHT :  
        		intent.setClass(this, JarvanActivity.class);
        		break;
        	}
            startActivity(intent);
            // Finishing removes this screen from the back stack, so onDestroy runs and releases
            // its ten players.
            finish();
    }

	/**
	 * Double taps are ignored.
	 */
	@Override
	public void onDoubleTap() {}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent me){
		// The detector sees every event first, and the super call still delivers it to the views,
		// so buttons keep working while swipes are detected.
		detector.onTouchEvent(me);
		return super.dispatchTouchEvent(me);
	}
}
