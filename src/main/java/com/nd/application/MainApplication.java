package com.nd.application;

import android.app.Application;

import com.nd.appnotice.AppNotice;

/**
 * The game's application: its start sets up AppNotice, so notices, alarms and the boot service
 * work in every process.
 */
public class MainApplication extends Application {
	@Override
	public void onCreate() {
		// Base setup runs before AppNotice starts using this application.
		super.onCreate();
		AppNotice.initAppNotice(this);
	}
}
