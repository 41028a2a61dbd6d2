/*
 * Turns each incoming GCM message into a status-bar notification and also saves the message's
 * balance value. onMessageReceived logs the sender and text, then hands the whole bundle to
 * sendNotification. That method builds a notification that opens NavigationActivityMaterial,
 * stores the bundle's "balance" string in the "Meds" preferences and posts the notification.
 */
package com.synomex;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.zenrizo.NavigationActivityMaterial;
import com.vts.pismobileversion.R;

import java.util.Random;

public class MyGcmListenerService extends GcmListenerService {
	
    private static final String TAG = "MyGcmListenerService";

	/**
	 * The preferences and editor fields are reassigned on every sendNotification call, and nothing
	 * else in this class reads them.
	 */
	SharedPreferences.Editor editor;
	String PREF = "Meds";
	public SharedPreferences preferences;
	

	/**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        if (from.startsWith("/topics/")) {
            // message received from some topic.
        } 

        sendNotification(data);
    }
    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param data GCM message data received.
     */
    private void sendNotification(Bundle data) {
    	// nextInt(1000) gives 0 to 999, so the value ranges from 65 to 1064. It serves as both the
    	// PendingIntent request code and the notification id, so messages that draw different
    	// numbers show as separate notifications, while two that draw the same number share an id
    	// and the later one replaces the earlier.
    	int random = new Random().nextInt(1000) + 65;
		
		Intent intent = new Intent(this, NavigationActivityMaterial.class);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ONE_SHOT lets this PendingIntent be sent only once.
		PendingIntent pIntent = PendingIntent.getActivity(this, random, intent, PendingIntent.FLAG_ONE_SHOT);		
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		
		Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.pharma_logo); 

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.pharma_logo)
				.setContentTitle(data.getString("title"))
				.setContentText(data.getString("message"))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(data.getString("message")))
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setLargeIcon(largeIcon)
				.setContentIntent(pIntent);
		
		preferences = getSharedPreferences(PREF, MODE_PRIVATE);
		editor = preferences.edit();
		
		// The "balance" key is written on every message, whatever the bundle holds for it.
		editor.putString("balance", data.getString("balance"));
		
		// commit writes synchronously, so the value is stored before the notification is posted.
		editor.commit();
		
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.notify(random, mBuilder.build());

    }
}
