/*
 * Shows the tool names found across all loaded usages as a list. It hands the adapter this
 * fragment in the product slot and null in the area slot.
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
import com.alrebex.radroller.utils.AddUsageByCategotyAdapter;

/**
 * Lists every tool of the usages; tapping one lists its usages to add.
 */
public class AddUsageByProductFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_usage_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.usagelist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // allNames reads GlobalVariables.exercises, so the usages must already be loaded.
        // "product" is the exact string AddUsageListFragment checks to pick tool names over body
        // areas.
        recyclerView.setAdapter(new AddUsageByCategotyAdapter(this, null, AddUsageListFragment.allNames("product"), "product"));
        return view;
    }
}
