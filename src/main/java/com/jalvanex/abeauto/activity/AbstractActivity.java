/*
 * Base activity for this package's screens. It marks whether the activity is destroyed, checks
 * whether AbeService is among the running services, and on each resume moves the notification
 * sound. That move deletes the old file in the shared media folder along with its MediaStore row,
 * copies a raw resource into the app's folder on external storage when it is missing there, and
 * registers the copy as a ringtone, notification and alarm sound.
 */
package com.jalvanex.abeauto.activity;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.service.AbeService;
import com.jalvanex.abelib.util.ABELog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class containing methods and fields for lifecycle events of an activity.
 * 
 */
public class AbstractActivity extends AppCompatActivity {
	static final String TAG = AbstractActivity.class.getCanonicalName();
	/**
	 * False from onCreate until onDestroy, then true.
	 */
	boolean destroyed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.destroyed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Remove the sound file from its old location
		String path = "media/audio/notifications";
		File internalStore = Environment.getExternalStorageDirectory();
		File oldSoundFile = new File(internalStore + "/" + path,
				"abe_notification_sound.mp3");
		if (oldSoundFile.exists()) {
			// Sound already imported in mobile
			ABELog.d(TAG,
					"addCustomSoundForNotification sound already there");
			// getContentUriForPath picks the MediaStore volume from the path, and the row whose
			// DATA column equals the file path is deleted before the file itself, so no entry
			// points to a missing file.
			Uri oldSoundUri = MediaStore.Audio.Media
					.getContentUriForPath(oldSoundFile.getAbsolutePath());
			this.getContentResolver().delete(oldSoundUri, MediaStore.MediaColumns.DATA + "=?",
					new String[] { oldSoundFile.getAbsolutePath() });
			oldSoundFile.delete();
		}

		// External: /mnt/sdcard/Android/data/com.jalvanex.abeauto/audio/notifications
		File externalDir = new File(
				Environment.getExternalStorageDirectory() + "/Android/data/"
						+ this.getPackageName() + "/audio/notifications");
		// mkdirs returns false when the directory already exists; its result is ignored because an
		// existing directory is fine.
		externalDir.mkdirs();

		File newSoundFile = new File(externalDir.getAbsolutePath(),
				"abe_notification_sound.mp3");
		// The copy runs only when the target file is missing, so after one successful copy each
		// resume just logs.
		if (!newSoundFile.exists()) {

			ABELog.d(
					TAG,
					"addCustomSoundForNotification newSoundFile path : "
							+ newSoundFile.getAbsolutePath());

			// Copy sound file in the directory (raw notification sound resource)
			Uri uri = Uri.parse("android.resource://" + this.getPackageName()
					+ "/2131099648");

			ContentResolver contentResolver = this.getContentResolver();
			FileInputStream inputStream = null;
			FileOutputStream outputStream = null;
			AssetFileDescriptor startRingSoundFile = null;

			// If the resource cannot be opened, the descriptor stays null, nothing is written and
			// the next resume tries again.
			try {
				startRingSoundFile = contentResolver.openAssetFileDescriptor(
						uri, "r");
			} catch (FileNotFoundException e) {

			}
			if (startRingSoundFile != null) {
				try {
					// Copies in 1024-byte chunks until read returns -1; a 2500-byte sound, for
					// example, is written as 1024, 1024 and 452 bytes.
					byte[] buffer = new byte[1024];
					inputStream = startRingSoundFile.createInputStream();
					outputStream = new FileOutputStream(newSoundFile);

					int read = 0;
					while ((read = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, read);
					}
				} catch (IOException e) {
					// A partial copy is neither kept nor registered, so a later resume copies again.
					newSoundFile.delete();
					return;
				} finally {
					try {
						if (inputStream != null)
							inputStream.close();
						if (outputStream != null)
							outputStream.close();

					} catch (IOException e) {

					}
				}

				// Set metadata for the new sound file
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA,
						newSoundFile.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, "ABEauto");
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				values.put(MediaStore.MediaColumns.SIZE,
						newSoundFile.length());
				values.put(MediaStore.Audio.Media.ARTIST, this.getString(R.string.app_name));
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				values.put(MediaStore.Audio.Media.IS_ALARM, true);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				// Insert it into the database
				Uri newUri = MediaStore.Audio.Media
						.getContentUriForPath(newSoundFile.getAbsolutePath());
				// An insert failure is only logged. The copied file remains, so later resumes skip
				// both the copy and the registration.
				try {
					contentResolver.insert(newUri, values);
				} catch (Exception e) {
					ABELog.d(
							TAG,
							"addCustomSoundForNotification error insert exception = "
									+ e);
				}
			}

		} else {
			ABELog.d(TAG,
					"addCustomSoundForNotification sound already there");
		}

	}

	@Override
	protected void onDestroy() {
		this.destroyed = true;
		super.onDestroy();
	}

	/**
	 * Test if ABE service is running
	 * 
	 * @return boolean : true if ABEservice runs
	 */
	protected final boolean isServiceRunning() {
		// Integer.MAX_VALUE asks for as many running services as the system returns, and the loop
		// stops at the first whose class name equals AbeService's; with no match it returns false.
		ActivityManager manager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (AbeService.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

}
