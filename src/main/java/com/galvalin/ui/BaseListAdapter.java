package com.galvalin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.galvalin.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter backed by a list of {@link BaseListItem}s which lets subclasses add controls to the item views.
 *
 * @param <T> The type of the list items.
 */
public class BaseListAdapter<T extends BaseListItem<?>> extends BaseAdapter {
    /**
     * Contents of the list
     */
    protected List<T> mObjects;

    /**
     * Context used to inflate views
     */
    protected final Context mContext;

    /**
     * Layout inflater used to instantiate views
     */
    protected final LayoutInflater mInflater;

    /**
     * Original values used in filter
     */
    protected ArrayList<T> mOriginalValues;

    /**
     * Enables/disables change notifications
     */
    protected boolean mNotifyOnChange = true;


    /**
     * Constructor used to initialize adapter
     *
     * @param context The current context.
     * @param items   The objects to represent in the ListView.
     */
    public BaseListAdapter(Context context, List<T> items) {
        // The caller's list is kept by reference, not copied, so unfiltered add, remove and clear
        // change that same list. getCount treats a null list as empty, but the mutators need a
        // non-null list.
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mObjects = items;
    }

    /**
     * Callback to allow controls to subscribe to events
     */
    public void onResume() {
    }

    /**
     * Callback to allow controls to unsubscribe from events
     */
    public void onPause() {
    }

