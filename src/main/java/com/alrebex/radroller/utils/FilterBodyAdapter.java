/*
 * Shows body-part names as a checklist that filters the usage list. The ticked names live in
 * GlobalVariables.mBodyFilter, so the ticks persist across adapters and screens. Each tap adds or
 * removes the name, redraws that row's box and asks the UsageFragment tagged "fragmentUsage" to
 * filter again. A bind ticks a row when any stored name matches it ignoring case, but a tap tests
 * and removes with exact equality.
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

import com.alrebex.radroller.R;
import com.alrebex.radroller.fragments.UsageFragment;

import java.util.ArrayList;

public class FilterBodyAdapter extends RecyclerView.Adapter<FilterBodyAdapter.ViewHolder> {

    /**
     * Body-part names in display order; the index of a row is its index here.
     */
    ArrayList<String> mList;
    FragmentActivity mContext;
    ArrayList<String> filterBody;

    public FilterBodyAdapter(FragmentActivity mContext, ArrayList<String> mList) {
        this.mList = mList;
        this.mContext = mContext;
        GlobalVariables.getInstance();
        // Never read; selections go to the global list instead.
        filterBody = new ArrayList<>();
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

        // filter_layout is shared with the tool filter; body parts have no image, so the image
        // view is hidden.
        viewHolder.toolImg.setVisibility(View.GONE);
        viewHolder.toolName.setText(mList.get(i));

        // A recycled row may show an earlier row's tick, so the box starts unticked.
        viewHolder.checkBody.setBackgroundResource(R.drawable.ic_uncheckbox);
        // For example, with mBodyFilter ["Back"] the row "back" is drawn ticked, because the loop
        // compares ignoring case.
        if (GlobalVariables.mBodyFilter.size() > 0) {

            for (String s : GlobalVariables.mBodyFilter) {

                if (mList.get(i).equalsIgnoreCase(s)) {
                    viewHolder.checkBody.setBackgroundResource(R.drawable.ic_checkedbox);
                    break;
                }
            }
        }

        viewHolder.checkBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // contains and remove use exact equality, so a stored "Back" is not found for a
                // row named "back" and that tap adds a second entry.
                if (GlobalVariables.mBodyFilter.contains(mList.get(i))) {

                    GlobalVariables.mBodyFilter.remove(mList.get(i));
                    viewHolder.checkBody.setBackgroundResource(R.drawable.ic_uncheckbox);
                    filterUsage();

                } else {

                    GlobalVariables.mBodyFilter.add(mList.get(i));
                    viewHolder.checkBody.setBackgroundResource(R.drawable.ic_checkedbox);
                    filterUsage();
                }
            }
        });
    }

    /**
     * Looks the fragment up by tag in the activity's support fragment manager on every tap; if no
     * fragment has that tag the call throws NullPointerException, and a fragment of another type
     * makes the cast throw.
     */
    private void filterUsage(){

        ((UsageFragment)mContext.getSupportFragmentManager().findFragmentByTag("fragmentUsage")).filterList();

    }

    @Override
    public int getItemCount() {
        // One row for each body-part name.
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
