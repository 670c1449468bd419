/*
 * Wraps the platform notification builder and its big-picture, big-text and inbox styles behind
 * chainable setters that forward each value unchanged. Its one piece of its own state is a copy of
 * the defaults mask. setSound, setVibrate and setLights edit that mask one flag at a time through
 * setDefault, so changing one default keeps the others. Each style is built on the wrapped
 * platform builder of a Builder, so it is made after that Builder and then built with its own
 * build method.
 */
package com.galvalin.ui.notificationcompat2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

/**
 * Notification builder and styles of the library. Every value is passed on to the platform's
 * {@link Notification.Builder} and its styles.
 */
@SuppressWarnings("deprecation")
public class NotificationCompat2 {

	public static class Builder {
		final Notification.Builder mBuilder;
		/**
		 * Last mask given to setDefaults, kept here so a single flag can be added or removed while
		 * the rest of the mask carries over. It starts at 0, which means no defaults.
		 */
		private int mDefaults = 0;

		public Builder(Context context) {
			mBuilder = new Notification.Builder(context);
		}

		/**
		 * Turns one of the Notification.DEFAULT_* flags on or off.
		 */
		private Builder setDefault(int flag, boolean on) {
			// Sets or clears one bit and pushes the whole mask again. With DEFAULT_SOUND (1) and
			// DEFAULT_VIBRATE (2) on, the mask is 3. Turning vibrate off gives 3 & ~2 = 1, and
			// then turning lights (4) on gives 1 | 4 = 5.
			return setDefaults(on ? (mDefaults | flag) : (mDefaults & ~flag));
		}

		/**
		 * Replaces the whole mask, so a later direct call drops any flags set by setSound,
		 * setVibrate or setLights.
		 */
		public Builder setDefaults(int defaults) {
			mDefaults = defaults;
			mBuilder.setDefaults(defaults);
			return this;
		}

		public Builder setWhen(long when) {
			mBuilder.setWhen(when);
			return this;
		}

		public Builder setSmallIcon(int icon, int level) {
			mBuilder.setSmallIcon(icon, level);
			return this;
		}

		public Builder setLargeIcon(Bitmap icon) {
			mBuilder.setLargeIcon(icon);
			return this;
		}

		public Builder setTicker(CharSequence tickerText) {
			mBuilder.setTicker(tickerText);
			return this;
		}

		public Builder setTicker(CharSequence tickerText, RemoteViews views) {
			mBuilder.setTicker(tickerText, views);
			return this;
		}

		public Builder setContent(RemoteViews views) {
			mBuilder.setContent(views);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			mBuilder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			mBuilder.setContentText(text);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			mBuilder.setContentIntent(intent);
			return this;
		}

		public Builder setNumber(int number) {
			mBuilder.setNumber(number);
			return this;
		}

		public Builder setContentInfo(CharSequence info) {
			mBuilder.setContentInfo(info);
			return this;
		}

		public Builder setSubText(CharSequence text) {
			mBuilder.setSubText(text);
			return this;
		}

		public Builder setDeleteIntent(PendingIntent intent) {
			mBuilder.setDeleteIntent(intent);
			return this;
		}

		public Builder setFullScreenIntent(PendingIntent intent, boolean highPriority) {
			mBuilder.setFullScreenIntent(intent, highPriority);
			return this;
		}

		/**
		 * A null sound plays the default sound.
		 */
		public Builder setSound(Uri sound) {
			mBuilder.setSound(sound);
			// A null sound turns DEFAULT_SOUND on and any real URI turns it off, so the flag
			// follows whether a sound was given.
			return setDefault(Notification.DEFAULT_SOUND, sound == null);
		}

		public Builder setSound(Uri sound, int streamType) {
			// Unlike the one-argument form, this leaves the defaults mask untouched, so a
			// DEFAULT_SOUND flag set earlier stays on.
			mBuilder.setSound(sound, streamType);
			return this;
		}

		/**
		 * A null pattern uses the default vibration.
		 */
		public Builder setVibrate(long[] pattern) {
			mBuilder.setVibrate(pattern);
			// Same rule as setSound: null turns DEFAULT_VIBRATE on, and any array turns it off.
			return setDefault(Notification.DEFAULT_VIBRATE, pattern == null);
		}

		/**
		 * Uses the default notification lights.
		 */
		public Builder setLights() {
			return setDefault(Notification.DEFAULT_LIGHTS, true);
		}

		public Builder setLights(int argb, int onMs, int offMs) {
			mBuilder.setLights(argb, onMs, offMs);
			// An explicit colour and timing turn DEFAULT_LIGHTS off; a later setLights() turns it
			// back on.
			return setDefault(Notification.DEFAULT_LIGHTS, false);
		}

		public Builder setOngoing(boolean ongoing) {
			mBuilder.setOngoing(ongoing);
			return this;
		}

		public Builder setOnlyAlertOnce(boolean onlyAlertOnce) {
			mBuilder.setOnlyAlertOnce(onlyAlertOnce);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			mBuilder.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setPriority(int priority) {
			mBuilder.setPriority(priority);
			return this;
		}

		public Builder setUsesChronometer(boolean usesChronometer) {
			mBuilder.setUsesChronometer(usesChronometer);
			return this;
		}

		public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
			mBuilder.addAction(icon, title, intent);
			return this;
		}

		public Notification build() {
			return mBuilder.build();
		}
	}

	public static class BigPictureStyle {
		private final Notification.BigPictureStyle mStyle;

		public BigPictureStyle(Builder builder) {
			// Wraps the platform builder held by the given Builder, so settings made on that
			// Builder, before or after this call, go into the notification this style builds.
			mStyle = new Notification.BigPictureStyle(builder.mBuilder);
		}

		public BigPictureStyle bigPicture(Bitmap picture) {
			mStyle.bigPicture(picture);
			return this;
		}

		public BigPictureStyle bigLargeIcon(Bitmap icon) {
			mStyle.bigLargeIcon(icon);
			return this;
		}

		public BigPictureStyle setBigContentTitle(CharSequence title) {
			mStyle.setBigContentTitle(title);
			return this;
		}

		public BigPictureStyle setSummaryText(CharSequence text) {
			mStyle.setSummaryText(text);
			return this;
		}

		public Notification build() {
			// Builds through the platform style from the wrapped builder as it stands at this
			// moment.
			return mStyle.build();
		}
	}

	public static class BigTextStyle {
		private final Notification.BigTextStyle mStyle;

		public BigTextStyle(Builder builder) {
			mStyle = new Notification.BigTextStyle(builder.mBuilder);
		}

		public BigTextStyle bigText(CharSequence text) {
			mStyle.bigText(text);
			return this;
		}

		public BigTextStyle setBigContentTitle(CharSequence title) {
			mStyle.setBigContentTitle(title);
			return this;
		}

		public BigTextStyle setSummaryText(CharSequence text) {
			mStyle.setSummaryText(text);
			return this;
		}

		public Notification build() {
			return mStyle.build();
		}
	}

	public static class InboxStyle {
		private final Notification.InboxStyle mStyle;

		public InboxStyle(Builder builder) {
			mStyle = new Notification.InboxStyle(builder.mBuilder);
		}

		public InboxStyle addLine(CharSequence line) {
			mStyle.addLine(line);
			return this;
		}

		public Notification build() {
			return mStyle.build();
		}
	}
}
