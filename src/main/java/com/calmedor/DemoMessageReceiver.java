/*
 * Handles push callbacks and turns alarm pushes into app behaviour. When a notification arrives,
 * the identifier carried in the message is matched against dev_uid in the local device table. Only
 * a match posts a system notification. Tapping that notification opens MainActivity with the
 * device's details, and its sound and vibration follow the device's stored event_notification
 * value. When the push notification itself is tapped, the device is resolved through
 * MainCameraFragment rather than the database. Command results update the registration, alias,
 * account, topic and accept-time fields and are logged.
 */
package com.calmedor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.push.AlarmMessageActivity;
import com.pixpo.gaotong.R;
import com.sylato.MainActivity;
import com.sylato.UbiaApplication;
import com.sylato.bean.AlarmMessage;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DataBaseHelper;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.LogHelper;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DemoMessageReceiver extends PushMessageReceiver {
	private String regId;
	private String alias;
	private String account;
	private String topic;
	private String startTime;
	private String endTime;
	/**
	 * Static, so it is shared by every receiver instance. It is set on each arrival from
	 * UbiaApplication.versionNameSub and keeps its previous value, 0 until first set, for any
	 * suffix other than "00" or "26".
	 */
	public  static int notificationIcon=0;
	/**
	 * Reassigned from DataBaseHelper.getInstance on each arrival and used only to read the last
	 * alarm; the DatabaseManager local in onNotificationMessageArrived shadows this name.
	 */
	private DataBaseHelper dbHelper = null;
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	/**
	 * Resolves the device from the value message.e() returns using the in-memory list behind
	 * MainCameraFragment.getLoaclDevice, not the database. If there is no match the tap is
	 * ignored; otherwise the device fields go into extras for MainActivity.
	 */
	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		String log = "onNotificationMessageClicked is called. " + message.toString();
		Log.v(logTag, log);
		// 从消息中得到自定义属性

		DeviceInfo loaclDevice = MainCameraFragment.getLoaclDevice(message.e());// dev_uid 
		if (loaclDevice==null) {
			Log.e("error","  未在本地找到设备，通知点击无效");
			return;
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("dev_uid", loaclDevice.UID);
		bundle.putString("dev_uuid", loaclDevice.UUID);
		bundle.putString("dev_nickName", loaclDevice.nickName);
		bundle.putString("conn_status", loaclDevice.Status);
		bundle.putString("view_acc", loaclDevice.viewAccount);
		bundle.putString("view_pwd", loaclDevice.viewPassword);
		bundle.putInt("camera_channel", loaclDevice.getChannelIndex());
		
		// 用户点击通知进入 main页
		Intent intent = new Intent();    
	       intent.putExtras(bundle);
	       intent.setClass(context, MainActivity.class);
		   // A receiver's Context is not an Activity, and Android rejects startActivity from such
		   // a context unless the new-task flag is set.
		   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //必须加这个flag
		context.startActivity(intent);
	}

	
	private String logTag ="xiaomi";
	
	/**
	 * Builds and posts an alarm notification only when the message's identifier matches a stored
	 * device. The device's row supplies the nickname, view credentials, channel and alert style,
	 * so the same push can produce a silent, vibrating or ringing notification depending on that
	 * device's setting.
	 */
	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		Log.v(logTag,"onNotificationMessageArrived is called. " + message.toString() );
		// A failure while reading the message fields for logging is only printed; it does not stop
		// the method.
		try {
			Log.v("deviceinfo","deviceinfo = "+message.k()+"   "+message.j()+"      "+message.e());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.v("deviceinfo","onMessage(Context context, String message"+
				 "  String customContentString) message ="+message);
		try {
			String title = message.k();
			String description = message.j();
			String uid = message.e();
			
			Log.v("deviceinfo","deviceinfo title = "+title+"   description="+description+"     uid= "+uid);
		
            //查找是否在本地有该设备
			String dev_nickName = "null";
			String view_acc ="";
			String view_pwd = "";
			int event_notification = 0;
			int camera_channel = 0;
			boolean isFindThisCameraInMyAcc = false;
			
		    DatabaseManager dbHelper=new DatabaseManager(UbiaApplication.getInstance().getApplicationContext());
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// LIMIT is appended to the ORDER BY clause, so only the first 50 rows by _id are
			// scanned, and a device stored beyond them is never found.
			Cursor c = db.query("device",
					new String[] { "_id",
							"dev_nickName",
							"dev_uid",
							"dev_name",
							"dev_pwd",
							"view_acc",
							"view_pwd",
							"event_notification",
							"camera_channel",
							"snapshot",
							"ask_format_sdcard",
							"camera_public" },
					null, null, null, null,
					"_id LIMIT 50");

			try {
			while (c.moveToNext()) {
				// Column 0 is read directly, so col starts at 1 and follows the projection order:
				// nickname 1, uid 2, dev_name 3 and dev_pwd 4 skipped, view_acc 5, view_pwd 6,
				// event_notification 7, camera_channel 8, snapshot 9, ask_format_sdcard 10,
				// camera_public 11. Reordering the projection array shifts every read.
				int col = 0;
				col++;
				long id = c.getLong(0); 
				String dev_nickName1 = c.getString(col++);//1
				String dev_uid = c.getString(col++);//2 devuid
				col++;   //3
				col++;   //4 pwd
				String view_acc1 = c.getString(col++);  //5
				String view_pwd1 = c.getString(col++);//6
				int event_notification1 =c.getInt(col++); //7
				int camera_channel1 =c.getInt(col++);//8
				byte[] snapshot = c.getBlob(col++);//9
				int ask_format_sdcard =c.getInt(col++);//10
				int Camera_Public =c.getInt(col++);//11
				// A row whose stored dev_uid is null never matches.
				if (dev_uid != null && dev_uid.equals(uid)) {
					isFindThisCameraInMyAcc = true;
					dev_nickName = dev_nickName1;
					view_acc = view_acc1;
					view_pwd = view_pwd1;
					event_notification = event_notification1;
					camera_channel =camera_channel1;
					
					// The first matching row wins; later rows with the same dev_uid are ignored.
					break;
				}
			}
			} finally {
				// Closing in finally releases the cursor even if a column read throws.
				c.close();
			}
			if (!isFindThisCameraInMyAcc) {
				Log.v("deviceinfo","百度推送未能在本地找到相关设备 message="+message);
				return ;
			}
			
			String content = "透传消息 message=\"" + message + "\" customContentString=" + message.c();
			NotificationManager mNM =(NotificationManager)UbiaApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			Log.v("deviceinfo","messageString ="+content);

	        //赋值在bundle
	        Bundle bundle = new Bundle();
	        bundle.putString("dev_uid", uid);
	        bundle.putString("dev_nickName", dev_nickName);
	        bundle.putString("view_acc", view_acc);
	        bundle.putString("view_pwd", view_pwd);
	        bundle.putInt("camera_channel", camera_channel);
	        
	        //赋值到intent
	        Intent intent = new Intent(UbiaApplication.getInstance().getApplicationContext(), MainActivity.class);
	        intent.putExtras(bundle);
	        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
	        // extras with this device's values. FLAG_IMMUTABLE is required when targeting Android
	        // 12 or later.
	        PendingIntent pi = PendingIntent.getActivity(UbiaApplication.getInstance().getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

	        //获取是否有正在告警
	    	long millis = System.currentTimeMillis();
			Date date = new Date(millis);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String s = sdf.format(date);
			Log.v("deviceinfo","date ="+s);
			this.dbHelper =DataBaseHelper.getInstance(UbiaApplication.getInstance().getApplicationContext());
			// Only the first row of the last-alarm query is read, and its column 4 is only logged;
			// lastTime stays "" when the cursor is empty.
			Cursor cursor = this.dbHelper.querylastAlarm(uid);
			
			String lastTime = "";
			if (cursor.moveToNext()) {
				lastTime = cursor.getString(4);
				Log.v("deviceinfo","lasttime ="+lastTime);
			}
			cursor.close();
			
	     	SimpleDateFormat sDateFormat    =   new SimpleDateFormat("yyyy-MM-dd  hh:mm:ss");
			String date1 = sDateFormat.format(new Date());
			
			if (!TextUtils.isEmpty(uid)) {
			}
	        
			// The text is the localized prefix, a space, then the nickname found in the table.
			String notification_tip = UbiaApplication.getInstance().getString(R.string.page26_page34_MyPushMessageReceiver_alarm_alert_from)+" "+dev_nickName;
			if(UbiaApplication.versionNameSub.equals("00"))
			{
				notificationIcon = R.drawable.icon_144;
			}
			else if(UbiaApplication.versionNameSub.equals("26"))
			{
				notificationIcon = R.drawable.icon_144_gaotong;
			}
			
	        // The small icon is whatever notificationIcon holds at this point, chosen just above.
	        final Notification notification = new Notification.Builder(UbiaApplication.getInstance().getApplicationContext())
	        		.setSmallIcon(notificationIcon)// 图标
	        		.setTicker(notification_tip)   // 通知标题（消息栏中显示）
	        		.setWhen(System.currentTimeMillis())// 通知时间
	        		.setContentTitle("Motion detected")
	        		.setContentText(notification_tip)
	        		.build();

	        // Auto-cancel removes the notification once the user taps it.
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	    	// event_notification 3 means sound and vibration, 2 means vibration, 1 means the
	    	// default sound and 0 means silent; any other value leaves the builder's defaults
	    	// unchanged.
	    	if (event_notification==3) {
			  notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;//声音和震动
	    	}else if(event_notification==2){
	    		  notification.defaults = Notification.DEFAULT_VIBRATE;//震动
	    	}else if (event_notification==1) {//默认的系统声音
				 notification.defaults = Notification.DEFAULT_SOUND;
			}else if (event_notification==0) {//无提示
				 notification.defaults = 0;
			}
			 
	    	if (dev_nickName.equals("null")) {//设备昵称
	      		notification.contentIntent = pi;
			}else{
		    	notification.contentIntent = pi;
			}
	    	// The fixed id 0 makes each alarm replace the previous one, so at most one alarm
	    	// notification is visible at a time.
	    	mNM.notify(0, notification);
		} catch (Exception e) {
			// Any failure from the query through notify is logged, and no notification is shown.
			Log.e(logTag, "onNotificationMessageArrived failed to show the alarm notification", e);
			e.printStackTrace();
		}
	}
	

	/**
	 * Wraps the alarm details in an AlarmMessage extra and opens AlarmMessageActivity. The
	 * new-task flag allows context to be a receiver or application context.
	 */
	public void showAlarmMessage(Context context,String uid ,String nickname,String description){
		AlarmMessage alarmMessage = new AlarmMessage(uid,nickname,description);
		Intent alarmIntent = new Intent(context,AlarmMessageActivity.class)
				.putExtra("alarmMessage", alarmMessage);
		alarmIntent.setClass(context, AlarmMessageActivity.class);
		alarmIntent.putExtra("alarmMessage", alarmMessage);
		alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alarmIntent);
		Log.d(logTag, "alarmInfoCallBack  ,context ="+context);
		
	}

	/**
	 * Dispatches on the command name. A zero from message.c() counts as success and stores the
	 * first argument, or both arguments for accept-time, in the matching field. Otherwise the
	 * localized failure text is built with message.d(). For an unrecognised command, message.d()
	 * is logged as is.
	 */
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		LogHelper.i("huhu", "onCommandResult is called. " + message.toString());
		String command = message.a();
		List<String> arguments = message.b();
		// With null or too few arguments, the missing values become null rather than throwing.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		String log;
		if ("register".equals(command)) {
			if (message.c() == 0) {
				regId = cmdArg1;
				log = context.getString(R.string.register_success);
			} else {
				log = context.getString(R.string.register_fail);
			}
		} else if ("set-alias".equals(command)) {
			if (message.c() == 0) {
				alias = cmdArg1;
				log = context.getString(R.string.page34_set_alias_success, alias);
			} else {
				log = context.getString(R.string.page34_set_alias_fail, message.d());
			}
		} else if ("unset-alias".equals(command)) {
			if (message.c() == 0) {
				alias = cmdArg1;
				log = context.getString(R.string.page34_unset_alias_success, alias);
			} else {
				log = context.getString(R.string.page34_unset_alias_fail, message.d());
			}
		} else if ("set-account".equals(command)) {
			if (message.c() == 0) {
				account = cmdArg1;
				log = context.getString(R.string.page34_set_account_success, account);
			} else {
				log = context.getString(R.string.page34_set_account_fail, message.d());
			}
		} else if ("unset-account".equals(command)) {
			if (message.c() == 0) {
				account = cmdArg1;
				log = context.getString(R.string.page34_unset_account_success, account);
			} else {
				log = context.getString(R.string.page34_unset_account_fail, message.d());
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.c() == 0) {
				topic = cmdArg1;
				log = context.getString(R.string.page34_subscribe_topic_success, topic);
			} else {
				log = context.getString(R.string.page34_subscribe_topic_fail, message.d());
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.c() == 0) {
				topic = cmdArg1;
				log = context.getString(R.string.page34_unsubscribe_topic_success, topic);
			} else {
				log = context.getString(R.string.page34_unsubscribe_topic_fail, message.d());
			}
		} else if ("accept-time".equals(command)) {
			if (message.c() == 0) {
				startTime = cmdArg1;
				endTime = cmdArg2;
				log = context.getString(R.string.page34_set_accept_time_success, startTime, endTime);
			} else {
				log = context.getString(R.string.page34_set_accept_time_fail, message.d());
			}
		} else {
			log = message.d();
		}
		LogHelper.i("huhu", log);
		Log.v(logTag,"onCommandResult is called. log：" + log );
	}

	/**
	 * Only logs the registration result; any registration id is stored through onCommandResult.
	 */
	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		LogHelper.i("huhu", message.toString());
		Log.v(logTag, "onReceiveRegisterResult is called. " + message.toString());
	}
	
}
