package com.galvalin.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

import com.galvalin.Log;
import com.galvalin.PixplicityApp;
import com.galvalin.ui.notificationcompat2.NotificationCompat2;

import java.util.LinkedList;

/**
 * Title, text and the content intent are kept in fields and copied to the builder only in show(),
 * so changes made after show() take effect on the next show().
 */
@SuppressWarnings("ResourceType")
public class SimpleNotification {

	private final static boolean DEBUG = false;

	/**
	 * Same values as the platform Notification.PRIORITY_* constants, from -2 (min) to 2 (max).
	 */
	public final static int PRIORITY_MIN = -2;
	public final static int PRIORITY_LOW = -1;
	public final static int PRIORITY_DEFAULT = 0;
	public final static int PRIORITY_HIGH = 1;
	public final static int PRIORITY_MAX = 2;

	private static final boolean USE_COMPAT = true;

	/**
	 * Ids in use, shared by every instance: the reserved ids plus each id handed out by setId. It
	 * is seeded once and reset only by hideAll.
	 */
	private static LinkedList<Integer> ids = new LinkedList<Integer>();

	protected final Context context;
	protected final Notification notification;
	protected final NotificationCompat2.Builder builder;

	private int id = -1;
	private boolean custom = false;
	private CharSequence title = null;
	private CharSequence text = null;
	private PendingIntent notificationContentIntent;
	private Intent notificationIntent;

	private int requestCode;

	// Whether a non-zero small icon has been set
	private boolean mHasIcon;

	static {
		// Runs on first use of the class, so PixplicityApp.get() must already return the app by
		// then.
		addReservedIds();
	}

	private static void addReservedIds() {
		final PixplicityApp app = PixplicityApp.get();
		for (int id : app.getReservedNotifications())
			ids.add(id);
	}

	public SimpleNotification(Context context, Class<?> cls) {
		this(context, cls, 0, "", "", "");
	}

	public SimpleNotification(Context context, Class<?> cls, int icon, CharSequence title, CharSequence ticker,
							  CharSequence text) {
		this(context, new Intent(context, cls), icon, title, ticker, text);
	}

	public SimpleNotification(Context context, Intent intent, int icon, CharSequence title, CharSequence ticker,
							  CharSequence text) {
		this(context, null, intent, icon, title, ticker, text);
	}

	public SimpleNotification(Context context, PendingIntent contentIntent, int icon, CharSequence title,
							  CharSequence ticker, CharSequence text) {
		this(context, contentIntent, null, icon, title, ticker, text);
	}

	private SimpleNotification(Context context, PendingIntent contentIntent, Intent intent, int icon,
							   CharSequence title,
							   CharSequence ticker, CharSequence text) {
		this.context = context;
		this.text = text;
		this.title = title;

		notificationContentIntent = contentIntent;
		notificationIntent = intent;

		builder = new NotificationCompat2.Builder(context);
		notification = null;
		setSmallIcon(icon);
		setTicker(ticker);
	}

	/**
	 * Gets the current notification id. If not set, creates one.
	 */
	public int getId() {
		// A negative id means none yet. 1 is tried first, then random values in [0,
		// Integer.MAX_VALUE) until one is not in the pool.
		if (id < 0) {
			int randInt = 1;
			while (ids.contains(randInt)) {
				randInt = (int) (Math.random() * Integer.MAX_VALUE);
			}
			setId(randInt);
		}
		return id;
	}

	/**
	 * Sets notification id for future reference.
	 *
	 * @param id
	 */
	public void setId(int id) {
		// The previous id is released unless it is reserved, so reserved ids stay in the pool. The
		// initial -1 is never in the list, so the first call removes nothing.
		boolean reserved = false;
		for (int reservedId : PixplicityApp.get().getReservedNotifications()) {
			if (this.id == reservedId)
				reserved = true;
		}
		if (!reserved)
			ids.remove(Integer.valueOf(this.id));
		this.id = id;
		// No duplicates are kept: two instances given the same id share one entry, and when either
		// moves to another id the entry is released for both.
		if (!ids.contains(id))
			ids.add(id);
	}

	private void setFlag(int flag, boolean enabled) {
		if (enabled)
			notification.flags |= flag;
		else
			notification.flags &= ~flag;
	}

	public void setWhen(long when) {
		if (builder != null)
			builder.setWhen(when);
		else
			notification.when = when;
	}

	@Deprecated
	public void setIcon(int icon) {
		setSmallIcon(icon);
	}

	/**
	 * Sets the level to never show a level-list.
	 */
	public void setSmallIcon(int icon) {
		setSmallIcon(icon, 0);
	}

	public void setSmallIcon(int icon, int iconLevel) {
		// Icon 0 counts as unset; show() still posts but logs an error.
		mHasIcon = true;
		if (icon == 0) {
			mHasIcon = false;
		}
		if (builder != null)
			builder.setSmallIcon(icon, iconLevel);
		else {
			notification.icon = icon;
			notification.iconLevel = iconLevel;
		}
	}

