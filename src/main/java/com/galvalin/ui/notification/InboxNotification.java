/*
 * Builds an inbox-style notification that lists the added lines, with build() returning the
 * style's result.
 */
package com.galvalin.ui.notification;

import android.app.Notification;
import android.content.Context;

import com.galvalin.ui.notificationcompat2.NotificationCompat2;

public class InboxNotification extends SimpleNotification {
	private final NotificationCompat2.InboxStyle style;
	private boolean firstLine = true;

	public InboxNotification(Context context, Class<?> cls) {
		super(context, cls);
		style = new NotificationCompat2.InboxStyle(builder);
	}

	public void addLine(CharSequence line) {
		// Only the first added line can become the collapsed content text, and only when no text
		// is set yet; with empty text, addLine("a") then addLine("b") leaves the text as "a".
		if (firstLine && !hasContentText()) {
			setContentText(line);
		}
		firstLine = false;
		style.addLine(line);
	}

	@Override
	protected Notification build() {
		return style.build();
	}
}
