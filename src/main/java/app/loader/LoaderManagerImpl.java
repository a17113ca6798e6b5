package app.loader;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * The manager that {@link LoaderManager#getInstance} creates: it holds the owner and the owner's
 * view model store until it is released.
 */
class LoaderManagerImpl extends LoaderManager {

    private LifecycleOwner lifecycleOwner;
    private ViewModelStore viewModelStore;

    LoaderManagerImpl(LifecycleOwner lifecycleOwner, ViewModelStore viewModelStore) {
        this.lifecycleOwner = lifecycleOwner;
        this.viewModelStore = viewModelStore;
    }

    @Deprecated
    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.print(prefix);
        writer.println("LoaderManager{owner=" + lifecycleOwner + ", store=" + viewModelStore + "}");
        writer.flush();
    }

    @Override
    public void release() {
        lifecycleOwner = null;
        viewModelStore = null;
    }
}
