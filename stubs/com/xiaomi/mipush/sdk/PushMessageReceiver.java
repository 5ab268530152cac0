/*
 * Stand-in for the push SDK's message receiver: the app's subclass is declared in the manifest and
 * gets the SDK's broadcasts; the message travels in the "key_message" extra and is handed to the
 * callback its action names.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
	public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";
	public static final String KEY_MESSAGE = "key_message";

	@Override
	public final void onReceive(Context context, Intent intent) {
		Object message = intent.getSerializableExtra(KEY_MESSAGE);
		if (message instanceof MiPushMessage) {
			MiPushMessage pushMessage = (MiPushMessage) message;
			if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
				onNotificationMessageArrived(context, pushMessage);
			} else if (pushMessage.notified) {
				onNotificationMessageClicked(context, pushMessage);
			} else {
				onReceivePassThroughMessage(context, pushMessage);
			}
		} else if (message instanceof MiPushCommandMessage) {
			MiPushCommandMessage command = (MiPushCommandMessage) message;
			if ("register".equals(command.a())) {
				onReceiveRegisterResult(context, command);
			}
			onCommandResult(context, command);
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}
