package com.galvalin.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvalin.R;

/**
 * Definition of details around items being controlled by {@link BaseListAdapter}. Provides the actual item view to
 * {@link BaseListAdapter}.
 * <p/>
 * Generally, the template should be set to a ViewHolder class with public instance variables referencing the Views in
 * this list item's layout. Then, implement {@link #getViewHolder(View)} with the same class type that's set as the
 * template.
 *
 * @param <TViewHolder> The type of the list item's ViewHolder. Must extend {@link ViewHolder} .
 */
public abstract class BaseListItem<TViewHolder extends BaseListItem.ViewHolder> {

    /**
     * List item whose ViewHolder has one public instance variable.
     */
    public static abstract class EmptyListItem extends BaseListItem<EmptyListItem.EmptyViewHolder> {
        /**
         * Every empty item has id 0.
         */
        public EmptyListItem(){
            super(0);
        }

        public static class EmptyViewHolder extends ViewHolder {
            public TextView text;
        }
    }

    /**
     * Interface for callbacks when the list item is either attached or detached from a {@link ViewHolder} . By
     * implementing this interface, the list item will be notified whenever its {@link ViewHolder} is attached/detached
     * and have a reference to that ViewHolder. Generally, the implementation will store the ViewHolder as an instance
     * variable and do things with the views in the ViewHolder.
     *
     * @see ViewHolder#setAttachedListItem(BaseListItem)
     */
    public interface OnViewHolderAttachmentListener {
        void onAttachedToViewHolder(ViewHolder viewHolder);
        void onDetachedFromViewHolder(ViewHolder viewHolder);
    }

    /**
     * Stores references to the actual Views in an item's layout and associated data. Holder should be a separate class.
     */
    public static abstract class ViewHolder {
        private BaseListItem<? extends ViewHolder> mAttachedListItem;
        private int mViewResId;

        public final int getViewResId() {
            return mViewResId;
        }

        protected final void setViewResId(int viewResId) {
            this.mViewResId = viewResId;
        }

        protected void setAttachedListItem(BaseListItem<? extends ViewHolder> listItem) {
            mAttachedListItem = listItem;
        }

        protected BaseListItem<? extends ViewHolder> getAttachedListItem() {
            return mAttachedListItem;
        }
    }

    private final int itemId;
    private boolean enabled = true;

    public BaseListItem(int id) {
        this.itemId = id;
    }

    /**
     * The resource identifier for the layout of this item. Must return the same ID each time this is called for a given
     * item.
     *
     * @return The resource identifier for the layout of this item.
     */
    protected abstract int getViewResId();


    public int getId() {
        return itemId;
    }

    protected abstract TViewHolder getViewHolder(View view);

    /**
     * Default property to indicate whether or not the item is enable(usually
     * related to disabled in a list or not)
     *
     * @param bEnabled
     *            true: enabled.
     */
    public void setEnabled(boolean bEnabled) {
        enabled = bEnabled;
    }

    /**
     * Returns whether or not the item is enabled. Default implementation returns true.
     *
     * @return Whether or not the item is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns whether or not the item is clickable. Default implementation returns true;
     *
     * @return Whether or not the item is clickable.
     */
    public boolean isClickable() {
        return true;
    }

    /**
     * Returns whether or not the item is long clickable. Default implementation returns false;
     *
     * @return Whether or not the item is long clickable.
     */
    public boolean isLongClickable() {
        return false;
    }

    /**
     * Returns true if the item can be removed from its {@link BaseListAdapter}.
     *
     * @return True if the item can be removed from its {@link BaseListAdapter}. Default implementation returns {@code
     * true}.
     */
    protected boolean isRemovable() {
        // removeById and getItemById skip items that return false.
        return true;
    }

    /**
     * Returns a color that will override the default hint text color. If the return value is 0, then
     * the default text color is used.
     *
     * @return A color that will override the default hint text color.
     */
    public int getHintColorOverride() {
        // 0 means no override, so the default hint color is used.
        return 0;
    }

    /**
     * Returns the regular (non drop down) view of this item.
     */
    protected final View getView(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        return getView(inflater, position, convertView, parent, false);
    }