    /**
     * Adds the specified object at the end of the array.
     *
     * @param object The object to add at the end of the array.
     */
    public void add(T object) {
        // Once getOriginalItems has created mOriginalValues, mutations go to that copy and not to
        // the displayed mObjects. The shown rows change only when setFilterResult supplies a new
        // list, though the change notification still fires here.
        if (mOriginalValues != null) {
            synchronized (this) {
                mOriginalValues.add(object);
            }
        } else {
            mObjects.add(object);
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the specified Collection at the end of the array.
     *
     * @param collection The Collection to add at the end of the array.
     */
    public void addAll(Collection<? extends T> collection) {
        if (mOriginalValues != null) {
            synchronized (this) {
                mOriginalValues.addAll(collection);
            }
        } else {
            mObjects.addAll(collection);
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the specified items at the end of the array.
     *
     * @param items The items to add at the end of the array.
     */
    public void addAll(T... items) {
        if (mOriginalValues != null) {
            synchronized (this) {
                for (T item : items) {
                    mOriginalValues.add(item);
                }
            }
        } else {
            Collections.addAll(mObjects, items);
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes all elements from the array and adds specified Collection
     *
     * @param collection The Collection to replace the items in the array.
     */
    public void replaceAll(Collection<? extends T> collection) {
        // The list is cleared and refilled rather than replaced, so any reference the caller holds
        // stays valid.
        if (mOriginalValues != null) {
            synchronized (this) {
                mOriginalValues.clear();
                mOriginalValues.addAll(collection);
            }
        } else {
            mObjects.clear();
            mObjects.addAll(collection);
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes all elements from the array and adds specified items
     *
     * @param items The items which replace existing items in the array.
     */
    public void replaceAll(T... items) {
        if (mOriginalValues != null) {
            synchronized (this) {
                mOriginalValues.clear();
                for (T item : items) {
                    mOriginalValues.add(item);
                }
            }
        } else {
            mObjects.clear();
            Collections.addAll(mObjects, items);
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts the specified object at the specified index in the array.
     *
     * @param object The object to insert into the array.
     * @param index  The index at which the object must be inserted.
     */
    public void insert(T object, int index) {
        // The index must be from 0 to the size of whichever list is targeted, or List.add throws
        // IndexOutOfBoundsException.
        if (mOriginalValues != null) {
            synchronized (this) {
                mOriginalValues.add(index, object);
            }
        } else {
            mObjects.add(index, object);
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the specified object from the array.
     *
     * @param object The object to remove.
     */
    public void remove(T object) {
        // Only the filtered path tells the item it is detached, with a null holder, before
        // removing it. Removal goes by equals and drops only the first match.
        if (mOriginalValues != null) {
            synchronized (this) {
                if (object instanceof BaseListItem.OnViewHolderAttachmentListener) {
                    ((BaseListItem.OnViewHolderAttachmentListener) object).onDetachedFromViewHolder(null);
                }
                mOriginalValues.remove(object);
            }
        } else {
            mObjects.remove(object);
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes all removable items with the specified id from the array.
     * @param id the items to remove.
     * @param clearPendingUI Whether or not to notify the attached views when items were removed
     * @return Number of items removed
     */
    public int removeById(int id, boolean clearPendingUI)
    {
        int numRemoved = 0;
    	
    	// getCount is re-evaluated on each pass because the displayed list can shrink inside the
    	// loop.
    	for (int i = 0; i < this.getCount(); i++) 
		{
			T objItem = getItem(i);
			
			// The empty item's position gives null.
			if(objItem != null && objItem.getId() == id && objItem.isRemovable())
			{
				// In filtered mode the removal hits mOriginalValues, so mObjects keeps its size
				// and the index is not stepped back.
				if(mOriginalValues != null)
				{
					synchronized (this) 
			        {
						mOriginalValues.remove(objItem);	
					}
				}
				else
				{
					mObjects.remove(objItem);
					// the next item has shifted into this index
					i--;
				}
				
				numRemoved++;
			}
		}
    	
        // The caller can pass false to batch several removals and notify once. Nothing is sent
        // when no item matched.
        if (clearPendingUI && numRemoved > 0 && mNotifyOnChange)
        {
            notifyDataSetChanged();
        }
    	
    	return numRemoved;
    }
    
    /**
     * Remove all elements from the list.
     */
    public void clear() {
        // Items are detached before the lists are emptied, while they can still be reached through
        // getItem.
        detachItems();

        if (mOriginalValues != null) {
            synchronized (this) {
                mOriginalValues.clear();
            }
        } else {
            mObjects.clear();
        }

        if (mNotifyOnChange) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Sorts the content of this adapter using the specified comparator.
     *
     * @param comparator The comparator used to sort the objects contained
     *                   in this adapter.
     */
    public void sort(Comparator<? super T> comparator) {
        // Only the displayed mObjects is sorted, so in filtered mode mOriginalValues keeps its own
        // order. Collections.sort is stable, so equal items keep their relative order.
        Collections.sort(mObjects, comparator);
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Resetting the flag here means setNotifyOnChange(false) holds only until the next
        // notification, including the one setFilterResult sends.
        mNotifyOnChange = true;
    }

    /**
     * Control whether methods that change the list ({@link #add},
     * {@link #insert}, {@link #remove}, {@link #clear}) automatically call
     * {@link #notifyDataSetChanged}.  If set to false, caller must
     * manually call notifyDataSetChanged() to have the changes
     * reflected in the attached view.  The default is true, and
     * calling notifyDataSetChanged()
     * resets the flag to true.
     *
     * @param notifyOnChange if true, modifications to the list will
     *                       automatically call {@link #notifyDataSetChanged}
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    /**
     * Returns the context associated with this array adapter. The context is used
     * to create views from the resource passed to the constructor.
     *
     * @return The Context associated with this adapter.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        // With an empty item the count is 1 even though the list is empty, so getItem(0) returns
        // null in that state.
        return isEmptyItem() ? 1 : mObjects == null ? 0 : mObjects.size();
    }

    /**
     * Returns true if an empty item should be used in place of list items. Checks if the list is empty and if
     * {@link #hasEmptyListItem()} returns {@code true}.
     *
     * @return True if an empty item show be used in place of list items.
     */
    private boolean isEmptyItem() {
        return (mObjects == null || mObjects.size() == 0) && hasEmptyListItem();
    }

    /**
     * Returns true if this adapter will show a list item if the list would normally be empty. Default implementation
     * returns {@code false}.
     *
     * @return True if this adapter will show a list item if the list would normally be empty.
     */
    public boolean hasEmptyListItem() {
        return false;
    }

    /**
     * Returns the {@link BaseListItem} that will be used in place of list items. Default implementation returns
     * {@code null}.
     *
     * @return {@link BaseListItem} that will be used in place of list items.
     */
    public BaseListItem<? extends BaseListItem.ViewHolder> getEmptyItem() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T getItem(int position) {
        // A position at or past the end yields null instead of throwing. A negative position still
        // throws.
        return (mObjects.size() <= position) ? null : mObjects.get(position);
    }

    /**
     * Returns the position of the specified item in the array.
     *
     * @param item The item to retrieve the position of.
     * @return The position of the specified item.
     */
    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        // The int id is widened to long; while the empty item is shown, its id is given.
        return isEmptyItem() ? getEmptyItem().getId() : getItem(position).getId();
    }

    /**
     * Creates a new ArrayAdapter from external resources. The content of the array is obtained
     * through
     * {@link android.content.res.Resources#getTextArray(int)}.
     *
     * @param context         The application's environment.
     * @param textArrayResId  The identifier of the array to use as the data source.
     * @param textViewResId   The identifier of the layout used to create views.
     * @return An ArrayAdapter<CharSequence>.
     */
    public static ArrayAdapter<CharSequence> createFromResource(Context context, int textArrayResId, int textViewResId) {
        // This returns a plain ArrayAdapter of text, not a BaseListAdapter.
        CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
        return new ArrayAdapter<CharSequence>(context, textViewResId, strings);
    }

    /**
     * Method used by legacy adapter code
     *
     * @param vi Layout Inflater
     * @param item Item to get the view for
     * @return Always {@code null}
     */
    @Deprecated
    protected View getListItem(LayoutInflater vi, T item) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // let subclasses adjust the view to be converted
        convertView = getViewConverted(position,convertView);
        View v;
        if (isEmptyItem()) {
            // A subclass whose hasEmptyListItem returns true must also return a non-null
            // getEmptyItem. This path skips setViewConverted and addAdapterControls.
            v = getEmptyItem().getView(mInflater, position, convertView, parent);
        } else {

            T item = getItem(position);
            if (item == null) {
                return null;
            }

            v = item.getView(mInflater, position, convertView, parent);

            // This is called even when the item returned a null view. Controls are added only to a
            // non-null view.
            setViewConverted(position, v);

            if (v != null) {
                addAdapterControls(item, v);
            }
        }
        return v;
    }


    /**
     * Overridable hook to adjust or replace the view to be converted.
     *
     * @param position The position of the value to be added
     * @param convertView The view to be adjusted further.
     */
    protected View getViewConverted(int position, View convertView)
    {
      return convertView;
    };

    /**
     * Overridable hook called with the view created for the given position.
     *
     * @param position The position of the value to be added
     * @param convertView The view previously passed to getViewConverted
     */
    protected void setViewConverted(int position, View convertView){}

    /**
     * This is callback function allowing for controls to be added to the adapter
     *
     * @param item The item already derived from the adapter
     * @param v The view derived from the item
     */
    protected void addAdapterControls(T item, View v){}

    /**
     * {@inheritDoc}
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        // The drop-down path ignores the empty item and the view hooks.
        return (item == null) ? null : item.getView(mInflater, position, convertView, parent, true);
    }

    /**
     * Get an item in this adapter by id. Only removable items are returned.
     *
     * @param id Id of the item to return.
     * @return An item in this adapter with the specified id, otherwise {@code null} if no such item is found.
     */
    public T getItemById(int id) {
        for (int i = 0; i < getCount(); i++) {
            // Only removable items match, the same rule removeById uses. The first match in
            // display order wins. The empty item's position gives null.
            if (getItem(i) != null && getItem(i).getId() == id && getItem(i).isRemovable()) {
                return getItem(i);
            }
        }
        return null;
    }



    /**
     * Removes the specified object from the array.
     *
     * @param objSelectedItem The object to remove.
     * @return The position the object had, or -1 if it was not found.
     */
    public int removeAndGetPosition(T objSelectedItem) {
        for (int nPosition = 0; nPosition < getCount(); nPosition++)
        {
            synchronized (this) {
                // The match is by identity, while remove matches by equals. The returned position
                // is the index in the displayed list.
                if (getItem(nPosition) == objSelectedItem)
                {
                    remove(objSelectedItem);
                    return nPosition;
                }
            }
        }

        return -1;
    }


    /**
     * Sets predermined list values to display for autocomplete
     *
     * @param objResults List of values to display in autocomplete controls
     */
    public void setFilterResult(List<T> objResults) {
        if (objResults == null)
        {
            // A null result becomes an empty list. Otherwise the result is copied, so the caller's
            // list is not shared.
            mObjects = new ArrayList<T>();
        }
        else
        {
            mObjects = new ArrayList<T>(objResults);
        }

        // An empty result invalidates the data set instead of reporting a change.
        if (mObjects.size() > 0)
        {
            notifyDataSetChanged();
        }
        else
        {
            notifyDataSetInvalidated();
        }
    }

    /**
     * Returns the current item collection
     * @return List of current items
     */
    public List<T> getItems() {
        return mObjects;
    }

    /**
     * Returns the list used before predermined filters are applied
     * @return List used before predermined filters are applied
     */
    public ArrayList<T> getOriginalItems() {
        // The first call snapshots the displayed list, and from then on the adapter stays in
        // filtered mode: later mutations go to this copy.
        if (mOriginalValues == null) {
            // Store original values so if this adapter is a filter adapter
            // we can preserve a copy of this list
            if(mObjects == null)
            {
                Log.e("GenericListAdapter: both mOriginalValues and mObjects were null");
                mObjects = new ArrayList<T>();
            }

            mOriginalValues = new ArrayList<T>();
            synchronized (this)
            {
                mOriginalValues.addAll(mObjects);
            }
        }

        return mOriginalValues;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled(int position) {
        T item = getItem(position);
        return (item == null) ? false : item.isEnabled();
    }

    /**
     * Calls {@link BaseListItem.OnViewHolderAttachmentListener#onDetachedFromViewHolder(BaseListItem.ViewHolder) onDetachedFromViewHolder()} on all items in the adapter that implement
     * {@link BaseListItem.OnViewHolderAttachmentListener}.
     */
    public void detachItems() {
        // Each item is checked on its own; items without the listener are skipped.
        for (int i = 0; i < getCount(); i++) {
            T item = getItem(i);
            if (item instanceof BaseListItem.OnViewHolderAttachmentListener) {
                ((BaseListItem.OnViewHolderAttachmentListener) item).onDetachedFromViewHolder(null);
            }
        }
    }


}
