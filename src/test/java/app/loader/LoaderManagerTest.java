/*
 * Checks that the manager from LoaderManager.getInstance keeps the activity and that activity's
 * view model store, read back through dump, and drops both on release.
 */
package app.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.solviria.wallpaper.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintWriter;
import java.io.StringWriter;

@RunWith(RobolectricTestRunner.class)
public class LoaderManagerTest {

    /**
     * Captures dump output in memory; the null file descriptor is never read by
     * LoaderManagerImpl.dump.
     */
    private static String dump(LoaderManager manager) {
        StringWriter out = new StringWriter();
        manager.dump("  ", null, new PrintWriter(out), new String[0]);
        return out.toString();
    }

    @Test
    public void managerHoldsItsOwnerUntilReleased() {
        FragmentActivity owner = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        LoaderManager manager = LoaderManager.getInstance(owner);
        String held = dump(manager);
        assertTrue(held.startsWith("  LoaderManager{owner=" + owner + ", store=" + owner.getViewModelStore()));

        manager.release();
        // After release both fields are null, so string concatenation prints "null"; println adds
        // the platform line separator.
        assertEquals("  LoaderManager{owner=null, store=null}" + System.lineSeparator(), dump(manager));
    }
}
