package com.alrebex.radroller;

import static com.alrebex.radroller.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
