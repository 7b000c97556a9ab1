/*
 * Posts and removes a single ongoing notification that reopens the app. createChannel must run
 * before showNotification, because it registers the channel on Android O and later and sets the
 * shared notificationManager that showNotification uses without a null check. cancelNotification
 * fetches the manager itself if it is still unset. The static notificationShown flag records
 * whether the notification was last shown or cancelled.
 */
package com.torletor.allmessengersinone.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import com.torletor.allmessengersinone.R;

/**
 * 创建与取消常驻通知
 */
public class NotificationHelper {
    /**
     * Shared by all three methods; stays null until createChannel or cancelNotification sets it.
     */
    private static NotificationManager notificationManager ;
    /**
     * Set true by showNotification and false by cancelNotification; it is not read in this class.
     */
    public static Boolean notificationShown = false ;

    public static void createChannel(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // The id "Messenger Master" must match the channel id passed to Notification.Builder
            // in showNotification, or the notification is not posted on O and later.
            NotificationChannel channel = new NotificationChannel("Messenger Master",
                    "Messenger Master Notification",
                    NotificationManager.IMPORTANCE_HIGH);

            channel.enableLights(true);
            channel.setLightColor(Color.RED );
            channel.enableVibration(true);
            channel.setDescription("Notification from Messenger Master");

            notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ){
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public static void showNotification(Context context){
        notificationShown = true ;
        String ticker = context.getResources().getString(R.string.notification_ticker);
        String title = context.getResources().getString(R.string.notification_title);
        String content = context.getResources().getString(R.string.notification_content);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Id 1 is used in both branches, so showing again replaces the existing notification
            // instead of adding a second one.
            notificationManager.notify(1,
                    new Notification.Builder(context,"Messenger Master")
                    .setSmallIcon(R.drawable.icon_mess)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_launcher_foreground))
                            .setPriority(Notification.PRIORITY_MAX)
                            .setAutoCancel(false)
                            .setOngoing(true)
                            .setTicker(ticker)
                            .setContentTitle(title)
                            .setContentText(content)
                            .setContentIntent(PendingIntent.getActivity(context, 0, buildLaunchIntent(context), PendingIntent.FLAG_UPDATE_CURRENT))
                            .build()
            );
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ){
            // The pre-O path has no channel, so it sets sound through setDefaults, and
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent.
            notificationManager.notify(1,
                    new Notification.Builder(context)
                            .setTicker(ticker)
                            .setContentTitle(title)
                            .setOngoing(true)
                            .setAutoCancel(false)
                            .setContentText(content)
                            .setSmallIcon(R.drawable.icon_mess)
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setContentIntent(PendingIntent.getActivity(context, 0, buildLaunchIntent(context), PendingIntent.FLAG_CANCEL_CURRENT))
                            .build()
            );

        }
    }

    /**
     * The intent targets the class of the given context, so tapping the notification opens that
     * component; the from extra marks where the launch came from.
     */
    private static Intent buildLaunchIntent(Context context) {
        Intent intent = new Intent(context, context.getClass());
        intent.putExtra("from", "notification");
        return intent;
    }

    public static void cancelNotification(Context context){
        notificationShown = false ;
        if(notificationManager==null)
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only id 1.
        notificationManager.cancelAll();
    }
}
