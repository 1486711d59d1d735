/*
 * Shows the available tools as a checklist, with name, image and tick box, that filters the usage
 * list. The ticked tool names live in GlobalVariables.mToolFilter, shared outside this adapter.
 * Each tap adds or removes the tool's name, redraws the row's box and asks the UsageFragment
 * tagged "fragmentUsage" to filter again. A bind ticks a row when any stored name matches the
 * tool's name ignoring case, while a tap tests and removes with exact equality.
 */
package com.alrebex.radroller.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrebex.radroller.R;
import com.alrebex.radroller.fragments.UsageFragment;
import com.alrebex.radroller.model.FilterTools;
import com.alrebex.radroller.model.Rad_tools;

import java.util.ArrayList;

public class FilterToolAdapter extends RecyclerView.Adapter<FilterToolAdapter.ViewHolder> {

    /**
     * Tools from the FilterTools passed in; a row's index is its index here.
     */
    ArrayList<Rad_tools> mList;
    FragmentActivity mContext;
    /**
     * Never assigned or read.
     */
    ArrayList<String> filterTool;

    public FilterToolAdapter(FragmentActivity mContext, FilterTools mList) {
        this.mList = mList.getRad_tools();
        this.mContext = mContext;
        // Makes sure the global filter lists exist before bind reads mToolFilter.
        GlobalVariables.getInstance();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.filter_layout, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {

        // The tool's name is both the label and the value stored in the filter.
        viewHolder.toolName.setText(mList.get(i).getTool_name());

        // A recycled row may show an earlier row's tick, so the box starts unticked.
        viewHolder.checkBody.setBackgroundResource(R.drawable.ic_uncheckbox);
        // For example, with mToolFilter ["Roller"] a tool named "ROLLER" is drawn ticked, because
        // the loop compares ignoring case.
        if (GlobalVariables.mToolFilter.size() > 0) {

            for (String s : GlobalVariables.mToolFilter) {

                if (mList.get(i).getTool_name().equalsIgnoreCase(s)) {
                    viewHolder.checkBody.setBackgroundResource(R.drawable.ic_checkedbox);
                    break;
                }
            }
        }

        viewHolder.checkBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Exact-equality test, so a stored name differing only in case is not found and
                // this tap adds a second entry.
                if (GlobalVariables.mToolFilter.contains(mList.get(i).getTool_name())) {

                    GlobalVariables.mToolFilter.remove(mList.get(i).getTool_name());
                    viewHolder.checkBody.setBackgroundResource(R.drawable.ic_uncheckbox);
                    filterUsage();

                } else {
                    GlobalVariables.mToolFilter.add(mList.get(i).getTool_name());
                    viewHolder.checkBody.setBackgroundResource(R.drawable.ic_checkedbox);
                    filterUsage();
                }

            }
        });

        // If the image fails to load, ic_home is shown instead.
        Glide.with(mContext).
                asBitmap().
                load(mList.get(i).getImage()).
                error(R.drawable.ic_home).
                into(viewHolder.toolImg);

    }

    /**
     * Looks up the UsageFragment by tag on each tap; a missing tag makes the call throw
     * NullPointerException, and another fragment type makes the cast throw.
     */
    private void filterUsage(){

            ((UsageFragment)mContext.getSupportFragmentManager().findFragmentByTag("fragmentUsage")).filterList();

    }

    @Override
    public int getItemCount() {
        // One row for each tool.
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView checkBody, toolImg;
        TextView toolName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            checkBody = itemView.findViewById(R.id.check);
            toolImg = itemView.findViewById(R.id.imageid);
            toolName = itemView.findViewById(R.id.toolname);
        }
    }
}
