/*
 * Shows the usages of GlobalVariables.addListUsages, each with an add or a remove button, and
 * edits the custom playlist kept in GlobalVariables.customUsages. mList is taken from customUsages
 * once in the constructor, and after each change it is stored back with setExercises.
 * itemStateArray remembers the rows toggled in this adapter. After each change, updateCustomList
 * asks the NewPlaylistFragment tagged "newPlaylistFragment" to refresh, and a dialog confirms the
 * action.
 */
package com.alrebex.radroller.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrebex.radroller.R;
import com.alrebex.radroller.fragments.AddUsageFragment;
import com.alrebex.radroller.fragments.AddUsageListFragment;
import com.alrebex.radroller.fragments.NewPlaylistFragment;
import com.alrebex.radroller.model.Excercise;

import java.util.ArrayList;

public class AddUsageListAdapter extends RecyclerView.Adapter<AddUsageListAdapter.ViewHolder> {

    /**
     * The playlist's usages, taken from customUsages at construction. Add and remove change this
     * list and then store it back into customUsages.
     */
    ArrayList<Excercise> mList;
    /**
     * Two possible hosts. mContext is used unless it is null and mAddUsageContext is set.
     */
    AddUsageListFragment mContext;
    AddUsageFragment mAddUsageContext;
    /**
     * Keyed by adapter position, not by usage id, and kept only for this adapter's life, so a new
     * adapter starts with no entries.
     */
    private SparseBooleanArray itemStateArray = new SparseBooleanArray();


    public AddUsageListAdapter(AddUsageListFragment context, AddUsageFragment addUsageContext) {
        this.mContext = context;
        this.mAddUsageContext = addUsageContext;
        mList = GlobalVariables.customUsages.getExercises();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.addusage_list_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        // Rows come from addListUsages, not from mList. mList only decides which of the two
        // buttons is shown.
        final Excercise excercise = GlobalVariables.addListUsages.getExercises().get(position);
        viewHolder.mText.setText(excercise.getName());
        // The stored state must be applied on every bind, because recycled holders keep the button
        // visibility of their last row. A row not toggled here shows whether the playlist holds it.
        if (itemStateArray.get(position, added(excercise) != null)) {
            viewHolder.mClose.setVisibility(View.VISIBLE);
            viewHolder.mAdd.setVisibility(View.GONE);
        } else {
            viewHolder.mClose.setVisibility(View.GONE);
            viewHolder.mAdd.setVisibility(View.VISIBLE);
        }

        // Uses combo_image for a combo usage and the first tool's image otherwise, so a non-combo
        // usage needs at least one tool.
        String imageUrl = excercise.isIs_combo() ? excercise.getCombo_image() : excercise.getRad_tools().get(0).getImage();

        // Glide follows the add-usage host only when it is the sole host. In every other case,
        // mContext is used.
        if (mContext == null && mAddUsageContext != null) {
            Glide.with(mAddUsageContext)
                    .asBitmap()
                    .load(imageUrl)
                    .into(viewHolder.mToolImage);
        } else {
            Glide.with(mContext)
                    .asBitmap()
                    .load(imageUrl)
                    .into(viewHolder.mToolImage);
        }


        viewHolder.mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the choice so that a later rebind of this position keeps showing the
                // remove button.
                itemStateArray.put(position, true);
                viewHolder.mClose.setVisibility(View.VISIBLE);
                viewHolder.mAdd.setVisibility(View.GONE);
                // Adding twice puts two copies in the list; removing takes out only the first
                // match.
                mList.add(excercise);
                // Stores the edited list back into customUsages before the playlist screen is told
                // to refresh.
                GlobalVariables.customUsages.setExercises(mList);
                updateCustomList();
                showMessage("Usage added");
            }
        });

        viewHolder.mClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemStateArray.put(position, false);
                viewHolder.mClose.setVisibility(View.GONE);
                viewHolder.mAdd.setVisibility(View.VISIBLE);
                // Removes the playlist's entry that matches by id. If none matches, added returns
                // null, and ArrayList.remove(null) finds nothing and leaves the list unchanged.
                mList.remove(added(excercise));
                GlobalVariables.customUsages.setExercises(mList);
                updateCustomList();
                showMessage("Usage removed");

            }
        });
    }

    /**
     * The playlist's entry for this usage, matched by id, since the usages are loaded anew for
     * each list; null when the playlist doesn't hold it.
     */
    private Excercise added(Excercise excercise) {
        // A linear scan where the first id match wins. For example, with two entries of id 7, the
        // earlier one is returned, so a remove takes out only that one.
        for (Excercise entry : mList) {
            if (entry.getId() == excercise.getId()) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        Log.d("robin", "" + GlobalVariables.addListUsages.getExercises().size());
        // The row count follows addListUsages, while mList, the playlist, can be of any length.
        return GlobalVariables.addListUsages.getExercises().size();
    }

    /**
     * Holds the row's views. After each bind, only one of the add and remove buttons is visible.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mText;
        ImageView mAdd;
        ImageView mClose;
        ImageView mToolImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mToolImage = itemView.findViewById(R.id.usageimage);
            mText = itemView.findViewById(R.id.usagetxt);
            mClose = itemView.findViewById(R.id.removeusage);
            mAdd = itemView.findViewById(R.id.addusage);
        }
    }

    /**
     * Shows a one-button dialog titled with the message. It is built on the activity of the host
     * chosen by the same rule as the Glide call.
     */
    private void showMessage(String message) {
        AlertDialog.Builder builder;
        if (mContext == null && mAddUsageContext != null) {
            builder = new AlertDialog.Builder(mAddUsageContext.getActivity());
        } else {
            builder = new AlertDialog.Builder(mContext.getActivity());
        }
        builder.setTitle(message);

        builder.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    private void updateCustomList() {
        // Picks the activity's support fragment manager by the same host rule. updateList needs a
        // NewPlaylistFragment registered under the tag "newPlaylistFragment" in that manager.
        FragmentManager fm = mContext == null && mAddUsageContext != null ? mAddUsageContext.getActivity().getSupportFragmentManager() : mContext.getActivity().getSupportFragmentManager();

        ((NewPlaylistFragment) fm.findFragmentByTag("newPlaylistFragment")).updateList();
    }
}
