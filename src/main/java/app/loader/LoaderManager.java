package app.loader;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Abstract manager tied to an owner that has both a lifecycle and a view model store.
 */
public abstract class LoaderManager {

    /**
     * Creates the {@link LoaderManager} for the given owner.
     *
     * @param owner The owner of the LoaderManager.
     */
    public static <T extends LifecycleOwner & ViewModelStoreOwner> LoaderManager getInstance(T owner) {
        // The owner's own view model store is passed in, so the manager is created fresh on each
        // call but bound to that owner's store.
        return new LoaderManagerImpl(owner, owner.getViewModelStore());
    }

    @Deprecated
    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer,
                              String[] args);


    /**
     * Releases whatever the manager holds; callers should not use it afterwards.
     */
    public abstract void release();
}
