/*
 * Drives the profile, the profile editor and the side menu through the UI. What they show is
 * checked against the user record held on the server side and the copy in shared preferences. Each
 * test launches its own activity, directly or through openEditor, which opens the editor from the
 * profile avatar. complete marks one playlist tile done and returns to Playlists, so calls can be
 * chained. bars reads the five progress bars in a fixed order for comparison with expected lists.
 */
package com.alrebex.radroller;

import static com.alrebex.radroller.AppDriver.click;
import static com.alrebex.radroller.AppDriver.screen;
import static com.alrebex.radroller.AppDriver.text;
import static com.alrebex.radroller.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private MainActivity activity;

    /** The head, arms, torso front, torso back and legs bars. */
    private List<Integer> bars(View profile) {
        List<Integer> bars = new ArrayList<>();
        // The order of these ids fixes the order of the returned list that assertions compare
        // against.
        for (int id : new int[]{R.id.mobbarone, R.id.mobbartwo, R.id.mobbarthree, R.id.mobbarfour, R.id.mobbarfive}) {
            bars.add(((ProgressBar) profile.findViewById(id)).getProgress());
        }
        return bars;
    }

    /** Starts the app for Sam and opens the profile editor from the profile's avatar. */
    private View openEditor() {
        activity = AppDriver.launch(AppDriver.SAM);
        AppDriver.menu(activity, "Profile");
        click(activity.findViewById(R.id.profileimg));
        return screen(activity);
    }

    private void complete(int tile) {
        // Each call toggles to the full list again, so the previous call must have left the app on
        // Playlists, as its last step does.
        click(activity.findViewById(R.id.toggleText));
        click(AppDriver.row(activity.findViewById(R.id.allplaylist), tile).findViewById(R.id.backimage));
        click(screen(activity).findViewById(R.id.complete));
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.close));
        AppDriver.menu(activity, "Playlists");
    }

    @Test
    public void profileShowsTheStatsOfTheCompletions() {
        activity = AppDriver.launch(AppDriver.SAM);
        // Tiles 0 and 3 are Leg Day Recovery and Shoulder Relief, so the profile expects 2
        // completed playlists on one streak day.
        complete(0);
        complete(3);
        AppDriver.menu(activity, "Profile");
        View profile = screen(activity);
        assertEquals(List.of("Sam Rivera", "1", "6", "2"), List.of(text(profile, R.id.profilename), text(profile, R.id.daystreak),
                text(profile, R.id.usagecount), text(profile, R.id.playlistcount)));
        assertEquals(List.of(16, 16, 16, 0, 50), bars(profile));
        assertEquals(List.of("Foam Roller", "28%", "Massage Ball", "57%", "Roller Stick", "14%"), texts(profile.findViewById(R.id.toolusagelist)));
    }

    @Test
    public void newUserSeesZeros() {
        // A user with no completions sees zeros in every count, bar and tool share. All three
        // tools are still listed.
        activity = AppDriver.launch("alex@radroller.test");
        AppDriver.menu(activity, "Profile");
        View profile = screen(activity);
        assertEquals(List.of("Alex", "0", "0", "0"), List.of(text(profile, R.id.profilename), text(profile, R.id.daystreak),
                text(profile, R.id.usagecount), text(profile, R.id.playlistcount)));
        assertEquals(List.of(0, 0, 0, 0, 0), bars(profile));
        assertEquals(List.of("Foam Roller", "0%", "Massage Ball", "0%", "Roller Stick", "0%"), texts(profile.findViewById(R.id.toolusagelist)));
    }

    @Test
    public void editorSavesNamesAndAvatarAndResetsThePassword() throws Exception {
        View editor = openEditor();
        assertEquals(List.of("Sam", "Rivera", AppDriver.SAM),
                List.of(text(editor, R.id.firstname), text(editor, R.id.lastname), text(editor, R.id.email)));

        ((EditText) editor.findViewById(R.id.firstname)).setText("");
        click(editor.findViewById(R.id.profileupdate));
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        // The server keeps the full display name in first_name.
        assertEquals("Sam Rivera", new JSONObject(AppDriver.server.userJson(AppDriver.SAM)).getJSONObject("profile").getString("first_name"));

        AppDriver.pickImage(activity, editor.findViewById(R.id.profile_image), "stubs/media/tool.png");
        ((EditText) editor.findViewById(R.id.firstname)).setText("Samuel");
        ((EditText) editor.findViewById(R.id.lastname)).setText("Stone");
        // Saving uploads the picked image to the storage endpoint under radroller-media. It joins
        // the two name fields into first_name.
        click(editor.findViewById(R.id.profileupdate));

        JSONObject saved = new JSONObject(AppDriver.server.userJson(AppDriver.SAM)).getJSONObject("profile");
        assertEquals("Samuel Stone", saved.getString("first_name"));
        assertTrue(saved.getString("image").startsWith(AppDriver.server.s3Endpoint() + "/radroller-media/"));
        JSONObject kept = new JSONObject(activity.getSharedPreferences("radroller", 0).getString("user", null));
        // The signed-in user kept in shared preferences must carry the same profile as the server
        // after the save.
        assertEquals(saved.toString(), kept.getJSONObject("profile").toString());
        View profile = screen(activity);
        assertEquals("Samuel Stone", text(profile, R.id.profilename));

        click(profile.findViewById(R.id.profileimg));
        editor = screen(activity);
        // Reopening the editor splits the stored name back into first and last name.
        assertEquals(List.of("Samuel", "Stone"), List.of(text(editor, R.id.firstname), text(editor, R.id.lastname)));
        click(editor.findViewById(R.id.resetpassword));
        click(screen(activity).findViewById(R.id.reset));
        // The reset screen confirms with the account's email in its message.
        assertEquals("Password reset instructions have been sent to " + AppDriver.SAM, text(screen(activity), R.id.message));
    }

    @Test
    public void aTurnWhileTheStatsLoadDropsTheOldRequest() {
        activity = AppDriver.launch(AppDriver.SAM);
        // The stats request fails, and the Profile screen is picked during a turn.
        AppDriver.failPaths(null, "/stats");
        MainActivity turned = AppDriver.turnWhileWaiting(activity, () -> AppDriver.pick(activity, "Profile"));
        assertEquals("Sam Rivera", text(screen(turned), R.id.profilename));
        // The name still shows from the kept user, and only one toast appears for the failure, not
        // one per activity instance.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void editorEndsItsWaitsWhenStorageOrServerFailAndRefusesOtherFiles() throws Exception {
        View editor = openEditor();
        // A non-image file is refused before any upload.
        AppDriver.pickImage(activity, editor.findViewById(R.id.profile_image), "stubs/seed.json");
        assertEquals("Upload only image", ShadowToast.getTextOfLatestToast());

        // Both the image upload and the profile update now fail.
        AppDriver.server.fail("/radroller-media/.*", null);
        AppDriver.pickImage(activity, editor.findViewById(R.id.profile_image), "stubs/media/tool.png");
        AppDriver.failPaths(null, "/profiles/1");
        click(editor.findViewById(R.id.profileupdate));
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        // The wait ends with the generic toast, and the stored name is unchanged.
        assertEquals("Sam Rivera", new JSONObject(AppDriver.server.userJson(AppDriver.SAM)).getJSONObject("profile").getString("first_name"));
    }

    @Test
    public void menuShowsEachSectionAndOpensTheShop() {
        activity = AppDriver.launch(AppDriver.SAM);
        // Each menu label is paired with the tag of the fragment it must show.
        String[][] sections = {{"Usages", "fragmentUsage"}, {"Favorites", "favoriteFragment"}, {"My Playlists", "statsfragment"},
                {"Profile", "profileFragment"}, {"Playlists", "fragmentPlaylist"}};
        for (String[] section : sections) {
            AppDriver.menu(activity, section[0]);
            assertEquals(activity.getSupportFragmentManager().findFragmentByTag(section[1]).getView(), screen(activity));
        }
        ExpandableListView menu = activity.findViewById(R.id.menulist);
        // The menu opens for the colour checks and closes again before the next pick. Child 2
        // (Shop Now) has its own colour, and child 3 has the normal header colour.
        click(activity.findViewById(R.id.menubtn));
        assertEquals(ContextCompat.getColor(activity, R.color.headerShopNow), ((TextView) menu.getChildAt(2)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.headercolor), ((TextView) menu.getChildAt(3)).getCurrentTextColor());
        click(activity.findViewById(R.id.menubtn));
        AppDriver.menu(activity, "Shop Now");
        // Shop Now starts a view intent on the shop_url string rather than a fragment.
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(activity.getString(R.string.shop_url), shop.getDataString());
    }
}
