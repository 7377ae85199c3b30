package com.example.hitpool.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The per-minute TIME_TICK receiver registered by Mapplication. */
public class MyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
