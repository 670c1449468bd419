/*
 * Robolectric tests that post notifications through the library's notification classes and read
 * them back from the shadow notification manager by id. They check that text, counts, icon, flags,
 * default sound and vibration and the content intent arrive on the posted notification, and that
 * ids differ. They also check that hide and hideAll remove notifications, and that the big-text,
 * big-picture and inbox variants and the package's own Notification class carry their content.
 */
package com.galvalin.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.galvalin.ui.notification.BigPictureNotification;
import com.galvalin.ui.notification.BigTextNotification;
import com.galvalin.ui.notification.InboxNotification;
import com.galvalin.ui.notification.SimpleNotification;
import com.ixtatia.blueefficiency.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Looks up by the object's id, so it returns null once that id has been cancelled. Every class
     * tested here is passed in, so each is a SimpleNotification.
     */
    private android.app.Notification posted(SimpleNotification n) {
        return manager.getNotification(n.getId());
    }

    @Test
    public void simpleNotificationCarriesWhatWasSetAndHides() {
        SimpleNotification n = new SimpleNotification(app, Activity.class, R.drawable.ic_notification_small, "Title", "Ticker", "Text");
        n.setContentInfo("80%");
        n.setSubText("sub");
        n.setNumber(3);
        n.setOngoing(true);
        n.setPriority(SimpleNotification.PRIORITY_MIN);
        // Uses the no-argument setSound and an empty, non-null vibrate pattern. The defaults
        // assertion below expects both DEFAULT_SOUND and DEFAULT_VIBRATE set, and no lights flag.
        n.setSound();
        n.setVibrate(new long[0]);
        n.show();

        android.app.Notification shown = posted(n);
        assertEquals("Title", shown.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Text", shown.extras.getString(android.app.Notification.EXTRA_TEXT));
        assertEquals("Ticker", shown.tickerText.toString());
        assertEquals("80%", shown.extras.getString(android.app.Notification.EXTRA_INFO_TEXT));
        assertEquals("sub", shown.extras.getString(android.app.Notification.EXTRA_SUB_TEXT));
        assertEquals(3, shown.number);
        assertEquals(R.drawable.ic_notification_small, shown.getSmallIcon().getResId());
        assertTrue((shown.flags & android.app.Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(android.app.Notification.DEFAULT_SOUND | android.app.Notification.DEFAULT_VIBRATE, shown.defaults);
        // Building from an Activity class gives a content intent even though none was set
        // explicitly.
        assertNotNull(shown.contentIntent);

        SimpleNotification other = new SimpleNotification(app, Activity.class);
        // Two notifications made in a row get different ids, so showing one does not replace the
        // other.
        assertNotEquals(n.getId(), other.getId());

        // hide removes only n; hideAll must then clear the other one as well, leaving the manager
        // empty.
        n.hide(app);
        assertNull(posted(n));
        other.show();
        SimpleNotification.hideAll(app);
        assertEquals(0, manager.size());
    }

    @Test
    public void styledNotificationsCarryTheirContent() {
        BigTextNotification text = new BigTextNotification(app, Activity.class);
        text.setBigText("all of it");
        text.setBigContentTitle("Big title");
        text.setSummaryText("summary");
        text.show();
        assertEquals("all of it", posted(text).extras.getCharSequence(android.app.Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("Big title", posted(text).extras.getCharSequence(android.app.Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("summary", posted(text).extras.getCharSequence(android.app.Notification.EXTRA_SUMMARY_TEXT).toString());

        BigPictureNotification picture = new BigPictureNotification(app, Activity.class);
        picture.setBigPicture(R.drawable.ic_notification);
        picture.show();
        // Either picture key is accepted, since the picture may be stored under EXTRA_PICTURE or
        // EXTRA_PICTURE_ICON.
        assertTrue(posted(picture).extras.containsKey(android.app.Notification.EXTRA_PICTURE)
                || posted(picture).extras.containsKey(android.app.Notification.EXTRA_PICTURE_ICON));

        InboxNotification inbox = new InboxNotification(app, Activity.class);
        inbox.addLine("first");
        inbox.addLine("second");
        inbox.show();
        // EXTRA_TEXT holds the first line, and EXTRA_TEXT_LINES keeps both lines in order.
        assertEquals("first", posted(inbox).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        CharSequence[] lines = posted(inbox).extras.getCharSequenceArray(android.app.Notification.EXTRA_TEXT_LINES);
        assertArrayEquals(new String[] { "first", "second" }, new String[] { lines[0].toString(), lines[1].toString() });

        // Notification here is the package's own class, not android.app.Notification, which this
        // file always names in full.
        Notification old = new Notification(app, Activity.class);
        old.setTitle("Old title");
        old.setText("Old text");
        old.show();
        assertEquals("Old title", posted(old).extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        assertEquals("Old text", posted(old).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
    }
}
