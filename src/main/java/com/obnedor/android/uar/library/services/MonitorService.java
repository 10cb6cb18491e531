package com.obnedor.android.uar.library.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * This service runs a scheduled monitoring pass.
 * 
 * Monitoring only takes place while the screen is on.
 * 
 */
public class MonitorService extends IntentService {
	public MonitorService() {
		super(MonitorService.class.getSimpleName());
	}

	private void broadcastAction(String action) {
		Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		/* If the screen is ON */
		PowerManager power;

		power = (PowerManager) getSystemService(Context.POWER_SERVICE);

		// When the screen is off the whole pass is skipped and neither broadcast is sent.
		if (power.isScreenOn()) {
			UsageTracker tracker;

			tracker = new UsageTracker(this);

			// The two broadcasts bracket updateUsageTimes, so listeners see the start action
			// before the update and the stop action after it.
			broadcastAction("com.obnedor.android.uar." +
			    "action.MONITOR_STARTED");

			tracker.updateUsageTimes();

			broadcastAction("com.obnedor.android.uar." +
			    "action.MONITOR_STOPED");
		}
	}
}
