/*
 * Wraps the NotificationChannel constructor: create passes its id, name and importance straight
 * through, and prepare takes no action.
 */
package com.cyremex.baidyanath;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {

    // Intentionally does nothing
    public static void prepare() {
    }

    public  static NotificationChannel create(String channelId, CharSequence channelName, int importance) {
            return new NotificationChannel(channelId, channelName, importance);
    }
}
