/*
 * Builds a notification whose expanded form shows a long block of text by wrapping the base
 * class's builder in a big-text style. The base show() sets the title, text and intent, then calls
 * build(), which here returns the style's result.
 */
package com.galvalin.ui.notification;

import android.app.Notification;
import android.content.Context;

import com.galvalin.ui.notificationcompat2.NotificationCompat2;

public class BigTextNotification extends SimpleNotification {
	private final NotificationCompat2.BigTextStyle style;

	public BigTextNotification(Context context, Class<?> cls) {
		super(context, cls);
		style = new NotificationCompat2.BigTextStyle(builder);
	}

	public void setBigText(CharSequence text) {
		style.bigText(text);
	}

	public void setBigContentTitle(CharSequence title) {
		style.setBigContentTitle(title);
	}

	public void setSummaryText(CharSequence cs) {
		style.setSummaryText(cs);
	}

	@Override
	protected Notification build() {
		return style.build();
	}
}
