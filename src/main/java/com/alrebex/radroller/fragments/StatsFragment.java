/*
 * Lists the user's custom playlists from the server and offers a button that pushes the
 * new-playlist editor on top. The list is fetched again each time the view is built and whenever
 * updateList is called.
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
import com.alrebex.radroller.model.CustomPlaylists;
import com.alrebex.radroller.utils.CustomPlaylistAdapter;
import com.alrebex.radroller.utils.ServerTask;

import org.json.JSONObject;

/**
 * My playlists: the user's custom playlists, and the button that opens the editor on a new one.
 */
public class StatsFragment extends Fragment {

    /**
     * Kept as a field so each reply can set a fresh adapter on it.
     */
    private RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stats, container, false);
        mRecyclerView = view.findViewById(R.id.customlist);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.findViewById(R.id.newplaylist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // add with back stack keeps this list underneath, so it is still there to refresh
                // when the editor is closed.
                getFragmentManager().beginTransaction().add(R.id.frag_container, NewPlaylistFragment.newInstance("", ""), "newPlaylistFragment")
                        .addToBackStack("newPlaylistFragment").commit();
            }
        });
        updateList();
        return view;
    }

    /**
     * Loads the custom playlists again; the editor calls this after a save.
     */
    public void updateList() {
        // Each reply parses a new list and binds a new adapter, replacing the old one whole
        // instead of changing it in place.
        new ServerTask(getActivity(), "My playlists", new ServerTask.Reply() {
            @Override
            public void onReply(JSONObject reply) {
                mRecyclerView.setAdapter(new CustomPlaylistAdapter(StatsFragment.this, new Gson().fromJson(reply.toString(), CustomPlaylists.class)));
            }
        }).execute("/custom_playlists", "GET");
    }
}
