/*
 * Loads the full usage library and shows it for picking. Its two buttons push the by-product and
 * by-area pickers on top of it.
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
import com.alrebex.radroller.utils.AddUsageListAdapter;
import com.alrebex.radroller.utils.GlobalVariables;
import com.alrebex.radroller.utils.ServerTask;

import org.json.JSONObject;

/**
 * Adds usages to the playlist being edited: every usage with its add / remove button, and the
 * ways to pick them by product or by body area.
 */
public class AddUsageFragment extends Fragment {

    /**
     * Kept as a field because the adapter is set only later, inside the server reply.
     */
    private RecyclerView mRecyclerView;

    /**
     * The parameters are not used by this screen.
     */
    public static AddUsageFragment newInstance(String param1, String param2) {
        return new AddUsageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_usage, container, false);
        mRecyclerView = view.findViewById(R.id.usagelist);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.findViewById(R.id.byproduct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // add, not replace, keeps this screen under the picker, and addToBackStack makes
                // back return to it.
                getFragmentManager().beginTransaction().add(R.id.frag_container, new AddUsageByProductFragment(), "addUsageByProductFragment")
                        .addToBackStack("addUsageByProductFragment").commit();
            }
        });
        view.findViewById(R.id.byarea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction().add(R.id.frag_container, new AddUsageByAreaFragment(), "addUsageByAreaFragment")
                        .addToBackStack("addUsageByAreaFragment").commit();
            }
        });

        new ServerTask(getActivity(), "Usages", new ServerTask.Reply() {
            @Override
            public void onReply(JSONObject reply) {
                // Both globals are set before the adapter is built, so the adapter finds the list
                // it reads already in place.
                GlobalVariables.exercises = new Gson().fromJson(reply.toString(), Exercises.class);
                // Both names point to the same object here, so this screen lists every usage until
                // a category list narrows addListUsages.
                GlobalVariables.addListUsages = GlobalVariables.exercises;
                // The adapter gets this screen as its host and null in the list-screen slot, the
                // reverse of what AddUsageListFragment passes.
                mRecyclerView.setAdapter(new AddUsageListAdapter(null, AddUsageFragment.this));
            }
        }).execute("/exercises", "GET");
        return view;
    }
}
