/*
 * Schedules one-shot and daily reminder alarms through AlarmManager and keeps each one in a
 * private SharedPreferences file so it can be armed again later. A single instance built by
 * initAppNotice holds the Context, and every public static method forwards to it and does nothing
 * until that call has been made. Each one-shot reminder takes a numbered id from a stored counter
 * and saves its time, message and button name under keys ending in that id, while the daily
 * reminder uses fixed keys. Alarms fire AppNoticeBroadcast, which reports back through
 * noticeCallbacked so the stored record is removed or the daily entry is rewritten.
 */
package com.nd.appnotice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

public class AppNotice {
	private static String FILE_NAME = "notice_records";
	public static String KEY_EVERY_DAY_TIME = "key_every_day_time";
	public static String KEY_EVERY_DAY_MSG = "key_every_day_msg";
	public static String KEY_EVERY_DAY_BT_NAME = "key_every_day_bt_name";
	/**
	 * Holds the highest one-shot id handed out; ids start at 1 and the counter only grows until
	 * cancelAll clears the file, so no id is reused while records exist.
	 */
	public static String KEY_COUNT = "key_count";
	public static String KEY_TIME_PRE = "key_time_";
	public static String KEY_MSG_PRE = "key_msg_";
	public static String KEY_BT_NAME_PRE = "key_bt_name_";
	/**
	 * Suffixed with the id to give each one-shot Intent its own action, which keeps their
	 * PendingIntents distinct even though all of them use request code 0.
	 */
	private static String ALARM_ACTION_PRE = "com.nd.appnotice.alarm_";
	public static int INTENT_TYPE_DELAY = 1;// 延迟
	public static int INTENT_TYPE_REPEAT = 2;// 重复
	public static String INTENT_TYPE = "intent_type";
	public static String INTENT_ID = "intent_id";
	public static String INTENT_MSG = "intent_msg";
	public static String INTENT_BUTTON_NAME = "intent_button_name";

	private Context mContext;

	private static AppNotice mAppNotice = null;

	/**
	 * Creates the shared instance only on the first call; later calls return it and ignore the
	 * context passed in.
	 */
	public static AppNotice initAppNotice(Context context) {
		if (mAppNotice == null) {
			mAppNotice = new AppNotice(context);
		}
		return mAppNotice;
	}

	public static void noticeDelay(String message, String btName, long delaySecond) {
		if (mAppNotice != null) {
			mAppNotice.delay(message, btName, delaySecond);
		}
	}

	public static void noticeEveryDay(String message, String buttonName, long hour, long minute) {
		if (mAppNotice != null) {
			mAppNotice.everyDay(message, buttonName, hour, minute);
		}
	}

	public static void cancelAllNotice() {
		if (mAppNotice != null) {
			mAppNotice.cancelAll();
		}
	}

	public static void noticeCallbacked(int type, int id) {
		if (mAppNotice != null) {
			mAppNotice.noticedDeal(type, id);
		}
	}

	public static void noticeAllFromStore() {
		if (mAppNotice != null) {
			mAppNotice.noticeAllFromSharedPreferences();
		}
	}

	private AppNotice(Context context) {
		mContext = context;
	}

	/**
	 * Re-arms every stored reminder from its saved absolute time. Ids run from 1 to the counter;
	 * ids already deleted by noticedDeal read back time 0 and are skipped. A saved time already in
	 * the past still goes to AlarmManager, which fires such an alarm right away.
	 */
	private void noticeAllFromSharedPreferences() {
		SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		int count = sp.getInt(KEY_COUNT, 0);
		Log.e("AppNotice", "count:" + count);
		Calendar calendar = Calendar.getInstance();
        for(int i = 1; i<=count; i++) {
        	String message = sp.getString(KEY_MSG_PRE+i, null);
        	String buttonName = sp.getString(KEY_BT_NAME_PRE+i, null);
        	long time = sp.getLong(KEY_TIME_PRE+i, 0);
        	Log.e("AppNotice", "i:"+i+" message:"+message+" time:"+time);
        	if(time > 0 && message != null) {
        		calendar.setTimeInMillis(time);
            	setDelayAlarm(message, buttonName, i, calendar);
        	}
        }
        String message = sp.getString(KEY_EVERY_DAY_MSG, null);
    	String buttonName = sp.getString(KEY_EVERY_DAY_BT_NAME, null);
    	long time = sp.getLong(KEY_EVERY_DAY_TIME, 0);
    	if(time > 0 && message != null) {
        	calendar.setTimeInMillis(time);
        	setEveryDayAlarm(message, buttonName, calendar);
    	}
	}

