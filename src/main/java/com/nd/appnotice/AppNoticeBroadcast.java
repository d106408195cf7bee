/*
 * Receives the alarm broadcasts, shows the dialog only when the message is non-blank, and then
 * always reports the type and id back to AppNotice. It reads the extras with AppNoticeService's
 * keys, whose strings equal the ones AppNotice writes.
 */
package com.nd.appnotice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppNoticeBroadcast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			int type = intent.getIntExtra(AppNoticeService.INTENT_TYPE, 0);
			int id = intent.getIntExtra(AppNoticeService.INTENT_ID, 0);
			String msg = intent.getStringExtra(AppNoticeService.INTENT_MSG);
			String btName = intent.getStringExtra(AppNoticeService.INTENT_BUTTON_NAME);
			if(msg != null && !msg.trim().equals("")) {
				AppNoticeDialog.startActivity(context, msg, btName);
			}
			//do some extra
			AppNotice.noticeCallbacked(type, id);
		}
	}
}
