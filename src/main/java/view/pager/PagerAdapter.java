package view.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    /**
     * Nothing is stored, so observers registered later have nowhere to go.
     */
    public PagerAdapter() {
        // The observable is created but not kept.
        new DataSetObservable();
    }

    /**
     * Return the number of views available.
     */
    public abstract int getCount();

    /**
     * Sets the primary item for the given position.
     * @param container The containing View from which the pages will be obtained
     * @param position The position of the page for which the primary item is to be set
     * @param primaryItem The new primary item
     */
    public abstract void setPrimaryItem(ViewGroup container, int position, Object primaryItem);

    /**
     * Called before pages are created or destroyed; finishUpdate closes the same batch.
     */
    public abstract void startUpdate(ViewGroup container);

    /**
     * Create the page for the given position.
     *
     * @param container The containing View in which the page will be shown.
     * @param position The page position to be instantiated.
     * @return Returns an Object representing the new page.
     */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /**
     * Receives the object instantiateItem returned for this position.
     */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract void finishUpdate(ViewGroup container);

    /**
     * Determines whether a page View is associated with a specific key object
     * as returned by {@link #instantiateItem(ViewGroup, int)}.
     *
     * @param view Page View to check for association with <code>object</code>
     * @param object Object to check for association with <code>view</code>
     * @return true if <code>view</code> is associated with the key object <code>object</code>
     */
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Returns the width of a particular page.
     *
     * @param position The position of the page requested
     * @return float value indicating the fraction of the view that this page occupies.
     */
    public float getPageWidth(int position) {
        // A page fills the whole container by default; 0.5 would make each page half as wide.
        return 1.f;
    }

    /**
     * Returns the position of the given item; this default always returns -1.
     *
     * @param object The object representing an item in the adapter
     * @return -1
     */
    public int getItemPosition(Object object) {
        // Callers get -1 for every item unless a subclass maps objects to positions.
        return -1;
    }

     /**
      * May return null when there is nothing to keep.
      */
     public abstract Parcelable saveState();

    /**
     * Restores the state of this adapter.
     *
     * @param state the saved state
     * @param loader the ClassLoader to use to deserialize the state
     */
    public abstract void restoreState(Parcelable state, ClassLoader loader);

    /**
     * Receives the observer for the adapter's data; the observer is not kept.
     * @param observer The {@link DataSetObserver}
     */
    void registerDataSetObserver(DataSetObserver observer) {
        // The block is empty, so the observer is dropped and no data change ever reaches it.
        synchronized (this) {
        }
    }
}
