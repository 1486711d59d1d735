/*
 * Starts the app: it restores the signed-in user from the "radroller" preferences, builds a side
 * menu with no sub-entries, and on first creation fetches the home data before showing any
 * section. The home reply is parsed into GlobalVariables.homeFeature and its storage keys are
 * written back to the same preferences. onFragmentInteraction is the one place that swaps
 * sections, for menu taps and for calls from the fragments that hold this activity as their
 * listener. Screens that later read GlobalVariables, such as the focus list, depend on this order
 * of loading.
 */
package com.alrebex.radroller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.alrebex.radroller.fragments.FavoriteFragment;
import com.alrebex.radroller.fragments.PlaylistDetailFragment;
import com.alrebex.radroller.fragments.PlaylistFragment;
import com.alrebex.radroller.fragments.ProfileFragment;
import com.alrebex.radroller.fragments.StatsFragment;
import com.alrebex.radroller.fragments.UsageFragment;
import com.alrebex.radroller.model.HomeFeature;
import com.alrebex.radroller.model.MenuModel;
import com.alrebex.radroller.model.User;
import com.alrebex.radroller.utils.ExpandableListAdapter;
import com.alrebex.radroller.utils.GlobalVariables;
import com.alrebex.radroller.utils.ServerTask;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The start: takes the signed-in user from the preferences, loads the home data with the storage
 * keys, then shows the playlist screen. Its menu switches between the sections; the sections are
 * numbered by their place in the menu, and 2, which is "Shop Now" there, is the playlist screen
 * opened on GlobalVariables.selectedFocus.
 */
public class MainActivity extends AppCompatActivity implements PlaylistFragment.OnFragmentInteractionListener,
        PlaylistDetailFragment.OnFragmentInteractionListener {

    /**
     * Each entry's index is its section number, and the switch in onFragmentInteraction matches on
     * those indexes (1 Usages, 3 Favorites, 4 My Playlists, 5 Profile, anything else a playlist
     * screen). Reordering this array means changing those cases too.
     */
    private static final String[] MENU = {"Playlists", "Usages", "Shop Now", "Favorites", "My Playlists", "Profile"};
    /**
     * Menu taps on this index open the shop link in a browser instead of a section. A call to
     * onFragmentInteraction(2) from elsewhere still reaches the default case.
     */
    private static final int SHOP = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_main);
        GlobalVariables.getInstance();
        final SharedPreferences pref = getSharedPreferences("radroller", MODE_PRIVATE);
        // If "user" was never stored, getString returns null, Gson gives null for null input, and
        // mUser stays null.
        GlobalVariables.mUser = new Gson().fromJson(pref.getString("user", null), User.class);

        List<MenuModel> headers = new ArrayList<>();
        for (String name : MENU) {
            headers.add(new MenuModel(name));
        }
        final ExpandableListView menu = findViewById(R.id.menulist);
        // The empty map gives every group no children, so a group tap is the only action a row
        // has.
        menu.setAdapter(new ExpandableListAdapter(this, headers, new HashMap<MenuModel, List<MenuModel>>()));
        menu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                menu.setVisibility(View.GONE);
                if (groupPosition == SHOP) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.shop_url))));
                } else {
                    onFragmentInteraction(groupPosition);
                }
                // Returning true consumes the tap, so the list does not try to expand the
                // childless group.
                return true;
            }
        });
        findViewById(R.id.menubtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        // On recreation the fragment manager restores the section already shown, so the home
        // request and the switch to section 0 run only on first creation.
        if (savedInstanceState == null) {
            new ServerTask(this, "Home", new ServerTask.Reply() {
                @Override
                public void onReply(JSONObject reply) {
                    GlobalVariables.homeFeature = new Gson().fromJson(reply.toString(), HomeFeature.class);
                    // apply() writes the three keys asynchronously; they are read back from the
                    // preferences by key, so these names must match wherever they are read.
                    pref.edit().putString("bucketname", GlobalVariables.homeFeature.getBucket_name())
                            .putString("accessname", GlobalVariables.homeFeature.getAccess_key())
                            .putString("secretname", GlobalVariables.homeFeature.getSecret_key())
                            .apply();
                    // Section 0 is shown only after homeFeature is set, because the playlist
                    // screen's focus list reads its categories when it is built.
                    onFragmentInteraction(0);
                }
            }).execute("/home", "GET");
        }
    }

    /**
     * Shows section n in place of whatever the container holds, under the tag the screens look
     * it up by.
     */
    @Override
    public void onFragmentInteraction(int n) {
        Fragment fragment;
        String tag;
        switch (n) {
            case 1:
                fragment = new UsageFragment();
                tag = "fragmentUsage";
                break;
            case 3:
                fragment = new FavoriteFragment();
                tag = "favoriteFragment";
                break;
            case 4:
                fragment = new StatsFragment();
                tag = "statsfragment";
                break;
            case 5:
                fragment = ProfileFragment.newInstance("", "");
                tag = "profileFragment";
                break;
            default:
                // Every number without its own case lands here and becomes the second argument as
                // text, for example n = 2 gives newInstance("", "2").
                fragment = PlaylistFragment.newInstance("", String.valueOf(n));
                tag = "fragmentPlaylist";
        }
        FragmentManager manager = getSupportFragmentManager();
        // Clears every back-stack entry, such as detail or filter screens added over the old
        // section, so back does not return to the old section once the new one is shown. The pop
        // is queued before the commit below, so it runs first.
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction().replace(R.id.frag_container, fragment, tag).commit();
    }
}
