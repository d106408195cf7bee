/*
 * Activity showing one reminder's message and button name, tracked through a static instance field
 * that onCreate sets and onStop clears, so that at most one copy is tracked at a time.
 */
package com.nd.appnotice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.nszj.R;

public class AppNoticeDialog extends Activity implements View.OnClickListener{
	private static String EXTRA_MSG = "extra_msg";
	private static String EXTRA_BT_NAME = "extra_bt_name";
	private static AppNoticeDialog instance = null;
	private String mMessage;
	private String mBtName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInstance(this);
		setContentView(R.layout.app_notice);
		Intent i = getIntent();
		if(i != null) {
			mMessage = i.getStringExtra(EXTRA_MSG);
			mBtName = i.getStringExtra(EXTRA_BT_NAME);
		}
		TextView tv = findViewById(R.id.title);
		Button bt = findViewById(R.id.ok);
		// A null or blank extra leaves the layout's own text in place.
		if(mMessage != null && !mMessage.trim().equals("")) {
			tv.setText(mMessage);
		}
		if(mBtName != null && !mBtName.trim().equals("")) {
			bt.setText(mBtName);
		}
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cleared on stop, so a dialog already sent to the background is not finished by the next
		// startActivity call.
		setInstance(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * display your view.
	 */
	public static void startActivity(Context context, String message, String btName) {
		// Finishes any tracked dialog first so a new alarm's message replaces the old one instead
		// of stacking; any exception from finishing is ignored.
		if(instance != null) {
			try{
				instance.finish();
				setInstance(null);
			}catch (Exception e) {}
		}
		Intent newIntent = new Intent(context, AppNoticeDialog.class);
		// NEW_TASK is needed because the caller may pass a BroadcastReceiver's context rather than
		// an Activity.
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		newIntent.putExtra(EXTRA_MSG, message);
		newIntent.putExtra(EXTRA_BT_NAME, btName);
		context.startActivity(newIntent);
	}
	
	public static AppNoticeDialog getInstance() {
		return instance;
	}

	private static void setInstance(AppNoticeDialog instance) {
		AppNoticeDialog.instance = instance;
	}

	@Override
	public void onClick(View v) {
		// Both buttons only show a toast and close the dialog.
		switch (v.getId()) {
		case R.id.ok:
			Toast.makeText(this, "ok", Toast.LENGTH_LONG).show();
			this.finish();
			break;
		case R.id.cancel:
			Toast.makeText(this, "cancel", Toast.LENGTH_LONG).show();
			this.finish();
			break;
		default:
			break;
		}
	}
}
