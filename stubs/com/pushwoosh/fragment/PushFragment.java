// Stand-in for the push SDK's entry point: no push service is reached. It hands the payload of an
// opened notification, carried in the intent's "push_payload" extra, to the activity's listener.
package com.pushwoosh.fragment;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public class PushFragment {

	public static void init(FragmentActivity activity) {
		onNewIntent(activity, activity.getIntent());
	}

	public static void onNewIntent(FragmentActivity activity, Intent intent) {
		String payload = intent == null ? null : intent.getStringExtra("push_payload");
		if (payload != null && activity instanceof PushEventListener) {
			((PushEventListener) activity).doOnMessageReceive(payload);
		}
	}
}
