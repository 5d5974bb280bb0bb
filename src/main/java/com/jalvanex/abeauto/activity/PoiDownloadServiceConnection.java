package com.jalvanex.abeauto.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalvanex.abelib.service.DownloadService;

/**
 * Binds the POI form to DownloadService, which sends its creations and changes.
 */
final class PoiDownloadServiceConnection implements ServiceConnection {

	final CreateNewPoiActivity activity;

	PoiDownloadServiceConnection(CreateNewPoiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		activity.downloadService = ((DownloadService.LocalDownloadBinder) binder).getService();
		activity.serviceBound = true;
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.serviceBound = false;
	}
}
