/*
 * Service whose only work is re-arming stored reminders when started with the action
 * com.nd.BOOT_COMPLETED; it cannot be bound, and it declares the same key and extra constants as
 * AppNotice.
 */
package com.nd.appnotice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class AppNoticeService extends Service {
	private static String FILE_NAME = "notice_records";
	public static String KEY_EVERY_DAY_TIME = "key_every_day_time";
	public static String KEY_EVERY_DAY_MSG = "key_every_day_msg";
	public static String KEY_EVERY_DAY_BT_NAME = "key_every_day_bt_name";
	public static String KEY_COUNT = "key_count";
	public static String KEY_TIME_PRE = "key_time_";
	public static String KEY_MSG_PRE = "key_msg_";
	public static String KEY_BT_NAME_PRE = "key_bt_name_";
	public static int INTENT_TYPE_DELAY = 1;// 延迟
	public static int INTENT_TYPE_REPEAT = 2;// 重复
	public static String INTENT_TYPE = "intent_type";
	public static String INTENT_ID = "intent_id";
	public static String INTENT_MSG = "intent_msg";
	public static String INTENT_BUTTON_NAME = "intent_button_name";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Rescheduling happens only if AppNotice.initAppNotice has already run in this process,
		// since noticeAllFromStore does nothing otherwise; any other start just logs.
		if (intent != null && "com.nd.BOOT_COMPLETED".equals(intent.getAction())) {
			Log.e("AppNoticeService", "boot_completed notice all from store.");
			AppNotice.noticeAllFromStore();
		} else {
			Log.e("AppNoticeService", "boot_non.");
		}
	}
}
