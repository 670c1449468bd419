/*
 * Builds a notification whose expanded form shows a large picture by wrapping the base class's
 * builder in a big-picture style. Setters hand images and texts to that style. The base show()
 * fills in the title, text and intent, then calls build(), which is overridden here to return the
 * style's result.
 */
package com.galvalin.ui.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvalin.ui.notificationcompat2.NotificationCompat2;

public class BigPictureNotification extends SimpleNotification {
	private final NotificationCompat2.BigPictureStyle style;

	public BigPictureNotification(Context context, Class<?> cls) {
		super(context, cls);
		style = new NotificationCompat2.BigPictureStyle(builder);
	}

	public void setBigLargeIcon(int resId) {
		setBigLargeIcon(BitmapFactory.decodeResource(context.getResources(), resId));
	}

	public void setBigLargeIcon(Bitmap b) {
		style.bigLargeIcon(b);
	}

	public void setBigPicture(int resId) {
		// The resource overloads decode the image through the context's resources and then reuse
		// the Bitmap setter.
		setBigPicture(BitmapFactory.decodeResource(context.getResources(), resId));
	}

	public void setBigPicture(Bitmap b) {
		style.bigPicture(b);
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
