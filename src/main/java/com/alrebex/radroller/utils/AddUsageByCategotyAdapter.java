/*
 * Lists plain name strings and, when one is tapped, opens AddUsageListFragment for that name
 * together with the category string given at construction. It can serve either of two host
 * fragments, one for products and one for areas. The click handler uses the product host's
 * fragment manager when that host is not null, and otherwise falls back to the area host. The new
 * fragment is added over frag_container with a back stack entry, so Back returns to this list of
 * names.
 */
package com.alrebex.radroller.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrebex.radroller.R;
import com.alrebex.radroller.fragments.AddUsageByAreaFragment;
import com.alrebex.radroller.fragments.AddUsageByProductFragment;
import com.alrebex.radroller.fragments.AddUsageListFragment;

import java.util.ArrayList;

public class AddUsageByCategotyAdapter extends RecyclerView.Adapter<AddUsageByCategotyAdapter.ViewHolder> {

    ArrayList<String> mNames;
    AddUsageByProductFragment mContext;
    AddUsageByAreaFragment mAreaContext;
    /**
     * Passed unchanged to every AddUsageListFragment this adapter opens, alongside the tapped
     * name.
     */
    String category;

    public AddUsageByCategotyAdapter(AddUsageByProductFragment context, AddUsageByAreaFragment areaContext, ArrayList<String> names, String category) {
        this.mNames = names;
        this.mContext = context;
        this.mAreaContext = areaContext;
        this.category = category;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add__usage_by_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the text is bound here. The click listener is set once per holder, in its
        // constructor, so rebinding does not add listeners.
        holder.mText.setText(mNames.get(position));
    }

    @Override
    public int getItemCount() {
        return mNames.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mText = itemView.findViewById(R.id.usagetxt);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition reads the holder's position at tap time, so the name matches the
            // row shown even after the holder was recycled.
            AddUsageListFragment addUsageListFragment = AddUsageListFragment.newInstance(mNames.get(getAdapterPosition()), category);
            FragmentManager fm;
            // When both hosts are set, the product host wins and the area host is ignored.
            if (mContext != null) {
                fm = mContext.getFragmentManager();
                fm.beginTransaction().add(R.id.frag_container, addUsageListFragment, "addUsageListFragment").addToBackStack("addUsageListFragment").commit();
            } else {
                fm = mAreaContext.getFragmentManager();
                fm.beginTransaction().add(R.id.frag_container, addUsageListFragment, "addUsageListFragment").addToBackStack("addUsageListFragment").commit();
            }
        }
    }
}
