/*
 * Robolectric tests that work the My Playlists section as user SAM through AppDriver's screen
 * helpers. Each test starts from a freshly launched app and a reset server, seeds playlists by
 * sending requests straight to the server with ask, and checks outcomes twice: in the shown rows
 * and in what the server returns from saved. They cover listing, swipe to delete, editing,
 * building a playlist from the three usage pickers, save checks, failing replies and image upload.
 */
package com.alrebex.radroller;

import static com.alrebex.radroller.AppDriver.answer;
import static com.alrebex.radroller.AppDriver.ask;
import static com.alrebex.radroller.AppDriver.back;
import static com.alrebex.radroller.AppDriver.click;
import static com.alrebex.radroller.AppDriver.row;
import static com.alrebex.radroller.AppDriver.screen;
import static com.alrebex.radroller.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyPlaylistJobsTest {

    private MainActivity activity;

    @Before
    public void start() {
        // launch resets the server and GlobalVariables, so no test sees another's playlists or
        // ticks.
        activity = AppDriver.launch(AppDriver.SAM);
    }

    private RecyclerView myPlaylists() {
        // The My Playlists list lives in the fragment tagged statsfragment.
        return activity.getSupportFragmentManager().findFragmentByTag("statsfragment").getView().findViewById(R.id.customlist);
    }

    /** The texts of the rows' fronts: the delete button behind each stays out. */
    private List<String> titles() {
        // Each row adds its name and then its usage summary, so two playlists give four strings.
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < myPlaylists().getAdapter().getItemCount(); i++) {
            titles.addAll(texts(row(myPlaylists(), i).findViewById(R.id.front_layout)));
        }
        return titles;
    }

    private JSONArray saved() throws JSONException {
        // Reads the server directly, independent of what the screen shows.
        return ask("/custom_playlists", "GET", null).getJSONArray("custom_playlist");
    }

    /** Adds the usage of the named row of the list on top. */
    private void add(String name) {
        RecyclerView list = screen(activity).findViewById(R.id.usagelist);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Matches on the row's first text, its usage name, and confirms the add dialog with
            // its positive button.
            if (texts(row(list, i)).get(0).equals(name)) {
                click(row(list, i).findViewById(R.id.addusage));
                answer(DialogInterface.BUTTON_POSITIVE);
                return;
            }
        }
        throw new AssertionError("no usage " + name);
    }

    private void open(String name) {
        RecyclerView list = screen(activity).findViewById(R.id.usagelist);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Case is ignored here, unlike in add, so a product or area name matches however the
            // row capitalises it.
            if (texts(row(list, i)).get(0).equalsIgnoreCase(name)) {
                click(row(list, i));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // A left drag at half height: down at x 300, moves to 250 and then 50, up at 50, a pull of
        // 250 pixels.
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 50},
                {MotionEvent.ACTION_UP, 50}}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) step[0], step[1], y, 0));
        }
        // Lets the looper run what the swipe started before the row is read.
        AppDriver.settle();
    }

    @Test
    public void listSwipesToDeleteAndOpensThePlaylistToEdit() throws JSONException {
        // The usage ids decide the rows' summaries: 1 and 2 come back as Quad Roll and Calf Roll.
        ask("/custom_playlists", "POST", "{\"custom_playlist\":{\"name\":\"Morning\",\"usages\":[1,2]}}");
        ask("/custom_playlists", "POST", "{\"custom_playlist\":{\"name\":\"Evening\",\"usages\":[3,5,7]}}");
        AppDriver.menu(activity, "My Playlists");
        // A summary joins the usage names with commas and ends in three dots, whatever the count.
        assertEquals(List.of("Morning", "Quad Roll,Calf Roll...", "Evening", "Upper Back Roll,Neck Release,Chest Opener..."),
                titles());
        View front = row(myPlaylists(), 0).findViewById(R.id.front_layout);
        // A playlist without an image shows the camera placeholder.
        assertEquals(R.drawable.ic_cameramylist, shadowOf(((android.widget.ImageView) row(myPlaylists(), 0)
                .findViewById(R.id.playlistimage)).getDrawable()).getCreatedFromResId());

        swipeLeft(row(myPlaylists(), 0));
        // The swipe leaves the front shifted left by exactly the delete button's width, within
        // half a pixel.
        assertEquals(-row(myPlaylists(), 0).findViewById(R.id.delete_layout).getWidth(), front.getTranslationX(), 0.5f);
        click(row(myPlaylists(), 0).findViewById(R.id.delete_layout));
        assertEquals("Playlist deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Evening", "Upper Back Roll,Neck Release,Chest Opener..."), titles());
        // One playlist left on the server confirms the delete was sent, not only drawn.
        assertEquals(1, saved().length());

        click(row(myPlaylists(), 0).findViewById(R.id.front_layout));
        View editor = screen(activity);
        assertEquals("Evening", ((EditText) editor.findViewById(R.id.playname)).getText().toString());
        // An existing playlist opens with UPDATE on its save button.
        assertEquals("UPDATE", ((TextView) editor.findViewById(R.id.saveusage)).getText().toString());
        RecyclerView usages = editor.findViewById(R.id.usagelist);
        assertEquals(List.of("Upper Back Roll", "Neck Release", "Chest Opener"), texts(usages));
        // Row 1 is Neck Release; removing it asks for confirmation.
        click(row(usages, 1).findViewById(R.id.removeusage));
        answer(DialogInterface.BUTTON_POSITIVE);
        ((EditText) editor.findViewById(R.id.playname)).setText("Late evening");
        click(editor.findViewById(R.id.saveusage));
        assertEquals(List.of("Late evening", "Upper Back Roll,Chest Opener..."), titles());
        // Saving sends the edited usages, so the one remaining playlist now holds two.
        assertEquals(2, saved().getJSONObject(0).getJSONArray("exercises").length());
    }

    @Test
    public void newPlaylistTakesUsagesFromAllByProductAndByArea() throws JSONException {
        AppDriver.menu(activity, "My Playlists");
        click(activity.findViewById(R.id.newplaylist));
        View editor = screen(activity);
        RecyclerView usages = editor.findViewById(R.id.usagelist);
        // On an empty playlist row 0 is the add row; it opens the picker of all seven usages.
        click(row(usages, 0).findViewById(R.id.addusage));
        assertEquals(7, ((RecyclerView) screen(activity).findViewById(R.id.usagelist)).getAdapter().getItemCount());
        add("Quad Roll");

        click(screen(activity).findViewById(R.id.byproduct));
        assertEquals(List.of("Foam Roller", "Roller Stick", "Massage Ball"), texts(screen(activity)));
        open("Massage Ball");
        assertEquals(List.of("Shoulder Release", "Neck Release", "Hip Combo", "Chest Opener"), texts(screen(activity)));
        add("Neck Release");
        // Two backs leave the product's usage list and then the product list, returning to the
        // all-usages picker.
        back(activity);
        back(activity);
        click(screen(activity).findViewById(R.id.byarea));
        open("Torso (Back)");
        assertEquals(List.of("Upper Back Roll"), texts(screen(activity)));
        add("Upper Back Roll");
        back(activity);
        back(activity);
        assertEquals(7, ((RecyclerView) screen(activity).findViewById(R.id.usagelist)).getAdapter().getItemCount());
        back(activity);
        // usages still points at the editor's list, which now shows the three picks in the order
        // they were added.
        assertEquals(List.of("Quad Roll", "Neck Release", "Upper Back Roll"), texts(usages));

        click(row(usages, 1));
        assertEquals("Neck Release", ((TextView) screen(activity).findViewById(R.id.usagetxt)).getText().toString());
        back(activity);
        ((EditText) editor.findViewById(R.id.playname)).setText("Desk break");
        click(editor.findViewById(R.id.saveusage));
        assertEquals(List.of("Desk break", "Quad Roll,Neck Release,Upper Back Roll..."), titles());
        assertEquals("Desk break", saved().getJSONObject(0).getString("name"));
    }

    @Test
    public void saveNeedsANameAndAUsage() throws JSONException {
        AppDriver.menu(activity, "My Playlists");
        click(activity.findViewById(R.id.newplaylist));
        View editor = screen(activity);
        // The name is checked before the usages, so an empty editor reports the missing name
        // first.
        click(editor.findViewById(R.id.saveusage));
        assertEquals("Give a name for playlist", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.playname)).setText("Empty");
        click(editor.findViewById(R.id.saveusage));
        assertEquals("Add atleast one usage", ShadowToast.getTextOfLatestToast());
        // Neither refused save reached the server.
        assertEquals(0, saved().length());
    }

    @Test
    public void theUsageListShowsWhatThePlaylistHoldsWhenOpenedAgain() {
        AppDriver.menu(activity, "My Playlists");
        click(activity.findViewById(R.id.newplaylist));
        RecyclerView usages = screen(activity).findViewById(R.id.usagelist);
        click(row(usages, 0).findViewById(R.id.addusage));
        add("Quad Roll");
        back(activity);
        assertEquals(List.of("Quad Roll"), texts(usages));

        // The add row follows the usages, so with one usage it is row 1.
        click(row(usages, 1).findViewById(R.id.addusage));
        View quad = row(screen(activity).findViewById(R.id.usagelist), 0);
        // A usage already in the playlist shows no add button in the picker, only remove.
        assertEquals(View.GONE, quad.findViewById(R.id.addusage).getVisibility());
        click(quad.findViewById(R.id.removeusage));
        answer(DialogInterface.BUTTON_POSITIVE);
        back(activity);
        // Count 1 is the add row alone: the removal in the picker reached the editor's list.
        assertEquals(1, usages.getAdapter().getItemCount());
    }

    @Test
    public void editorEndsItsWaitsOnBrokenRepliesAndRefusesOtherFiles() throws Exception {
        ask("/custom_playlists", "POST", "{\"custom_playlist\":{\"name\":\"Morning\",\"usages\":[1,2]}}");
        AppDriver.menu(activity, "My Playlists");
        // Only the update path fails, so opening the playlist still works and just saving gets the
        // gateway page.
        AppDriver.failPaths(AppDriver.GATEWAY_PAGE, "/custom_playlists/1");
        click(row(myPlaylists(), 0).findViewById(R.id.front_layout));
        click(screen(activity).findViewById(R.id.saveusage));
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        back(activity);
        // click's settle fails if a progress dialog stays up, so reaching the next line shows each
        // wait on these broken reads ended.
        AppDriver.failPaths(AppDriver.GATEWAY_PAGE, "/custom_playlists", "/custom_playlists/get_all_custom_playlists_usages");
        click(row(myPlaylists(), 0).findViewById(R.id.front_layout));
        // The count covers every toast this test has shown, the failed save's included.
        assertEquals(2, ShadowToast.shownToastCount());
        back(activity);

        click(activity.findViewById(R.id.newplaylist));
        View editor = screen(activity);
        // A file that is no image is refused before any upload.
        AppDriver.pickImage(activity, editor.findViewById(R.id.listimage), "stubs/seed.json");
        assertEquals("Upload only image", ShadowToast.getTextOfLatestToast());
        click(row(editor.findViewById(R.id.usagelist), 0).findViewById(R.id.addusage));
        add("Quad Roll");
        back(activity);
        ((EditText) editor.findViewById(R.id.playname)).setText("Broken");
        click(editor.findViewById(R.id.saveusage));
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        // A failed save keeps the editor on top.
        assertEquals(editor, screen(activity));
    }

    @Test
    public void pickedAndShotImagesAreUploadedAndSaved() throws Exception {
        AppDriver.menu(activity, "My Playlists");
        click(activity.findViewById(R.id.newplaylist));
        View editor = screen(activity);

        AppDriver.pickImage(activity, editor.findViewById(R.id.listimage), "stubs/media/combo.png");
        assertEquals("Upload Completed!", ShadowToast.getTextOfLatestToast());

        click(editor.findViewById(R.id.listimage));
        // Item 0 of the image dialog is the camera; item 1 is the gallery that pickImage uses.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The app reads the shot from this fixed file, so the test writes a PNG there before
        // returning the camera result.
        File shot = new File(Environment.getExternalStorageDirectory(), "radroller/playlistimage.jpg");
        Files.write(shot.toPath(), Files.readAllBytes(new File("src/main/res/drawable/ic_home.png").toPath()));
        // A camera result carries no data intent; only the file tells what was shot.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        AppDriver.settle();

        click(row(editor.findViewById(R.id.usagelist), 0).findViewById(R.id.addusage));
        add("Calf Roll");
        back(activity);
        ((EditText) editor.findViewById(R.id.playname)).setText("With picture");
        click(editor.findViewById(R.id.saveusage));
        String image = saved().getJSONObject(0).getString("image");
        // The saved image is a .jpg under /radroller-media/ at the server's S3 endpoint.
        assertTrue(image, image.startsWith(AppDriver.server.s3Endpoint() + "/radroller-media/") && image.endsWith(".jpg"));
        // Its bytes match the shot file, so the later camera image replaced the picked one.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("src/main/res/drawable/ic_home.png").toPath()),
                new URL(image).openStream().readAllBytes()));
    }
}
