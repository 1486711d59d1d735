/*
 * Checks the app's first screen as SAM and how start-up failures are reported. The first test
 * expects two focus categories, then the four playlists in order after toggling to the full list.
 * The second test launches with the playlist and sub category paths failing. It counts toasts as
 * screens that need them are opened, including during a turn, and checks the back stack holds one
 * screen.
 */
package com.alrebex.radroller;

import static com.alrebex.radroller.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsFocusCategoriesThenAllPlaylists() {
        MainActivity activity = AppDriver.launch(AppDriver.SAM);
        RecyclerView focus = activity.findViewById(R.id.focuslist);
        assertEquals(2, focus.getAdapter().getItemCount());
        assertTrue(texts(focus).containsAll(java.util.List.of("RECOVERY", "MOBILITY")));

        AppDriver.click(activity.findViewById(R.id.toggleText));
        RecyclerView all = activity.findViewById(R.id.allplaylist);
        AppDriver.settle();
        assertEquals(java.util.List.of("Leg Day Recovery", "Back Reset", "Open Hips", "Shoulder Relief"), texts(all));
    }

    @Test
    public void brokenRepliesEndTheWaitAndSaySoAlsoAfterATurn() {
        // The two failing paths at launch give two toasts.
        MainActivity activity = AppDriver.launch(AppDriver.SAM, "/playlists", "/sub_categories");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        // with no sub categories kept, the focus detail asks for them once more
        AppDriver.click(AppDriver.row(activity.findViewById(R.id.focuslist), 1));
        // Opening the focus detail asks again and fails again, taking the count from 2 to 5.
        assertEquals(5, ShadowToast.shownToastCount());

        AppDriver.back(activity);
        // The paths fail once more while the tap happens during a turn.
        AppDriver.failPaths(null, "/playlists", "/sub_categories");
        MainActivity turned = AppDriver.turnWhileWaiting(activity,
                () -> AppDriver.row(activity.findViewById(R.id.focuslist), 1).performClick());
        // One back stack entry and three more toasts show that the turn adds no second detail
        // screen.
        assertEquals(1, turned.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(8, ShadowToast.shownToastCount());
    }
}
