package com.alrebex.radroller;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.alrebex.radroller.model.MenuModel;
import com.alrebex.radroller.utils.Constants;
import com.alrebex.radroller.utils.GlobalVariables;
import com.alrebex.radroller.utils.HttpDataHandler;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Runs the app as a user would: the stand-in server (started once, back to its seed for each
 * run), its user signed in through the preferences, MainActivity launched, and the main looper
 * turned until every request the app has sent is answered.
 */
public final class AppDriver {

    public static final String SAM = "sam@radroller.test";
    /** What a gateway answers in place of a failing server: a page that is no JSON. */
    public static final String GATEWAY_PAGE = "<html><body><h1>502 Bad Gateway</h1></body></html>";
    public static StubServer server;

    private AppDriver() {
    }

    /** Launches the app for the user, with the server's replies to the broken paths failing as a gateway does. */
    public static MainActivity launch(String email, String... broken) {
        try {
            // Port 0 takes a free port. The server stays up for later runs, so the properties are
            // set only once.
            if (server == null) {
                server = StubServer.start(0);
                System.setProperty("radroller.base_url", server.baseUrl());
                System.setProperty("radroller.s3_endpoint", server.s3Endpoint());
            }
            // Reset comes before failPaths, so the last run's broken paths are gone and this run's
            // are kept.
            server.reset();
            failPaths(GATEWAY_PAGE, broken);
            // a new run starts with none of the last run's shared state
            for (Field field : GlobalVariables.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (IOException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // The user is signed in through the "radroller" preferences under "user". commit, not
        // apply, writes it before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("radroller", 0).edit()
                .putString("user", server.userJson(email)).commit();
        // setup takes the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * From now until the next launch, the server answers these API paths with the page, or with no
     * reply at all for a null page.
     */
    public static void failPaths(String page, String... paths) {
        for (String path : paths) {
            // Pattern.quote makes every character of the path count literally, and one trailing
            // slash is allowed. "/custom_playlists/1" covers "/api/v1/custom_playlists/1" and
            // ".../1/".
            server.fail("/api/v1" + Pattern.quote(path) + "/?", page);
        }
    }

    /**
     * Runs the steps while the server holds its replies back (it answers under its own lock, held
     * here), then turns the screen, as a rotation does, before they come: no dialog of the old
     * activity may stay showing. Returns the new activity once the replies are handled.
     */
    public static MainActivity turnWhileWaiting(Activity activity, Runnable steps) {
        Activity turned;
        // While this monitor is held, the server keeps its replies back. The steps and the
        // recreate all happen before any reply arrives.
        synchronized (server) {
            steps.run();
            shadowOf(Looper.getMainLooper()).idle();
            // A copy, because the shown list changes as dialogs close.
            List<Dialog> old = new ArrayList<>(ShadowDialog.getShownDialogs());
            activity.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog dialog : old) {
                if (dialog.isShowing()) {
                    throw new AssertionError("a dialog of the turned screen still shows");
                }
            }
            // After recreate the resumed activity is the new one.
            turned = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
        }
        // This must run outside the lock. Inside it, the replies could not come until the 60 s
        // limit ran out.
        settle();
        return (MainActivity) turned;
    }

    /**
     * Turns the main looper until no progress dialog shows, that is until every request the app
     * sent has been answered and handled. A failed image upload takes about 15 s: the app's S3
     * client tries it six times, with growing pauses.
     */
    public static void settle() {
        // 60 s is four times the roughly 15 s that a failed upload takes.
        long end = System.currentTimeMillis() + 60000;
        do {
            // The loop always runs at least once. The first idle runs what is posted, the sleep
            // gives the server and background threads time, and the second idle handles what they
            // posted back.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (waiting() && System.currentTimeMillis() < end);
        // On timeout, fail instead of letting the test read a screen still waiting for the server.
        if (waiting()) {
            throw new AssertionError("the app is still waiting for the server");
        }
    }

    private static boolean waiting() {
        // Only progress dialogs count; an open alert dialog does not hold settle.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The view of the screen on top: the last one added to the fragment container. */
    public static View screen(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.frag_container);
        // An empty container gives getChildAt(-1), which is null.
        return container.getChildAt(container.getChildCount() - 1);
    }

    /** Opens a section from the main menu. */
    public static void menu(Activity activity, String name) {
        pick(activity, name);
        settle();
    }

    /** Picks a section from the main menu, with what it asks the server still to come. */
    public static void pick(Activity activity, String name) {
        click(activity.findViewById(R.id.menubtn));
        ExpandableListView menu = activity.findViewById(R.id.menulist);
        // getChildAt counts visible children, so this assumes the menu list starts at the top.
        // Names must match exactly.
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuModel) menu.getItemAtPosition(i)).menuName.equals(name)) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + name);
    }

    /** A reply of the stand-in server to the signed-in user, through the app's own request code. */
    public static JSONObject ask(String path, String method, String json) throws JSONException {
        return new JSONObject(new HttpDataHandler().sendDataWithHeader(Constants.BASE_URL + path,
                GlobalVariables.mUser.getEmail(), GlobalVariables.mUser.getAuthentication_token(), json, method));
    }

    /** The intent wrapped in the chooser the activity started last. */
    public static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity also takes the intent off the queue of started activities.
        if (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            throw new AssertionError("not a chooser: " + chooser);
        }
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The resource a view's background was made from. */
    public static int background(View view) {
        // Works only for a background drawable made from a resource id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The text of a text view of a screen. */
    public static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Presses a button of the dialog shown last. */
    public static void answer(int button) {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
    }

    /** Leaves just these rows of a filter screen's two lists ticked. */
    public static void tick(View filterScreen, String... names) {
        // Each row's first shown text is compared with the names, and the box is clicked only
        // where its state differs. A row that should stay ticked stays ticked.
        for (RecyclerView list : new RecyclerView[]{filterScreen.findViewById(R.id.filterlist), filterScreen.findViewById(R.id.arealist)}) {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // Rows must be laid out, or row throws; the row is fetched again after each
                // click's rebind.
                View check = row(list, i).findViewById(R.id.check);
                if (List.of(names).contains(texts(row(list, i)).get(0)) != (background(check) == R.drawable.ic_checkedbox)) {
                    click(check);
                }
            }
        }
    }

    /**
     * Taps an image of an editor and picks the given file from the gallery, with the storage and
     * camera permissions granted; waits for its upload.
     */
    public static void pickImage(Activity activity, View image, String file) throws IOException {
        // Granting first lets PermissionCheck pass, so the picker opens without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(image);
        // Item 1 of the image dialog is the gallery; item 0 is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), new File(file).getName());
        Files.copy(new File(file).toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (!Intent.ACTION_CHOOSER.equals(request.getAction())) {
            throw new AssertionError("not a chooser: " + request);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();
    }

    /** Presses the back key. */
    public static void back(Activity activity) {
        activity.onBackPressed();
        settle();
    }

    /** Clicks a view and waits for what it started. */
    public static void click(View view) {
        view.performClick();
        settle();
    }

    /** The view of row i of a list. */
    public static View row(RecyclerView list, int i) {
        // null for a row that is not laid out, such as one off-screen.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        if (holder == null) {
            throw new AssertionError("no row " + i + " of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    /** The texts of the shown text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only shown, non-empty text views count, an EditText among them. Depth-first order
        // follows the layout tree.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
