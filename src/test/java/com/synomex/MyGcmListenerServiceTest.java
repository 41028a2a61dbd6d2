/*
 * Checks what the message service does with one incoming message. It must post exactly one
 * notification carrying the message's title and text, and tapping that notification must open the
 * drawer activity. It must also write the message's balance into the "Meds" preferences, and
 * remove a stored balance when a message carries none.
 */
package com.synomex;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenrizo.AppHarness;
import com.zenrizo.NavigationActivityMaterial;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MyGcmListenerServiceTest extends AppHarness {

    /**
     * Starts the service with the message, marked as coming from the offers topic, and runs one
     * start command. It returns the only notification posted; any other count fails the test.
     */
    private Notification receive(Intent message) {
        Robolectric.buildService(MyGcmListenerService.class, message.putExtra("from", "/topics/offers")).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void messagePostsNotificationOpeningAppAndStoresBalance() {
        Notification shown = receive(new Intent().putExtra("title", "Offer").putExtra("message", "10% off today").putExtra("balance", "150"));
        assertEquals("Offer", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("10% off today", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NavigationActivityMaterial.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("150", app.getSharedPreferences("Meds", 0).getString("balance", null));
    }

    @Test
    public void messageWithoutBalanceStillNotifiesAndClearsBalance() {
        // A balance stored beforehand shows that a message without one clears it rather than
        // leaving the old value.
        app.getSharedPreferences("Meds", 0).edit().putString("balance", "150").commit();
        Notification shown = receive(new Intent().putExtra("title", "Hello").putExtra("message", "Welcome"));
        assertEquals("Welcome", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNull(app.getSharedPreferences("Meds", 0).getString("balance", null));
    }
}
