package com.alrebex.radroller.utils;

import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.alrebex.radroller.R;
import com.alrebex.radroller.model.FilterTools;
import com.alrebex.radroller.model.Rad_tools;

import java.util.ArrayList;

/**
 * Checkbox list of the playlist filter's tools, with their pictures; the ticked tool names are
 * kept in GlobalVariables.mPlayToolFilter until the filter is sent.
 */
public class PlayFilterToolAdapter extends PlayFilterFocusAdapter {

    ArrayList<Rad_tools> mTools;

    public PlayFilterToolAdapter(FragmentActivity context, FilterTools tools) {
        // super gets an empty list that the loop below fills in the tools' order. Row i's name and
        // mTools.get(i)'s picture therefore stay paired.
        super(context, new ArrayList<String>(), GlobalVariables.mPlayToolFilter);
        mTools = tools.getRad_tools();
        for (Rad_tools tool : mTools) {
            mList.add(tool.getTool_name());
        }
    }

    @Override
    void bindImage(ImageView image, int i) {
        // A missing or failing picture shows ic_home.
        Glide.with(mContext).asBitmap().load(mTools.get(i).getImage()).error(R.drawable.ic_home).into(image);
    }
}
