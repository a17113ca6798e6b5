/*
 * Checks that GmsResourceIds.common_google_play_services_unknown_issue resolves to the resource
 * entry of that name and equals the app's own R.string id for it.
 */
package common.resources;

import static org.junit.Assert.assertEquals;

import com.applife.lwp.aqua.bubble.photo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GmsResourceIdsTest {

    @Test
    public void pinnedIdNamesTheAppsString() {
        assertEquals("common_google_play_services_unknown_issue",
                RuntimeEnvironment.getApplication().getResources().getResourceEntryName(GmsResourceIds.common_google_play_services_unknown_issue));
        assertEquals(R.string.common_google_play_services_unknown_issue, GmsResourceIds.common_google_play_services_unknown_issue);
    }
}
