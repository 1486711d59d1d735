/*
 * Robolectric tests of the usages (exercise) list, its tool and body-area filter, the star toggle
 * and the Favorites screen. Each test drives a MainActivity that @Before launches afresh for
 * AppDriver.SAM. Steps go through AppDriver's static helpers: menu and click move through the UI,
 * texts and background read what a list or icon shows, and ask queries the backend directly. That
 * lets a test check what the server recorded as well as what the screen shows. AppDriver.failPaths
 * makes chosen request paths fail, after which the tests expect an error toast or unchanged lists.
 */
package com.alrebex.radroller;

import static com.alrebex.radroller.AppDriver.answer;
import static com.alrebex.radroller.AppDriver.ask;
import static com.alrebex.radroller.AppDriver.background;
import static com.alrebex.radroller.AppDriver.click;
import static com.alrebex.radroller.AppDriver.row;
import static com.alrebex.radroller.AppDriver.screen;
import static com.alrebex.radroller.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UsageJobsTest {

    /**
     * The unfiltered list in the order the screen shows it; with no filter set, row positions
     * count in this order, so row 1 is Calf Roll.
     */
    private static final List<String> ALL = List.of("Quad Roll", "Calf Roll", "Upper Back Roll", "Shoulder Release",
            "Neck Release", "Hip Combo", "Chest Opener");

    private MainActivity activity;

    @Before
    public void start() {
        activity = AppDriver.launch(AppDriver.SAM);
    }

    /**
     * Looks the fragment up by its tag on every call instead of keeping the RecyclerView, so that
     * after navigating to another menu and back it reaches the list now on screen rather than one
     * from an earlier view.
     */
    private RecyclerView usages() {
        return activity.getSupportFragmentManager().findFragmentByTag("fragmentUsage").getView().findViewById(R.id.usagelist);
    }

    private void tick(String... names) {
        AppDriver.tick(screen(activity), names);
    }

    /**
     * Row positions refer to the list as first opened, with no filter ticked; for example 0, 3, 5
     * star Quad Roll, Shoulder Release and Hip Combo, the three exercises the Favorites test
     * expects.
     */
    private void starUsages(int... rows) {
        AppDriver.menu(activity, "Usages");
        for (int i : rows) {
            click(row(usages(), i).findViewById(R.id.usagelike));
        }
    }

    @Test
    public void usagesListStarFilterAndDetail() throws JSONException {
        AppDriver.menu(activity, "Usages");
        assertEquals(ALL, texts(usages()));
        // Starring Calf Roll must both switch its icon to the green favourite drawable and reach
        // the server, whose favourites reply then names it.
        click(row(usages(), 1).findViewById(R.id.usagelike));
        assertEquals(R.drawable.ic_icon_green_fav2x, background(row(usages(), 1).findViewById(R.id.usagelike)));
        assertTrue(ask("/user_exercises", "GET", null).toString().contains("Calf Roll"));

        click(screen(activity).findViewById(R.id.filter));
        // Only three usages match Massage Ball, and the filter must survive a trip to Playlists
        // and back.
        tick("Massage Ball");
        assertEquals(List.of("Shoulder Release", "Neck Release", "Chest Opener"), texts(usages()));
        AppDriver.menu(activity, "Playlists");
        AppDriver.menu(activity, "Usages");
        assertEquals(List.of("Shoulder Release", "Neck Release", "Chest Opener"), texts(usages()));
        // Shoulder Release was never starred, so its row shows ic_star_greeny3x, the drawable the
        // test takes for an unstarred usage.
        assertEquals(R.drawable.ic_star_greeny3x, background(row(usages(), 0).findViewById(R.id.usagelike)));

        // The detail opened is that of the second filtered row, Neck Release, not Calf Roll at
        // position 1 of the full list.
        click(row(usages(), 1));
        assertEquals("Neck Release", ((TextView) screen(activity).findViewById(R.id.usagetxt)).getText().toString());
        AppDriver.back(activity);
        click(screen(activity).findViewById(R.id.filter));
        // Ticking nothing clears the filter: the full list returns and Calf Roll, the second row
        // again, still shows its star.
        tick();
        assertEquals(ALL, texts(usages()));
        assertEquals(R.drawable.ic_icon_green_fav2x, background(row(usages(), 1).findViewById(R.id.usagelike)));
    }

    @Test
    public void filterNarrowsByToolByAreaAndCombosByTwoTools() {
        AppDriver.menu(activity, "Usages");
        click(screen(activity).findViewById(R.id.filter));
        // The expected lists assume each tick call leaves only its own names ticked; two areas
        // together give the usages of either area.
        tick("HEAD + NECK", "TORSO (FRONT)");
        assertEquals(List.of("Neck Release", "Chest Opener"), texts(usages()));
        tick("Foam Roller");
        assertEquals(List.of("Quad Roll", "Upper Back Roll"), texts(usages()));
        tick("Foam Roller", "Massage Ball");
        // Hip Combo shows with neither tool alone but appears once both tools are ticked, so a
        // combo needs both of its tools ticked.
        assertEquals(List.of("Quad Roll", "Upper Back Roll", "Shoulder Release", "Neck Release", "Hip Combo", "Chest Opener"), texts(usages()));
        tick("Foam Roller", "Massage Ball", "LEGS + HIPS");
        // Ticking an area along with tools narrows the six tool matches to those also in LEGS +
        // HIPS: Quad Roll and Hip Combo.
        assertEquals(List.of("Quad Roll", "Hip Combo"), texts(usages()));
    }

    @Test
    public void aRecycledFilterRowShowsItsOwnTick() {
        AppDriver.menu(activity, "Usages");
        click(screen(activity).findViewById(R.id.filter));
        tick("Massage Ball", "LEGS + HIPS");
        // Massage Ball is the second tool row and LEGS + HIPS the fourth area row, matching the
        // positions 1 and 3 in ticked.
        RecyclerView[] lists = {screen(activity).findViewById(R.id.filterlist), screen(activity).findViewById(R.id.arealist)};
        int[] ticked = {1, 3};
        for (int i = 0; i < lists.length; i++) {
            RecyclerView.ViewHolder holder = lists[i].findViewHolderForAdapterPosition(ticked[i]);
            // Rebinding a ticked row's holder to position 0, unticked in both lists, mimics
            // RecyclerView recycling; the box must turn unchecked, so the adapter has to set the
            // check state on every bind instead of keeping what the view last showed.
            lists[i].getAdapter().bindViewHolder(holder, 0);
            assertEquals(R.drawable.ic_uncheckbox, background(holder.itemView.findViewById(R.id.check)));
        }
    }

    @Test
    public void brokenToolsReplyEndsTheFilterWaitAlsoAfterATurn() {
        AppDriver.menu(activity, "Usages");
        // The tools reply fails as behind a broken gateway, so opening the filter must end its
        // wait with the generic error toast.
        AppDriver.failPaths(AppDriver.GATEWAY_PAGE, "/rad_tools");
        click(screen(activity).findViewById(R.id.filter));
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        AppDriver.back(activity);
        // Opening the filter again and turning the activity while the request is pending must
        // still give a second toast; a count of one would mean the failed reply was lost across
        // the configuration change.
        AppDriver.turnWhileWaiting(activity, () -> screen(activity).findViewById(R.id.filter).performClick());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void favouritesListOpenAndUnfavourite() throws JSONException {
        starUsages(0, 3, 5);
        // Playlists 2 and 4 are favourited straight on the server, so the Favorites screen must
        // load them from there; the test expects them to be Back Reset and Shoulder Relief.
        ask("/user_playlists/add_favorite_playlist", "POST", "{\"user_playlist\":{\"playlist_id\":2}}");
        ask("/user_playlists/add_favorite_playlist", "POST", "{\"user_playlist\":{\"playlist_id\":4}}");
        AppDriver.menu(activity, "Favorites");
        View favourites = screen(activity);
        RecyclerView playlists = favourites.findViewById(R.id.favplaylist);
        RecyclerView exercises = favourites.findViewById(R.id.favusagelist);
        assertEquals(List.of("Back Reset", "Shoulder Relief"), texts(playlists));
        assertEquals(List.of("Quad Roll", "Shoulder Release", "Hip Combo"), texts(exercises));

        // The second favourite playlist must open Shoulder Relief's detail, and the third exercise
        // row must open Hip Combo's.
        click(row(playlists, 1).findViewById(R.id.allplaydetail));
        assertEquals("Shoulder Relief", ((TextView) screen(activity).findViewById(R.id.playname)).getText().toString());
        AppDriver.back(activity);
        click(row(exercises, 2));
        assertEquals("Hip Combo", ((TextView) screen(activity).findViewById(R.id.usagetxt)).getText().toString());
        AppDriver.back(activity);

        click(row(exercises, 1).findViewById(R.id.usagelike));
        // Unstarring asks for confirmation: the negative button must keep all three rows, while
        // the positive one removes Shoulder Release from the list and from the server's
        // favourites.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, exercises.getAdapter().getItemCount());
        click(row(exercises, 1).findViewById(R.id.usagelike));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Quad Roll", "Hip Combo"), texts(exercises));
        assertFalse(ask("/user_exercises", "GET", null).toString().contains("Shoulder Release"));

        click(row(playlists, 0).findViewById(R.id.favplay));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Shoulder Relief"), texts(playlists));
        assertFalse(ask("/user_playlists", "GET", null).toString().contains("Back Reset"));

        // With both favourite toggles failing and no page given, confirming an unfavourite must
        // leave both lists as they were rather than dropping the row before the server agrees.
        AppDriver.failPaths(null, "/user_exercises/add_favorite", "/user_playlists/add_favorite_playlist");
        click(row(exercises, 0).findViewById(R.id.usagelike));
        answer(DialogInterface.BUTTON_POSITIVE);
        click(row(playlists, 0).findViewById(R.id.favplay));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Quad Roll", "Hip Combo"), texts(exercises));
        assertEquals(List.of("Shoulder Relief"), texts(playlists));
    }

}
