/*
 * Loads every exercise into GlobalVariables.exercises and shows it through one adapter, which
 * filterList narrows. The filter button pushes the filter screen on top of this one, and card taps
 * push a detail screen in "usage" mode.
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
import com.alrebex.radroller.model.Exercises;
import com.alrebex.radroller.utils.AllUsageAdapter;
import com.alrebex.radroller.utils.GlobalVariables;
import com.alrebex.radroller.utils.ServerTask;

import org.json.JSONObject;

/**
 * The usages library: every exercise as a card, narrowed by the ticks of the filter screen. The
 * shown list is GlobalVariables.exercises, so a card's position indexes it.
 */
public class UsageFragment extends Fragment implements AllUsageAdapter.RecyclerViewClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Stays null until the first reply arrives, so filterList must not be called before the list
     * has loaded.
     */
    private AllUsageAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usage, container, false);
        mRecyclerView = view.findViewById(R.id.usagelist);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        GlobalVariables.getInstance();

        view.findViewById(R.id.filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // add keeps this list alive underneath, so the filter screen can call filterList
                // on it while it shows.
                getFragmentManager().beginTransaction().add(R.id.frag_container, FilterFragment.newInstance("", ""), "filterFragment")
                        .addToBackStack("filterFragment").commit();
            }
        });

        new ServerTask(getActivity(), "Usages", new ServerTask.Reply() {
            @Override
            public void onReply(JSONObject reply) {
                GlobalVariables.exercises = new Gson().fromJson(reply.toString(), Exercises.class);
                // A new adapter is built on each load.
                mAdapter = new AllUsageAdapter(UsageFragment.this, GlobalVariables.exercises);
                mRecyclerView.setAdapter(mAdapter);
                // Runs right after binding, so a freshly loaded list starts narrowed by the
                // current ticks.
                filterList();
            }
        }).execute("/exercises", "GET");
        return view;
    }

    /**
     * Applies the current ticks; called by the filter screen's lists on every tick.
     */
    public void filterList() {
        mAdapter.filter();
    }

    @Override
    public void onClick(View view, int position) {
        // The "usage" mode makes the detail screen read GlobalVariables.exercises at this
        // position.
        getFragmentManager().beginTransaction().add(R.id.frag_container, UsageDetailFragment.newInstance("usage", position), "usageDetailFragment")
                .addToBackStack("usageDetailFragment").commit();
    }
}
