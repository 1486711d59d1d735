/*
 * Drives the playlist screens through the UI and checks what they show and what the server
 * recorded. Each test starts from a fresh MainActivity signed in as SAM. It then taps through
 * AppDriver and checks visible texts, the fragment back stack, toasts, backgrounds, started
 * intents and server replies fetched with ask. The private helpers wrap the repeated steps:
 * showAll switches to the full list, openPlaylist opens one tile, filter ticks entries on the
 * filter screen and applies them, and openLegDay opens the first tile's detail. Several tests rely
 * on the list order Leg Day Recovery, Back Reset, Open Hips, Shoulder Relief.
 */
package com.alrebex.radroller;

import static com.alrebex.radroller.AppDriver.ask;
import static com.alrebex.radroller.AppDriver.background;
import static com.alrebex.radroller.AppDriver.click;
import static com.alrebex.radroller.AppDriver.row;
import static com.alrebex.radroller.AppDriver.screen;
import static com.alrebex.radroller.AppDriver.text;
import static com.alrebex.radroller.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrebex.radroller.utils.AllPlayFocusAdapter;

import java.util.List;

import org.json.JSONException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaylistJobsTest {

    /**
     * Replaced before every test by start. Tests that turn the device carry on with the
     * MainActivity that turnWhileWaiting returns, not this one.
     */
    private MainActivity activity;

    @Before
    public void start() {
        activity = AppDriver.launch(AppDriver.SAM);
    }

    private void showAll() {
        // The playlists screen first shows focus categories; toggleText reveals allplaylist, which
        // later lookups need.
        click(activity.findViewById(R.id.toggleText));
    }

    private List<String> allPlaylists() {
        return texts(activity.findViewById(R.id.allplaylist));
    }

    private void openPlaylist(RecyclerView list, int i) {
        // The tile opens its detail from its backimage child, so the click goes there rather than
        // to the row; i is the adapter position.
        click(row(list, i).findViewById(R.id.backimage));
    }

    /** Filters the playlists by just these tools and sub categories. */
    private void filter(String... ticks) {
        // The first click opens the filter screen from the playlists screen.
        click(activity.findViewById(R.id.filter));
        View filterScreen = screen(activity);
        AppDriver.tick(filterScreen, ticks);
        // The apply button shares the id R.id.filter with the opener, so it is looked up inside
        // filterScreen to reach the right one.
        click(filterScreen.findViewById(R.id.filter));
    }

    @Test
    public void allPlaylistsTileOpensItsDetail() {
        showAll();
        // Position 1 in the list order is Back Reset.
        openPlaylist(activity.findViewById(R.id.allplaylist), 1);
        assertEquals("Back Reset", ((TextView) screen(activity).findViewById(R.id.playname)).getText().toString());
    }

    @Test
    public void focusCategoryLeadsToItsSubCategoriesThenPlaylistsThenDetail() {
        // Row 1 of the focus list has the sub categories HIPS and SHOULDERS; row 1 of those leads
        // to Shoulder Relief.
        click(row(activity.findViewById(R.id.focuslist), 1));
        RecyclerView subCategories = screen(activity).findViewById(R.id.focusdetaillist);
        assertEquals(List.of("HIPS", "SHOULDERS"), texts(subCategories));

        click(row(subCategories, 1));
        RecyclerView playlists = screen(activity).findViewById(R.id.focusplaylist);
        assertEquals(List.of("Shoulder Relief"), texts(playlists));
        ((AllPlayFocusAdapter) playlists.getAdapter()).UpdateList();
        playlists.getAdapter().notifyDataSetChanged();
        AppDriver.settle();
        assertEquals(List.of("Shoulder Relief"), texts(playlists));
        openPlaylist(playlists, 0);
        assertEquals("Shoulder Relief", ((TextView) screen(activity).findViewById(R.id.playname)).getText().toString());
    }

    @Test
    public void turnsKeepOneScreenEachAndDropTheRequestsOfTheOldOnes() {
        click(row(activity.findViewById(R.id.focuslist), 1));
        // The click uses performClick inside turnWhileWaiting, and the checks that follow run on
        // the returned activity.
        MainActivity turned = AppDriver.turnWhileWaiting(activity,
                () -> row(screen(activity).findViewById(R.id.focusdetaillist), 1).performClick());
        // Two entries, sub categories then playlists, show that the reply to the old activity's
        // request pushed no extra copy of a screen.
        assertEquals(2, turned.getSupportFragmentManager().getBackStackEntryCount());
        RecyclerView playlists = screen(turned).findViewById(R.id.focusplaylist);
        assertEquals(List.of("Shoulder Relief"), texts(playlists));

        MainActivity detailTurned = AppDriver.turnWhileWaiting(turned, () -> row(playlists, 0).findViewById(R.id.backimage).performClick());
        assertEquals("Shoulder Relief", text(screen(detailTurned), R.id.playname));
        AppDriver.menu(detailTurned, "Playlists");
        click(detailTurned.findViewById(R.id.toggleText));
        // Back on the full list, the filter screen is opened during a turn and must still list its
        // 3 entries.
        MainActivity filterTurned = AppDriver.turnWhileWaiting(detailTurned, () -> detailTurned.findViewById(R.id.filter).performClick());
        assertEquals(3, ((RecyclerView) screen(filterTurned).findViewById(R.id.filterlist)).getAdapter().getItemCount());
    }

    @Test
    public void brokenRepliesEndTheWaitAndSaySo() throws JSONException {
        // From here every listed path fails. Each screen that needs one of them adds exactly one
        // toast, which the counts 1 to 4 track.
        AppDriver.failPaths(AppDriver.GATEWAY_PAGE, "/playlists/get_all_sub_categories_playlists",
                "/playlists/get_all_playlists_usages", "/rad_tools", "/playlists/filter_playlist");
        click(row(activity.findViewById(R.id.focuslist), 1));
        click(row(screen(activity).findViewById(R.id.focusdetaillist), 1));
        assertEquals(1, ShadowToast.shownToastCount());

        AppDriver.menu(activity, "Playlists");
        View detail = openLegDay();
        assertEquals(2, ShadowToast.shownToastCount());
        // The four actions are tapped on a detail whose load failed. The checks after the loop
        // show that this leaves no favourite, no completed count and no started activity.
        for (int button : new int[]{R.id.favbtn, R.id.favroutine, R.id.complete, R.id.share}) {
            click(detail.findViewById(button));
        }
        assertEquals(0, ask("/user_playlists", "GET", null).getJSONArray("user_playlist").length());
        assertEquals(0, ask("/stats", "GET", null).getJSONObject("stats").getInt("playlist"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        AppDriver.back(activity);
        click(activity.findViewById(R.id.filter));
        assertEquals(3, ShadowToast.shownToastCount());
        // The filter screen opened even after its request failed; ticking row 2 and applying
        // reaches the failing filter path.
        click(row(screen(activity).findViewById(R.id.arealist), 2).findViewById(R.id.check));
        click(screen(activity).findViewById(R.id.filter));
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestBoxSendsTheTextByEmail() {
        ((EditText) activity.findViewById(R.id.request)).setText("wrists");
        click(activity.findViewById(R.id.requestbtn));
        Intent mail = AppDriver.chosen(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The subject is the typed text after a fixed prefix.
        assertEquals("I want to see a routine for wrists", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void filterShowsTheMatchesOrAllWhenNoneMatch() {
        showAll();
        // Massage Ball with HIPS matches only Open Hips. Applying the filter pops the filter
        // fragment and shows the full list again.
        filter("Massage Ball", "HIPS");
        assertEquals(List.of("Open Hips"), allPlaylists());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("playlistFilterFragment"));
        assertTrue(screen(activity).findViewById(R.id.allplaylist) != null);

        // No playlist matches Roller Stick with BACK, so all four come back instead of an empty
        // list.
        filter("Roller Stick", "BACK");
        assertEquals(List.of("Leg Day Recovery", "Back Reset", "Open Hips", "Shoulder Relief"), allPlaylists());
    }

    @Test
    public void filterFallsBackToAllAfterTheScreenIsShownAgain() {
        showAll();
        filter("Roller Stick", "BACK");
        assertEquals(4, allPlaylists().size());
        // Leaving for Usages and returning rebuilds the playlists screen, so the filter below runs
        // on fresh state.
        AppDriver.menu(activity, "Usages");
        AppDriver.menu(activity, "Playlists");
        showAll();
        filter("Roller Stick");
        assertEquals(List.of("Leg Day Recovery"), allPlaylists());
        // The fallback to all playlists still works on the rebuilt screen.
        filter("Roller Stick", "BACK");
        assertEquals(List.of("Leg Day Recovery", "Back Reset", "Open Hips", "Shoulder Relief"), allPlaylists());
    }

    private View openLegDay() {
        showAll();
        openPlaylist(activity.findViewById(R.id.allplaylist), 0);
        return screen(activity);
    }

    @Test
    public void detailShowsItsHeaderFavouritesCompletesAndShares() throws JSONException {
        View detail = openLegDay();
        // The header holds the name, minutes, intensity, the comma-joined tools and the
        // upper-cased about caption.
        assertEquals(List.of("Leg Day Recovery", "15", "Medium", "Foam Roller,Roller Stick,Massage Ball", "ABOUT LEG DAY RECOVERY"),
                List.of(text(detail, R.id.playname), text(detail, R.id.time), text(detail, R.id.intensity),
                        text(detail, R.id.toolname), text(detail, R.id.abtcap)));
        assertEquals(List.of("Quad Roll", "Calf Roll", "Hip Combo"), texts(detail.findViewById(R.id.arealist)));

        // favbtn and favroutine share one favourite state. Tapping either sets or clears both, and
        // user_playlists follows each step.
        click(detail.findViewById(R.id.favbtn));
        assertEquals(R.drawable.ic_icon_green_fav2x, background(detail.findViewById(R.id.favbtn)));
        assertEquals(R.drawable.ic_icon_green_fav2x, background(detail.findViewById(R.id.favroutine)));
        assertTrue(ask("/user_playlists", "GET", null).toString().contains("Leg Day Recovery"));
        click(detail.findViewById(R.id.favroutine));
        assertEquals(R.drawable.ic_ic_star3x, background(detail.findViewById(R.id.favbtn)));
        assertEquals(0, ask("/user_playlists", "GET", null).getJSONArray("user_playlist").length());

        // Completing shows a dialog; closing it dismisses it, and the server's playlist stat goes
        // from 0 to 1.
        click(detail.findViewById(R.id.complete));
        AlertDialog completed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(completed.isShowing());
        click(completed.findViewById(R.id.close));
        assertTrue(!completed.isShowing());
        assertEquals(1, ask("/stats", "GET", null).getJSONObject("stats").getInt("playlist"));

        click(detail.findViewById(R.id.share));
        String shared = AppDriver.chosen(activity).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text begins with the upper-cased name. It lists each exercise as its name and
        // ":-" with the video link on the next line.
        assertTrue(shared, shared.startsWith("LEG DAY RECOVERY") && shared.contains("Calf Roll:-\nhttps://videos.example/calf-roll"));
    }

    @Test
    public void pagerStepsThroughTheExercisesAndFavouritesTheOneShown() throws JSONException {
        View detail = openLegDay();
        RecyclerView exercises = detail.findViewById(R.id.arealist);
        // Tapping exercise row 0 opens the pager on it; count reads position/total, starting at 1.
        click(row(exercises, 0));
        View pager = screen(activity);
        assertEquals(List.of("1/3", "Quad Roll"), List.of(text(pager, R.id.count), text(pager, R.id.usagetxt)));
        click(pager.findViewById(R.id.next));
        assertEquals(List.of("2/3", "Calf Roll"), List.of(text(pager, R.id.count), text(pager, R.id.usagetxt)));
        click(pager.findViewById(R.id.back));
        assertEquals(List.of("1/3", "Quad Roll"), List.of(text(pager, R.id.count), text(pager, R.id.usagetxt)));
        click(pager.findViewById(R.id.next));
        click(pager.findViewById(R.id.next));
        // Only the last page shows FINISHED.
        assertEquals(List.of("3/3", "Hip Combo", "FINISHED"),
                List.of(text(pager, R.id.count), text(pager, R.id.usagetxt), text(pager, R.id.finishtxt)));

        // Expanding reveals the about text, and the toggle then reads "-".
        click(pager.findViewById(R.id.expandabt));
        assertEquals(View.VISIBLE, pager.findViewById(R.id.about).getVisibility());
        assertEquals("-", text(pager, R.id.expandabt));

        // Liking on the pager favours the shown exercise, Hip Combo. The change also shows on its
        // row 2 in the detail list, while row 0 keeps the unliked star.
        click(pager.findViewById(R.id.usagelike));
        assertEquals(R.drawable.ic_icon_green_fav2x, background(pager.findViewById(R.id.usagelike)));
        assertTrue(ask("/user_exercises", "GET", null).toString().contains("Hip Combo"));
        assertEquals(R.drawable.ic_icon_green_fav2x, background(row(exercises, 2).findViewById(R.id.usagelike)));
        assertEquals(R.drawable.ic_star_greeny3x, background(row(exercises, 0).findViewById(R.id.usagelike)));

        // With the favourite call failing, another tap must leave the pager on the same exercise.
        AppDriver.failPaths(null, "/user_exercises/add_favorite");
        click(pager.findViewById(R.id.usagelike));
        assertEquals("Hip Combo", text(pager, R.id.usagetxt));

        click(pager.findViewById(R.id.share));
        // The pager shares only the shown exercise's video link.
        assertEquals("https://videos.example/hip-combo", AppDriver.chosen(activity).getStringExtra(Intent.EXTRA_TEXT));
        click(pager.findViewById(R.id.finishtxt));
        // Finishing returns to the very same detail view, not a new one.
        assertEquals(detail, screen(activity));
    }

    @Test
    public void pagerStopsAtItsEnds() {
        RecyclerView exercises = openLegDay().findViewById(R.id.arealist);
        // Opening row 2 starts the pager on its last page, and next stays there.
        click(row(exercises, 2));
        click(screen(activity).findViewById(R.id.next));
        assertEquals("3/3", text(screen(activity), R.id.count));
        click(screen(activity).findViewById(R.id.back));
        click(screen(activity).findViewById(R.id.back));
        assertEquals("1/3", text(screen(activity), R.id.count));
        // Back on the first page leaves the pager for the detail, whose exercise list is the same
        // RecyclerView instance.
        click(screen(activity).findViewById(R.id.back));
        assertTrue(screen(activity).findViewById(R.id.arealist) == exercises);
    }
}