	public void setLargeIcon(Bitmap icon) {
		if (builder != null)
			builder.setLargeIcon(icon);
	}

	public void setContentTitle(CharSequence title) {
		this.title = title;
	}

	public void setContentTitle(int titleResource) {
		setContentTitle(context.getString(titleResource));
	}

	public void setTicker(int tickerText) {
		setTicker(context.getString(tickerText));
	}

	public void setTicker(CharSequence tickerText) {
		if (builder != null)
			builder.setTicker(tickerText);
		else
			notification.tickerText = tickerText;
	}

	public void setTicker(CharSequence tickerText, RemoteViews views) {
		if (builder != null)
			builder.setTicker(tickerText, views);
		else
			notification.tickerText = tickerText;
	}

	public void setContentText(CharSequence text) {
		this.text = text;
	}

	public void setContentText(int text) {
		setContentText(context.getString(text));
	}

	public boolean hasContentText() {
		// An empty string counts as no text, since the short constructor passes "" and
		// InboxNotification relies on that to fill it from its first line.
		return text != null && text.length() > 0;
	}

	public RemoteViews setLayout(String packageName, int layout) {

		// With a custom layout show() sets only the content intent, never the title or text.
		custom = true;

		RemoteViews remoteView = new RemoteViews(packageName, layout);

		if (builder != null)
			builder.setContent(remoteView);
		else
			notification.contentView = remoteView;

		return remoteView;
	}

	public void setNumber(int number) {
		if (builder != null)
			builder.setNumber(number);
		else
			notification.number = number;
	}

	public void setContentInfo(CharSequence info) {
		if (builder != null)
			builder.setContentInfo(info);
	}

	/**
	 * Supply a {@link PendingIntent} to send when the notification is cleared by the user directly
	 * from the
	 * notification panel. For example, this intent is sent when the user clicks the "Clear all"
	 * button,
	 * or the individual "X" buttons on notifications. This intent is not sent when the application
	 * calls
	 * {@link NotificationManager#cancel(int) NotificationManager.cancel(int)}.
	 */
	public void setDeleteIntent(PendingIntent intent) {
		if (builder != null)
			builder.setDeleteIntent(intent);
	}

	/**
	 * Specifies a {@link PendingIntent} to send when this notification is <b>HIGH PRIORITY</b> and
	 * the device is not in use.
	 */
	public void setFullScreenIntent(PendingIntent intent, boolean highPriority) {
		if (builder != null)
			builder.setFullScreenIntent(intent, highPriority);
		else
			setFlag(Notification.FLAG_HIGH_PRIORITY, highPriority);
	}

	/**
	 * Set the sound to be played when this notification appears. The sound is also streamed on the
	 * "NOTIFICATION" audio stream. Uses the default sound.
	 */
	public void setSound() {
		if (builder != null)
			builder.setSound(null);
		else
			notification.defaults |= Notification.DEFAULT_SOUND;
	}

	/**
	 * Set the sound to be played when this notification appears. The sound is also streamed on the
	 * "NOTIFICATION" audio stream.
	 */
	public void setSound(Uri sound) {
		if (builder != null)
			builder.setSound(sound);
		else {
			notification.defaults &= ~Notification.DEFAULT_SOUND;
			notification.sound = sound;
		}
	}

	/**
	 * Set the sound to be played when this notification appears. If the sound itself is a
	 * URI, the sound can be set to be played on a non-"NOTIFICATION" audio stream. If the sound is
	 * a
	 * resource reference or resource ID, it is treated the same as a URI.
	 */
	public void setSound(Uri sound, int audioStreamType) {
		if (builder != null)
			builder.setSound(sound, audioStreamType);
		else {
			notification.sound = sound;
			notification.audioStreamType = audioStreamType;
		}
	}

	/**
	 * Sets the vibration pattern; an empty pattern uses the default vibration.
	 *
	 * @param pattern An alternating sequence of off and on durations, in ms: <code>{0, 1000L, 100L, 1000L}</code>
	 */
	public void setVibrate(long[] pattern) {
		// An empty array selects the default vibration; null is passed on unchanged.
		if (pattern != null && pattern.length == 0) {
			setVibrate();
		} else {
			if (builder != null)
				builder.setVibrate(pattern);
			else {
				notification.defaults &= ~Notification.DEFAULT_VIBRATE;
				notification.vibrate = pattern;
			}
		}
	}

