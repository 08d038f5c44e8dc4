/*
 * Posts and cancels status-bar notifications for download progress, finish and error. Each show
 * helper builds a PendingIntent, picks texts (several from ResStr) and delegates to
 * showNotification. showNotification chooses a builder path by SDK level, adds the content intent
 * and auto-cancel, and posts under an ID derived from the package name and type.
 * cancleNotification derives the same ID, so callers must pass the type they used when showing. A
 * second notification with the same type replaces the first instead of stacking.
 */
package com.velleria.yhchyb.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Adler32;

public class NotiUtil {

    private static final String TAG = "FsNotiUtil";

    /**
     * Type codes that getNotificationID mixes into the ID; each distinct value gets its own
     * notification slot.
     */
    public static final int TYPE_AD_SHOW = 1;

    public static final int TYPE_AD_DOWNLOAD = 2;

    public static final int TYPE_AD_ACTIVED = 3;
    
    public static final int TYPE_TASK_COMPLETE = 4;
    
    public static Map<Integer, Notification> notificationMap = new HashMap<Integer, Notification>();

    /**
     * Formats the current wall-clock time as two-digit hours and minutes, such as 09:05, and
     * builds a new formatter on each call.
     */
    public static String getLocalTimeStr() {

        SimpleDateFormat formatFile = new SimpleDateFormat("HH:mm");
        String date = formatFile.format(System.currentTimeMillis());
        return date;
    }

    public static void showNotification(Context mContext, int type, int ico, String tickerText,
            String title, String content, PendingIntent pendingIntent) {
        NotificationManager mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // On API 16 and above the caller's title and content are used and the priority is set to
        // max. The older branch shows a fixed app title with tickerText as the body and does not
        // use title or content.
        if (Build.VERSION.SDK_INT >= 16) {
            Notification.Builder builer = new Notification.Builder(mContext);
            builer.setTicker(tickerText);
            builer.setContentTitle(title);
            builer.setContentText(content);
            builer.setSmallIcon(ico);
            notification = builer.build();
            notification.priority = Notification.PRIORITY_MAX;
        } else {
            Notification.Builder builder = new Notification.Builder(mContext)
                    .setAutoCancel(true)
                    .setContentTitle("魔力护眼保")
                    .setContentText(tickerText)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(ico)
                    .setWhen(System.currentTimeMillis());
            // getNotification is the pre-API-16 name for build().
            notification = builder.getNotification();
        }
        // Set after both branches, so every notification opens pendingIntent when tapped and is
        // dismissed by the tap.
        notification.contentIntent = pendingIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Posting under an ID already in use updates that notification in place.
        mNotificationManager.notify(getNotificationID(mContext, type), notification);
    }

    public static void showDownNotification(Context mContext, int type, String content) {

        Intent intent = new Intent();
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same empty Intent and
        // request code 0. The other progress and error helpers build that same pair.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // The caller's content becomes the title and a fixed downloading string becomes the body.
        // showDowningNotification, by contrast, takes both from the caller.
        showNotification(mContext, type,
                android.R.drawable.stat_sys_download,
                ResStr.app_download,
                content,
                ResStr.app_downloading,
                pendingIntent);

    }

    public static void showDowningNotification(Context mContext, int type, String title, String content) {

        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        showNotification(mContext, type,
                android.R.drawable.stat_sys_download,
                ResStr.app_download,
                title,
                content,
                pendingIntent);
    }

    public static void showDownFinishNotification(Context mContext, int type, String apkFilePath,
            String content) {
        Intent handlerIntent = new Intent();
        handlerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The view intent carries the package-archive MIME type so that a tap opens the file with
        // the installer.
        handlerIntent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(apkFilePath));
        handlerIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Using type as the request code keeps PendingIntents for different types apart.
        // FLAG_UPDATE_CURRENT reuses a matching one and replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, type, handlerIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        showNotification(mContext, type,
                android.R.drawable.stat_sys_download_done,
                ResStr.download_finish,
                content,
                ResStr.install_alert,
                pendingIntent);
    }

    public static void showDownErrorNotification(Context mContext, int type, String title, String content) {

        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        showNotification(mContext, type,
                android.R.drawable.stat_sys_download_done,
                ResStr.app_download,
                title,
                content,
                pendingIntent);

    }

    public static void cancleNotification(Context mContext, int type) {
        // A null context is ignored instead of throwing.
        if (mContext != null) {
            NotificationManager manager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(getNotificationID(mContext, type));
        }
    }

    public static int getNotificationID(Context mContext, int type) {
        
        String Id = mContext.getPackageName() + "-" +  type ;
        Adler32 adler = new Adler32();
        adler.update(Id.getBytes());
        // The Adler-32 checksum of "<package>-<type>" is an unsigned 32-bit value held in a long,
        // and the int cast turns values above Integer.MAX_VALUE negative. For example, 0x80000005
        // casts to -2147483643, abs gives 2147483643, and adding 100 overflows to -2147483553. The
        // second abs turns that into 2147483553. The same package and type always give the same
        // ID.
        int notificationID = (int) adler.getValue();
        if (notificationID < 0) {
            notificationID = Math.abs(notificationID);
        }
        notificationID += 100;
        if (notificationID < 0) {
            notificationID = Math.abs(notificationID);
        }
        return notificationID; 
    }
}
