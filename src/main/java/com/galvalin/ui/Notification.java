/*
 * A deprecated notification type that adds nothing of its own: each constructor passes its
 * arguments unchanged to the matching SimpleNotification constructor, and the title and text
 * setters are aliases that forward to the parent's content setters, so all behaviour and state
 * live in SimpleNotification.
 */
package com.galvalin.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galvalin.ui.notification.SimpleNotification;

@Deprecated
public class Notification extends SimpleNotification {

    public Notification(Context context, Class<?> intentClass) {
        super(context, intentClass);
    }

    public Notification(Context context, Class<?> intentClazz, int icon, CharSequence title, CharSequence tickerTitle, CharSequence txt) {
        super(context, intentClazz, icon, title, tickerTitle, txt);
    }

    public Notification(Context context, Intent intent, int icon, CharSequence title, CharSequence tickerTitle, CharSequence txt) {
        super(context, intent, icon, title, tickerTitle, txt);
    }

    public Notification(Context context, PendingIntent pendingIntent, int icon, CharSequence title, CharSequence tickerTitle, CharSequence txt) {
        super(context, pendingIntent, icon, title, tickerTitle, txt);
    }

    /**
     * Alias for setContentTitle; calling either sets the same title.
     */
    public void setTitle(CharSequence title) {
        super.setContentTitle(title);
    }

    /**
     * The int is handed unchanged to the int overload of setContentTitle.
     */
    public void setTitle(int title) {
        super.setContentTitle(title);
    }

    /**
     * Alias for setContentText; the int overload below forwards the same way.
     */
    public void setText(CharSequence text) {
        super.setContentText(text);
    }

    public void setText(int text) {
        super.setContentText(text);
    }
}
