/*
 * Robolectric tests of BaseListAdapter using small list items built on simple_list_item_1. They
 * cover reuse of a recycled view and its holder, and attach and detach calls to items that listen
 * for them. They also cover removal by id that skips items marked not removable, filter mode
 * against the original list, and the row shown for an empty list.
 */
package com.galvalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(app);

    static class Holder extends BaseListItem.ViewHolder {
        TextView text;
    }

    /**
     * An item without the attachment listener, used to check that the adapter handles both kinds.
     * removable feeds isRemovable, which the removal methods consult.
     */
    static class Plain extends BaseListItem<Holder> {
        final String name;
        final boolean removable;

        Plain(int id, String name, boolean removable) {
            super(id);
            this.name = name;
            this.removable = removable;
        }

        @Override
        protected int getViewResId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected Holder getViewHolder(View view) {
            Holder holder = new Holder();
            // simple_list_item_1 holds one TextView with id text1, which shown() reads back.
            holder.text = view.findViewById(android.R.id.text1);
            return holder;
        }

        @Override
        protected View getView(View v, Holder holder) {
            holder.text.setText(name);
            return v;
        }

        @Override
        protected boolean isRemovable() {
            return removable;
        }
    }

    /**
     * Records the holder it is attached to and clears it on detach, so tests can see which item a
     * view currently belongs to.
     */
    static class Item extends Plain implements BaseListItem.OnViewHolderAttachmentListener {
        BaseListItem.ViewHolder attached;

        Item(int id, String name, boolean removable) {
            super(id, name, removable);
        }

        @Override
        public void onAttachedToViewHolder(BaseListItem.ViewHolder holder) {
            attached = holder;
        }

        @Override
        public void onDetachedFromViewHolder(BaseListItem.ViewHolder holder) {
            attached = null;
        }
    }

    private static String shown(View v) {
        return ((TextView) v.findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void recycledViewKeepsItsHolderForTheNextItem() {
        Item a = new Item(1, "a", true);
        Item b = new Item(2, "b", true);
        BaseListAdapter<Item> adapter = new BaseListAdapter<>(app, new ArrayList<>(Arrays.asList(a, b)));
        // A null convertView makes the adapter inflate a new row and attach a's holder.
        View first = adapter.getView(0, null, parent);
        assertEquals("a", shown(first));
        BaseListItem.ViewHolder holder = a.attached;

        // Passing the first row back as convertView reuses it: the same View returns, its holder
        // moves from a to b, and a is told it was detached.
        View second = adapter.getView(1, first, parent);
        assertSame(first, second);
        assertEquals("b", shown(second));
        assertSame(holder, b.attached);
        assertNull(a.attached);
    }

    @Test
    public void itemsWithoutTheListenerStillLetTheOthersBeDetached() {
        Item a = new Item(2, "a", true);
        BaseListAdapter<Plain> adapter = new BaseListAdapter<>(app, new ArrayList<>(Arrays.asList(new Plain(1, "plain", true), a)));
        // The Item at position 1 is shown first, then its row is reused for the Plain item at 0. a
        // must still be detached even though the new owner has no listener.
        View view = adapter.getView(1, null, parent);
        adapter.getView(0, view, parent);
        assertNull(a.attached);

        // Once attached again to a fresh row, a is detached when the adapter is cleared.
        adapter.getView(1, null, parent);
        adapter.clear();
        assertNull(a.attached);
    }

    @Test
    public void removalsSkipItemsThatCannotBeRemoved() {
        // Three items share id 1, and the second of them cannot be removed.
        List<Item> items = new ArrayList<>(Arrays.asList(new Item(1, "a", true), new Item(1, "b", false),
                new Item(1, "c", true), new Item(2, "d", true)));
        BaseListAdapter<Item> adapter = new BaseListAdapter<>(app, items);
        assertNull(adapter.getItemById(3));
        // Of the three with id 1 only a and c go, so 2 is returned. b and d remain in the very
        // list passed in, which the adapter edits directly.
        assertEquals(2, adapter.removeById(1, true));
        assertEquals(Arrays.asList("b", "d"), Arrays.asList(items.get(0).name, items.get(1).name));
        // d is now at index 1, so its removal reports position 1 and leaves one row.
        assertEquals(1, adapter.removeAndGetPosition(items.get(1)));
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void filterModeChangesTheOriginalsUntilANewResultIsSet() {
        Item a = new Item(1, "a", true);
        BaseListAdapter<Item> adapter = new BaseListAdapter<>(app, new ArrayList<>(Arrays.asList(a)));
        // Once the originals are fetched, add(b) goes to them: this list grows to 2 while the
        // shown count stays at 1.
        List<Item> originals = adapter.getOriginalItems();
        Item b = new Item(2, "b", true);
        adapter.add(b);
        assertEquals(1, adapter.getCount());
        assertEquals(2, originals.size());

        // A filter result replaces what is shown. A null result shows no rows, 0, rather than
        // falling back to the originals.
        adapter.setFilterResult(Arrays.asList(b));
        assertEquals(1, adapter.getCount());
        assertSame(b, adapter.getItem(0));
        adapter.setFilterResult(null);
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void emptyListShowsTheEmptyItem() {
        final BaseListItem.EmptyListItem empty = new BaseListItem.EmptyListItem() {
            @Override
            protected int getViewResId() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            protected EmptyViewHolder getViewHolder(View view) {
                EmptyViewHolder holder = new EmptyViewHolder();
                holder.text = view.findViewById(android.R.id.text1);
                return holder;
            }

            @Override
            protected View getView(View v, EmptyViewHolder holder) {
                holder.text.setText("nothing");
                return v;
            }
        };
        BaseListAdapter<Item> adapter = new BaseListAdapter<Item>(app, new ArrayList<Item>()) {
            @Override
            public boolean hasEmptyListItem() {
                return true;
            }

            @Override
            public BaseListItem<? extends BaseListItem.ViewHolder> getEmptyItem() {
                return empty;
            }
        };
        // With no items but an empty item, the count is 1 and row 0 is the empty item with id 0.
        // Lookups and removal by id find nothing, so removeById returns 0.
        assertEquals(1, adapter.getCount());
        assertEquals("nothing", shown(adapter.getView(0, null, parent)));
        assertEquals(0, adapter.getItemId(0));
        assertNull(adapter.getItemById(1));
        assertEquals(0, adapter.removeById(1, true));
    }
}
