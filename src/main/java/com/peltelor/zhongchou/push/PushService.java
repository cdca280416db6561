/*
 * Handles push payloads and shows notifications. getPush reads updatetype and, if the synchronize
 * service on ZCApplication is set, submits a task by class name: 1 for system messages, 3 for
 * comment updates. Other values do nothing. notifyMessage posts an auto-cancelling notification
 * with the default sound that opens MainActivity when tapped.
 */
package com.peltelor.zhongchou.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.service.CommentUpdateTask;
import com.peltelor.zhongchou.service.ISynchronizeService;
import com.peltelor.zhongchou.service.SystemMessageTask;

import org.json.JSONObject;

public class PushService {

	public static void getPush(Context context, JSONObject jsonObj)
			throws RemoteException {

		ISynchronizeService synchronizeService = ZCApplication.synchronizeService;
		if(synchronizeService != null){
			// optInt gives -1 when the key is missing or not numeric, and -1 falls to the default
			// branch.
			int updatetype = jsonObj.optInt("updatetype",-1);
			
			switch (updatetype) {
			case 1:
				synchronizeService.submit(SystemMessageTask.class.getName());
				break;
				
			case 3:
				synchronizeService.submit(CommentUpdateTask.class.getName());
				break;

			default:
				break;
			}
		}
		
		
	}

	public static void notifyMessage(Context context, String msg) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder notificationBuilder = new Notification.Builder(context);
		Intent newIntent = new Intent(context, MainActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification.
		PendingIntent newPendingIntent = PendingIntent.getActivity(context, 0,
				newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder
				.setContentIntent(newPendingIntent)
				.setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_SOUND)
				.setAutoCancel(true)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(msg);
		Notification notification = notificationBuilder.build();
		// With the fixed id 0, each new message replaces the previous notification instead of
		// stacking.
		notificationManager.notify(0, notification);

	}
}