	/**
	 * delay to notice user.
	 */
	private void delay(String message, String buttonName, long delaySecond) {
		// Takes the next id and sets the fire time to now plus delaySecond (cast to int), and
		// commits the record before arming the alarm. Example: counter 3 and delaySecond 60 give
		// id 4, saved as key_time_4, key_msg_4 and key_bt_name_4, firing one minute from now.
		SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		int id = sp.getInt(KEY_COUNT, 0);
		id++;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, (int) delaySecond);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(KEY_TIME_PRE + id, calendar.getTimeInMillis());
		editor.putString(KEY_MSG_PRE + id, message);
		editor.putString(KEY_BT_NAME_PRE + id, buttonName);
		editor.putInt(KEY_COUNT, id);
		editor.commit();
		setDelayAlarm(message, buttonName, id, calendar);
	}

	private void setDelayAlarm(String message, String buttonName, int id, Calendar calendar) {
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext, AppNoticeBroadcast.class);
		intent.setAction(ALARM_ACTION_PRE + id);
		intent.putExtra(INTENT_TYPE, INTENT_TYPE_DELAY);
		intent.putExtra(INTENT_ID, id);
		intent.putExtra(INTENT_MSG, message);
		intent.putExtra(INTENT_BUTTON_NAME, buttonName);
		// FLAG_UPDATE_CURRENT replaces the extras of a matching pending broadcast, so re-arming an
		// id keeps only the latest message.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
	}

	/**
	 * every day do something.
	 * 
	 * @param message
	 *            user see.
	 * @param buttonName
	 *            button name.
	 * @param hour
	 *            0~23
	 * @param minute
	 *            0~59
	 */
	private void everyDay(String message, String buttonName, long hour, long minute) {
		// Builds today's date at hour:minute with seconds and milliseconds zeroed, e.g. hour 8 and
		// minute 30 give today at 08:30:00.000; if that moment has passed, the alarm fires at once
		// and then repeats daily. The fixed keys mean each call replaces the earlier daily entry.
		SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, (int) hour);
		calendar.set(Calendar.MINUTE, (int) minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(KEY_EVERY_DAY_TIME, calendar.getTimeInMillis());
		editor.putString(KEY_EVERY_DAY_MSG, message);
		editor.putString(KEY_EVERY_DAY_BT_NAME, buttonName);
		editor.commit();
		setEveryDayAlarm(message, buttonName, calendar);
	}

	private void setEveryDayAlarm(String message, String buttonName, Calendar calendar) {
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext, AppNoticeBroadcast.class);
		intent.putExtra(INTENT_TYPE, INTENT_TYPE_DELAY);
		intent.putExtra(INTENT_MSG, message);
		intent.putExtra(INTENT_BUTTON_NAME, buttonName);
		// This Intent has no action, so it matches the plain Intent cancelled first in cancelAll,
		// and each new daily call replaces the previous alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	/**
	 * cancel all notice
	 */
	private void cancelAll() {
		// Cancels the action-less daily alarm, then one alarm per id up to the counter by
		// rebuilding each Intent with its action (extras are not compared when matching), then
		// wipes the whole file.
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext, AppNoticeBroadcast.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
		am.cancel(pendingIntent);
		SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		int count = sp.getInt(KEY_COUNT, 0);
		for(int i = 1; i<=count; i++) {
			Intent delayIntent = new Intent(mContext, AppNoticeBroadcast.class);
			delayIntent.setAction(ALARM_ACTION_PRE + i);
			pendingIntent = PendingIntent.getBroadcast(mContext, 0, delayIntent, 0);
			am.cancel(pendingIntent);
		}
		SharedPreferences.Editor editor = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * For the repeat type, reloads the daily entry and passes its hour and minute back to
	 * everyDay, which stores today's date at that time and re-arms the alarm. For the delay type,
	 * deletes that id's three keys and leaves the counter unchanged. Any other type does nothing.
	 */
	private void noticedDeal(int type, int id) {
		Log.e("AppNotice", "noticeDeal type:"+type+" id:"+id);
		if (type == INTENT_TYPE_REPEAT) {
			SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
			long time = sp.getLong(KEY_EVERY_DAY_TIME, -1);
			String message = sp.getString(KEY_EVERY_DAY_MSG, "");
			String btName = sp.getString(KEY_EVERY_DAY_BT_NAME, "");
			if (time > 0) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(time);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				everyDay(message, btName, hour, minute);
			}
		} else if (type == INTENT_TYPE_DELAY) {
			SharedPreferences.Editor editor = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
			editor.remove(KEY_TIME_PRE+id);
			editor.remove(KEY_MSG_PRE+id);
			editor.remove(KEY_BT_NAME_PRE+id);
			editor.commit();
		}
	}

	public static native void AppState(int state);
}
