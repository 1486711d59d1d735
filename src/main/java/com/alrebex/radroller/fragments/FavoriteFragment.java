/*
 * Shows the user's favourite playlists and favourite exercises. It sends two independent requests;
 * each reply stores its list in GlobalVariables and rebinds only its own list, so the replies may
 * arrive in either order. Tapping an exercise opens its detail screen in "favorite" mode on top of
 * this one.
 */
package com.alrebex.radroller.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.alrebex.radroller.R;
import com.alrebex.radroller.model.FavPlaylists;
import com.alrebex.radroller.model.FavUsagelist;
import com.alrebex.radroller.utils.FavoritePlaylistAdapter;
import com.alrebex.radroller.utils.FavoriteUsageAdapter;
import com.alrebex.radroller.utils.GlobalVariables;
import com.alrebex.radroller.utils.ServerTask;

import org.json.JSONObject;

/**
 * The user's favourite playlists and favourite exercises, loaded into GlobalVariables, which the
 * two adapters read.
 */
public class FavoriteFragment extends Fragment implements FavoriteUsageAdapter.RecyclerViewClickListener {

    /**
     * Each list is bound only when its reply arrives and stays empty until then.
     */
    private RecyclerView mPlayList, mUsageList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        mPlayList = view.findViewById(R.id.favplaylist);
        mUsageList = view.findViewById(R.id.favusagelist);
        mPlayList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mUsageList.setLayoutManager(new LinearLayoutManager(getActivity()));

        new ServerTask(getActivity(), "Favorite playlists", new ServerTask.Reply() {
            @Override
            public void onReply(JSONObject reply) {
                GlobalVariables.favoritePlaylists = new Gson().fromJson(reply.toString(), FavPlaylists.class);
                updatePlaylist();
            }
        }).execute("/user_playlists", "GET");
        new ServerTask(getActivity(), "Favorite usages", new ServerTask.Reply() {
            @Override
            public void onReply(JSONObject reply) {
                GlobalVariables.favUsagelist = new Gson().fromJson(reply.toString(), FavUsagelist.class);
                updateUsagelist();
            }
        }).execute("/user_exercises", "GET");
        return view;
    }

    /**
     * Binds the list anew from GlobalVariables.favoritePlaylists, after loading or a removal.
     */
    public void updatePlaylist() {
        mPlayList.setAdapter(new FavoritePlaylistAdapter(this));
    }

    public void updateUsagelist() {
        // Each call builds a new adapter over the current global list, so a removal shows only
        // after this runs again.
        mUsageList.setAdapter(new FavoriteUsageAdapter(this, GlobalVariables.favUsagelist));
    }

    @Override
    public void onClick(View v, int position) {
        // "favorite" tells the detail screen to index favUsagelist's user_exercise list, so
        // position must be a position in that list. add with back stack keeps this screen below.
        getFragmentManager().beginTransaction().add(R.id.frag_container, UsageDetailFragment.newInstance("favorite", position), "usageDetailFragment")
                .addToBackStack("usageDetailFragment").commit();
    }
}