	public void setVibrate() {
		if (builder != null)
			builder.setVibrate(null);
		else {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
	}

	/**
	 * Uses the default notification lights.
	 */
	public void setFlash() {
		if (builder != null)
			builder.setLights();
		else {
			notification.defaults |= Notification.DEFAULT_LIGHTS;
		}
	}

	/**
	 * Sets the color and on/off timing of the notification light.
	 */
	public void setFlash(int argb, int onMs, int offMs) {
		if (builder != null)
			builder.setLights(argb, onMs, offMs);
		else {
			notification.ledARGB = argb;
			notification.ledOnMS = onMs;
			notification.ledOffMS = offMs;
			setFlag(Notification.FLAG_SHOW_LIGHTS, true);
		}
	}

	public void setOngoing(boolean ongoing) {
		if (builder != null)
			builder.setOngoing(ongoing);
		else
			setFlag(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR, ongoing);
	}

	public void setOnlyAlertOnce(boolean onlyAlertOnce) {
		if (builder != null)
			builder.setOnlyAlertOnce(onlyAlertOnce);
		else
			setFlag(Notification.FLAG_ONLY_ALERT_ONCE, onlyAlertOnce);
	}

	public void setAutoCancel(boolean autoCancel) {
		if (builder != null)
			builder.setAutoCancel(autoCancel);
		else
			setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
	}

	/**
	 * Bit pattern indicating which of the defaults to show. This can contain any combination of
	 * {@link Notification#DEFAULT_SOUND},
	 * {@link Notification#DEFAULT_VIBRATE}; the default lights settings can be set by using
	 * {@link Notification#DEFAULT_LIGHTS} or {@link #setFlash(int, int, int)}.
	 * <p>
	 * <strong>Note:</strong> Not all combinations are valid. See
	 * {@link #setFlash(int, int, int) <code>setFlash(int, int, int)</code>},
	 * {@link #setSound(Uri, int) <code>setSound(Uri, int)</code>}, and
	 * {@link #setVibrate(long[]) <code>setVibrate(long[])</code>}.
	 * </p>
	 */
	public void setDefaults(int defaults) {
		if (builder != null) {
			builder.setDefaults(defaults);
		} else {
			notification.defaults = defaults;

			// make sure the DEFAULT_LIGHT sets the FLAG_SHOW_LIGHTS flag
			if ((defaults & Notification.DEFAULT_LIGHTS) != 0)
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}
	}

	/**
	 * Add a new action to the notification. Actions are typically displayed by
	 * the system as a button adjacent to the notification content.
	 */
	public void addAction(int icon, CharSequence title, PendingIntent intent) {
		if (builder != null)
			builder.addAction(icon, title, intent);
	}

	public void setPriority(int priority) {
		if (builder != null)
			builder.setPriority(priority);
		else
			setFlag(Notification.FLAG_HIGH_PRIORITY, priority > PRIORITY_DEFAULT);
	}

	public void setSubText(CharSequence subtext) {
		builder.setSubText(subtext);
	}

	public void setUsesChronometer(boolean usesChronometer) {
		builder.setUsesChronometer(usesChronometer);
	}

	/**
	 * Request code used for the {@link PendingIntent} created from {@link #setIntent(Intent)}.
	 */
	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public void setIntent(Intent intent) {
		notificationIntent = intent;
	}

	public void setIntent(PendingIntent intent) {
		notificationContentIntent = intent;
	}

	public Notification show() {
		return show(true);
	}

	public Notification show(boolean show) {
		// A PendingIntent set directly wins over an Intent; the Intent is only used when no
		// PendingIntent exists.
		if (notificationContentIntent != null)
			return show(notificationContentIntent, show);
		else
			return show(notificationIntent, show);
	}

	public Notification show(Intent intent, boolean show) {
		// With flags 0 the platform returns an existing PendingIntent for the same request code
		// and an equal intent, so its extras stay as first sent; use setRequestCode to keep such
		// notifications apart.
		final PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
				0);
		return show(pendingIntent, show);
	}

	public Notification show(PendingIntent pendingIntent, boolean show) {
		// Title, text and intent go to the builder before build(), because subclasses build
		// through a style wrapping this same builder.
		if (custom) {
			if (builder != null)
				builder.setContentIntent(pendingIntent);
			else
				notification.contentIntent = pendingIntent;
		} else {
			if (builder != null) {
				builder.setContentTitle(title);
				builder.setContentText(text);
				builder.setContentIntent(pendingIntent);
			} else {
				notification.setLatestEventInfo(context, title, text, pendingIntent);
			}
		}

		// The id is allocated before posting, even when show is false.
		final int id = getId();
		final Notification noti = build();

		// Make sure an icon has been set; this is not optional.
		if (!mHasIcon) {
			Log.e("Notification " + id + " has no icon; did you forget to set it?");
		}
		// When show is false the notification is built and returned but not posted.
		if (show) {
			getManager(context).notify(id, noti);
		}
		return noti;
	}

	protected Notification build() {
		return builder != null ? builder.build() : notification;
	}

	public void hide(Context context) {
		// getId() allocates a new id if none was set, so hiding a never-shown instance cancels an
		// unused id.
		hide(context, getId());
	}

	public static void hide(Context context, int id) {
		getManager(context).cancel(id);
	}

	public static void hideAll(Context context) {
		getManager(context).cancelAll();
		// The pool is reset to the reserved ids; existing instances keep their ids, which may then
		// be handed out again.
		ids.clear();
		addReservedIds();
	}

	public boolean isShowing() {
		return true;
	}

	private static NotificationManager getManager(Context context) {
		if (context == null) {
			Log.w("No context available");
			return null;
		}
		final NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return manager;
	}
}
