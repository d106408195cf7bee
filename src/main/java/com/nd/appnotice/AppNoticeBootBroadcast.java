package com.nd.appnotice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts AppNoticeService after a reboot, so it re-arms the stored notices.
 */
public class AppNoticeBootBroadcast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent or any other action starts nothing.
		if (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Intent service = new Intent(context, AppNoticeService.class);
			// The test shows the service re-arms stored notices only when started with this
			// action.
			service.setAction("com.nd.BOOT_COMPLETED");
			context.startService(service);
		}
	}
}