    /**
     * Returns the view of this item, reusing the ViewHolder of {@code convertView} when its layout matches.
     */
    protected final View getView(LayoutInflater inflater, int position, View convertView, ViewGroup parent, boolean isDrodDown) {
        TViewHolder holder = null;
        if (convertView != null) {
            // The holder is stored under the R.id.view_holder key, the same key set when a view is
            // first inflated below.
            Object oTag = convertView.getTag(R.id.view_holder);
            if (oTag == null) {
                holder = null;
            } else if (oTag instanceof ViewHolder) {
                //noinspection unchecked
                holder = (TViewHolder) oTag;
            } else {
                // Any other tag type under that key is treated as an error rather than being
                // overwritten.
                throw new RuntimeException("View didn't contain tag of expected type (tag=" + oTag + ", expected=" + ViewHolder.class + ")");
            }
        }

        View v;
        int nLayoutId = (isDrodDown) ? getDropDownViewResId() : getViewResId();

        if (holder != null) {
            // The item that previously owned the holder is detached before reuse, whatever the
            // new item is. This happens even if the holder is then discarded because its layout
            // differs.
            if (holder.getAttachedListItem() instanceof OnViewHolderAttachmentListener) {
                // notify list item that the associated ViewHolder is being reused
                OnViewHolderAttachmentListener attachedListItem = (OnViewHolderAttachmentListener) holder.getAttachedListItem();
                attachedListItem.onDetachedFromViewHolder(holder);
                holder.setAttachedListItem(null);
            }

            // check to same layout ID is used
            if (holder.getViewResId() != nLayoutId) {
                // A recycled view with a different layout, such as the drop-down layout against
                // the regular one, is not reused and a fresh view is inflated.
                holder = null;
            }
        }

        if (holder == null) {
            // With a null root the inflated view is not attached to the parent.
            v = inflater.inflate(nLayoutId, null);
            holder = getViewHolder(v);
            // The layout id is recorded so the reuse check above can compare it on later calls.
            holder.setViewResId(nLayoutId);
            v.setTag(R.id.view_holder, holder);
        } else {
            v = convertView;
        }
        // A reused view takes this item's long-click flag too.
        v.setLongClickable(isLongClickable());

        if (this instanceof OnViewHolderAttachmentListener) {
            // Attaching comes after any detach above, so the old owner is always released before
            // the new one is notified.
            holder.setAttachedListItem(this);
            ((OnViewHolderAttachmentListener) this).onAttachedToViewHolder(holder);
        }

        try {
            // The holder cast above is unchecked because of erasure. A wrong holder type, from one
            // layout id shared by different holder classes, only fails here as a
            // ClassCastException.
            v = (isDrodDown) ? getDropDownView(v, holder) : getView(v, holder);
        } catch (ClassCastException e) {
            throw new RuntimeException("Possibly wrong ViewHolder type. Please don't reuse layouts with different ViewHolder types. Layout ID being reused" +
                                       " between ViewHolder types: " + nLayoutId, e);
        }

        return v;
    }

    /**
     * The layout ID for the view shown in the drop down menu. Only implement this method if the drop down menu view
     * needs to be different than {@link #getViewResId()}. By default it simply returns {@link #getViewResId()} .
     */
    protected int getDropDownViewResId() {
        return getViewResId();
    }

    /**
     * Populate all views in the layout of this item with data. Should only fill the views that are contained in the
     * layout of this item.
     *
     * @param v         The view representing this item.
     * @param viewHolder The parameter to be populated with data from this item. Every view in the layout of this item
     *                  must be filled.
     * @return The view representing this item.
     */
    protected abstract View getView(View v, TViewHolder viewHolder);

    /**
     * Can be overridden to give list items assigned to drop down views their own views. By default, simply calls {@link
     * #getView(View, ViewHolder)}.
     *
     * @param v         The view representing this item.
     * @param viewHolder The {@link ViewHolder} representing this item.
     * @return The view representing this item.
     */
    protected View getDropDownView(View v, TViewHolder viewHolder) {
        return getView(v, viewHolder);
    }
}
