/*
 * Shows the custom playlist's usages in a RecyclerView, followed by one footer row. It reads the
 * usages from GlobalVariables.customUsages on every call instead of keeping its own copy.
 * getItemCount adds one row for the footer, and getItemViewType marks the position equal to the
 * list size as the footer, so positions from 0 to size minus 1 map straight to list indices.
 * Tapping a row opens UsageDetailFragment for that index, and the close icon removes the usage
 * after a confirming dialog. The footer opens AddUsageFragment. Both fragments are added over
 * frag_container with a back stack entry, using the hosting NewPlaylistFragment's fragment
 * manager.
 */
package com.alrebex.radroller.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.alrebex.radroller.fragments.NewPlaylistFragment;
import com.alrebex.radroller.fragments.UsageDetailFragment;
import com.alrebex.radroller.model.Excercise;
import com.alrebex.radroller.model.Rad_tools;

public class AddUsageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes that getItemViewType returns and onCreateViewHolder switches on.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * The hosting fragment. It supplies Glide's lifecycle, the activity for the dialog, and the
     * fragment manager that adds the next screens.
     */
    NewPlaylistFragment mContext;

    public AddUsageAdapter(NewPlaylistFragment context) {
        this.mContext = context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type inflates its own layout. The holder class chosen here is what
        // onBindViewHolder tests with instanceof.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.addusage_layout, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_layout, parent, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer binds only a click listener and shows no list data.
        if (holder instanceof FooterViewHolder) {

            ((FooterViewHolder) holder).footerAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //launch add usage fragment to add new usages
                    AddUsageFragment addUsageFragment = AddUsageFragment.newInstance("", "");
                    FragmentManager fm;
                    fm = mContext.getFragmentManager();
                    // Adding rather than replacing keeps this list underneath, and addToBackStack
                    // lets Back return to it.
                    fm.beginTransaction().add(R.id.frag_container, addUsageFragment, "addUsageFragment").addToBackStack("addUsageFragment").commit();
                }
            });

        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.itemText.setText(GlobalVariables.customUsages.getExercises().get(position).getName());
            // A combo usage shows its own combo_image; any other usage shows its first tool's
            // image, so a non-combo entry needs at least one tool.
            String imageUrl = GlobalVariables.customUsages.getExercises().get(position).isIs_combo() ? GlobalVariables.customUsages.getExercises().get(position).getCombo_image() : GlobalVariables.customUsages.getExercises().get(position).getRad_tools().get(0).getImage();

            // Glide.with the fragment ties the load to that fragment's lifecycle, and asBitmap
            // decodes the result as a still image.
            Glide.with(mContext)
                    .asBitmap()
                    .load(imageUrl)
                    .into(itemHolder.usageImage);

            itemHolder.closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //remove item from the array after confirmation
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext.getActivity());
                    builder.setTitle("Remove Usage?");

                    builder.setPositiveButton(
                            "Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Removes the usage at this row's index, then rebinds every
                                    // row, so the remaining rows get listeners with their new
                                    // indices. For example, removing index 1 of 3 usages leaves 2
                                    // usages, and the footer moves to position 2.
                                    GlobalVariables.customUsages.getExercises().remove(position);
                                    notifyDataSetChanged();
                                }
                            });

                    builder.setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Dismissing leaves the list untouched.
                                    dialog.dismiss();
                                }
                            });

                    builder.create().show();
                }
            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 usages, positions 0 to 2 are items and position 3, which equals the size, is the
        // footer. An empty list yields only the footer at position 0.
        if (position == GlobalVariables.customUsages.getExercises().size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One more than the number of usages, for the footer row. The count is read fresh on each
        // call, so changes to the global list show after a notify call.
        return GlobalVariables.customUsages.getExercises().size() + 1;
    }

    /**
     * Holds a usage row's picture, name and close icon, and handles taps on the whole row.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView usageImage;
        TextView itemText;
        ImageView closeImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.usagetxt);
            usageImage = itemView.findViewById(R.id.usageimage);
            closeImage = itemView.findViewById(R.id.removeusage);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Passes the literal "custom" and the row's current index. That index equals the
            // usage's index in customUsages, because item rows start at position 0 with no header.
            UsageDetailFragment usageDetailFragment = UsageDetailFragment.newInstance("custom", getAdapterPosition());
            FragmentManager fm;
            fm = mContext.getFragmentManager();
            fm.beginTransaction().add(R.id.frag_container, usageDetailFragment, "usageDetailFragment").addToBackStack("usageDetailFragment").commit();
        }
    }


    /**
     * Holds only the add button of the footer row.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        ImageView footerAdd;

        public FooterViewHolder(View itemView) {
            super(itemView);

            footerAdd = itemView.findViewById(R.id.addusage);
        }
    }
}
