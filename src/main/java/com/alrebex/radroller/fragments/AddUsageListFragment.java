/*
 * Narrows the loaded usages to those under one tool or body-area name and shows them for adding.
 * While it shows, it swaps GlobalVariables.addListUsages to a fresh holder of the matches. The
 * static helpers also supply the name lists that the by-product and by-area screens show.
 */
package com.alrebex.radroller.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrebex.radroller.R;
import com.alrebex.radroller.model.Excercise;
import com.alrebex.radroller.model.Exercises;
import com.alrebex.radroller.model.Rad_tools;
import com.alrebex.radroller.model.UsageAreas;
import com.alrebex.radroller.utils.AddUsageListAdapter;
import com.alrebex.radroller.utils.GlobalVariables;

import java.util.ArrayList;

/**
 * The usages listed under one name of a category ("product": a tool, "area": a body area), each
 * with its add / remove button. While it shows, GlobalVariables.addListUsages holds just them.
 */
public class AddUsageListFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * name is the tool or body-area name to match; category must be "product" or "area".
     */
    public static AddUsageListFragment newInstance(String name, String category) {
        AddUsageListFragment fragment = new AddUsageListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, name);
        args.putString(ARG_PARAM2, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_usage_list, container, false);
        String name = getArguments().getString(ARG_PARAM1);
        String category = getArguments().getString(ARG_PARAM2);
        ArrayList<Excercise> matching = new ArrayList<>();
        // For example, name "Calf" with category "area" keeps each usage whose body areas include
        // one named exactly "Calf". The match uses equals, so case and spacing must agree.
        for (Excercise excercise : GlobalVariables.exercises.getExercises()) {
            if (namesOf(excercise, category).contains(name)) {
                matching.add(excercise);
            }
        }
        // A new holder is built so that GlobalVariables.exercises itself is never narrowed.
        GlobalVariables.addListUsages = new Exercises();
        GlobalVariables.addListUsages.setExercises(matching);
        RecyclerView recyclerView = view.findViewById(R.id.usagelist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets this screen in the list-screen slot and null as host, the reverse of
        // AddUsageFragment.
        recyclerView.setAdapter(new AddUsageListAdapter(this, null));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the add-usage screen below lists every usage again
        GlobalVariables.addListUsages = GlobalVariables.exercises;
    }

    /**
     * Every name of the category over all usages, each once, in the order first met.
     */
    static ArrayList<String> allNames(String category) {
        // A name already in the list is skipped, so usages [A: Calf, Back] and [B: Back, Neck]
        // give [Calf, Back, Neck]. Each contains() scans the whole list.
        ArrayList<String> names = new ArrayList<>();
        for (Excercise excercise : GlobalVariables.exercises.getExercises()) {
            for (String name : namesOf(excercise, category)) {
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    /**
     * Any category other than "product" is treated as a body area, and category must not be null.
     * A usage with several tools or areas yields a name for each.
     */
    private static ArrayList<String> namesOf(Excercise excercise, String category) {
        ArrayList<String> names = new ArrayList<>();
        if (category.equals("product")) {
            for (Rad_tools tool : excercise.getRad_tools()) {
                names.add(tool.getTool_name());
            }
        } else {
            for (UsageAreas area : excercise.getBody_areas()) {
                names.add(area.getName());
            }
        }
        return names;
    }
}
