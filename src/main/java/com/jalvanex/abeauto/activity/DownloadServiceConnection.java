package com.jalvanex.abeauto.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalvanex.abelib.service.DownloadService;

/**
 * Binds the menu activity to DownloadService: it listens to the downloads, and runs the reload
 * the user asked for before the service was bound.
 */
final class DownloadServiceConnection implements ServiceConnection {

	final AMenuActivity activity;

	DownloadServiceConnection(AMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		activity.downloadService = ((DownloadService.LocalDownloadBinder) binder).getService();
		activity.bound = true;
		activity.downloadService.addOnDownloadListener(activity);
		if (activity.reloading) {
			activity.downloadService.startDownloadFixedHotspot(true);
			activity.reloading = false;
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.bound = false;
	}
}
