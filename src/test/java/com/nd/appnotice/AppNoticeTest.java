/*
 * Exercises AppNotice through its static calls and checks two outcomes: the alarms held by the
 * shadowed AlarmManager and the entries in the "notice_records" preferences. Alarms are found by
 * the action of their saved intent, where delayed notices carry numbered actions and the daily one
 * carries none. They are then fired so the started AppNoticeDialog can be built and inspected. No
 * test calls initAppNotice, so each relies on the application Robolectric creates.
 */
package com.nd.appnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.nd.hljy.HLJYApplication;
import com.nd.nszj.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

/** Notices as the native game asks for them, with Android's part played by Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class AppNoticeTest {
	private final Application mApp = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager mAlarms = shadowOf(
			(AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));

	/** Robolectric keeps statics between tests; each test's application sets AppNotice up anew. */
	@After
	public void tearDown() throws Exception {
		// The name must match AppNotice's private static field; if it differs, getDeclaredField
		// throws NoSuchFieldException and every test fails in teardown.
		Field field = AppNotice.class.getDeclaredField("mAppNotice");
		field.setAccessible(true);
		field.set(null, null);
	}

	private SharedPreferences records() {
		return mApp.getSharedPreferences("notice_records", Context.MODE_PRIVATE);
	}

	/** The alarm whose intent has this action (null for the daily one), or null. */
	private ScheduledAlarm alarm(String action) {
		for (ScheduledAlarm alarm : mAlarms.getScheduledAlarms()) {
			// Matches on the intent saved in each PendingIntent; the first alarm with an equal
			// action wins, and a null action matches only intents without one.
			String a = shadowOf(alarm.operation).getSavedIntent().getAction();
			if (action == null ? a == null : action.equals(a)) {
				return alarm;
			}
		}
		return null;
	}

	/** Fires the alarm as Android does and opens the dialog it started, if any. */
	private ActivityController<AppNoticeDialog> fire(ScheduledAlarm alarm) {
		mAlarms.fireAlarm(alarm);
		// Firing only sends the intent; idling the main looper lets it be handled and the dialog
		// be started before it is looked for.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(mApp).getNextStartedActivity();
		// setup() takes the activity through create, start and resume so its views exist; null
		// means the alarm started no activity.
		return started == null ? null : Robolectric.buildActivity(AppNoticeDialog.class, started).setup();
	}

	private static String text(AppNoticeDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void appStartSetsUpNotices() {
		assertTrue(mApp instanceof HLJYApplication);
		AppNotice.noticeDelay("hi", "go", 60);
		assertEquals(1, records().getInt(AppNotice.KEY_COUNT, 0));
		assertEquals(1, mAlarms.getScheduledAlarms().size());
	}

	@Test
	public void delayNoticeFiresDialogAndDropsItsRecord() {
		long before = System.currentTimeMillis();
		AppNotice.noticeDelay("first", "Go", 30);
		AppNotice.noticeDelay("second", "Run", 90);
		long after = System.currentTimeMillis();
		ScheduledAlarm first = alarm("com.nd.appnotice.alarm_1");
		ScheduledAlarm second = alarm("com.nd.appnotice.alarm_2");
		// Delays are in seconds: 30 becomes 30000 ms added to a clock read between before and
		// after, so the bounds absorb the time the calls took.
		assertTrue(first.triggerAtTime >= before + 30000 && first.triggerAtTime <= after + 30000);
		assertTrue(second.triggerAtTime >= before + 90000 && second.triggerAtTime <= after + 90000);
		AppNoticeDialog dialog = fire(first).get();
		assertEquals("first", text(dialog, R.id.title));
		assertEquals("Go", text(dialog, R.id.ok));
		// Firing drops only that notice's message and time; the count stays at 2, so it keeps
		// numbering later alarms rather than counting live ones.
		assertNull(records().getString(AppNotice.KEY_MSG_PRE + 1, null));
		assertEquals(0, records().getLong(AppNotice.KEY_TIME_PRE + 1, 0));
		assertEquals("second", records().getString(AppNotice.KEY_MSG_PRE + 2, null));
		assertEquals(2, records().getInt(AppNotice.KEY_COUNT, 0));
	}

	@Test
	public void dailyNoticeRepeatsFromTodayAndOpensDialog() {
		AppNotice.noticeEveryDay("old", "Wait", 21, 30);
		// The later daily call is the one shown, as the dialog title below proves.
		AppNotice.noticeEveryDay("daily", "Play", 21, 30);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 21);
		today.set(Calendar.MINUTE, 30);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		ScheduledAlarm daily = alarm(null);
		// The first trigger is today's 21:30 with seconds cleared, even if that time has passed;
		// the interval is 24 × 60 × 60 × 1000 = 86,400,000 ms.
		assertEquals(today.getTimeInMillis(), daily.triggerAtTime);
		assertEquals(24 * 60 * 60 * 1000L, daily.interval);
		AppNoticeDialog dialog = fire(daily).get();
		assertEquals("daily", text(dialog, R.id.title));
		assertEquals("Play", text(dialog, R.id.ok));
	}

	@Test
	public void cancelAllClearsAlarmsAndRecords() {
		AppNotice.noticeDelay("a", "b", 30);
		AppNotice.noticeDelay("c", "d", 60);
		AppNotice.noticeEveryDay("e", "f", 8, 0);
		AppNotice.cancelAllNotice();
		assertTrue(mAlarms.getScheduledAlarms().isEmpty());
		assertTrue(records().getAll().isEmpty());
		// After cancelling, the count restarts, so the next delayed notice is numbered 1 again and
		// reuses the action ending in _1.
		AppNotice.noticeDelay("g", "h", 30);
		assertEquals(1, records().getInt(AppNotice.KEY_COUNT, 0));
		assertEquals("g", text(fire(alarm("com.nd.appnotice.alarm_1")).get(), R.id.title));
	}

	@Test
	public void dialogButtonsCloseItAndNewerNoticeReplacesIt() {
		AppNotice.noticeDelay("one", " ", 10);
		AppNotice.noticeDelay("two", "Yes", 20);
		AppNotice.noticeDelay("three", null, 30);
		AppNoticeDialog dialog = fire(alarm("com.nd.appnotice.alarm_1")).get();
		// The blank button text " " falls back to the R.string.ok label.
		assertEquals(mApp.getString(R.string.ok), text(dialog, R.id.ok));
		((Button) dialog.findViewById(R.id.ok)).performClick();
		assertEquals("ok", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isFinishing());
		dialog = fire(alarm("com.nd.appnotice.alarm_2")).get();
		assertFalse(dialog.isFinishing());
		// Opening a newer dialog finishes the one already shown.
		AppNoticeDialog newer = fire(alarm("com.nd.appnotice.alarm_3")).get();
		assertTrue(dialog.isFinishing());
		((Button) newer.findViewById(R.id.cancel)).performClick();
		assertEquals("cancel", ShadowToast.getTextOfLatestToast());
		assertTrue(newer.isFinishing());
	}

	@Test
	public void blankMessageOpensNoDialogButRunsCallback() {
		AppNotice.noticeDelay("  ", "b", 10);
		assertNull(fire(alarm("com.nd.appnotice.alarm_1")));
		// The message is whitespace only, so no activity starts, yet its stored time is still
		// cleared.
		assertEquals(0, records().getLong(AppNotice.KEY_TIME_PRE + 1, 0));
	}

	@Test
	public void bootRearmsStoredNotices() {
		AppNotice.noticeDelay("first", "a", 30);
		AppNotice.noticeDelay("second", "b", 60);
		AppNotice.noticeEveryDay("daily", "c", 7, 15);
		fire(alarm("com.nd.appnotice.alarm_1"));
		List<ScheduledAlarm> all = mAlarms.getScheduledAlarms();
		for (ScheduledAlarm alarm : all) {
			mApp.getSystemService(AlarmManager.class).cancel(alarm.operation);
		}
		// A start with an intent lacking the boot action arms nothing, as the empty list below
		// shows.
		Robolectric.buildService(AppNoticeService.class, new Intent()).create().startCommand(0, 1);
		assertTrue(mAlarms.getScheduledAlarms().isEmpty());
		mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// The intent the receiver started, carrying the boot action, is given to a fresh service
		// so it rebuilds alarms from the stored records.
		Intent start = shadowOf(mApp).getNextStartedService();
		Robolectric.buildService(AppNoticeService.class, start).create().startCommand(0, 2);
		// Notice 2 returns at its stored time and the daily one at its stored first trigger;
		// notice 1 is absent because firing it removed its record.
		assertEquals(2, mAlarms.getScheduledAlarms().size());
		assertNull(alarm("com.nd.appnotice.alarm_1"));
		assertEquals(records().getLong(AppNotice.KEY_TIME_PRE + 2, 0),
				alarm("com.nd.appnotice.alarm_2").triggerAtTime);
		assertEquals(records().getLong(AppNotice.KEY_EVERY_DAY_TIME, 0), alarm(null).triggerAtTime);
	}
}
