/*
 * Shows a single exercise on the playlist detail layout with the pager controls hidden. onCreate
 * picks the exercise from one of three global lists by mode and position, and onCreateView fills
 * the video, texts and picture from it.
 */
package com.alrebex.radroller.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.alrebex.radroller.R;
import com.alrebex.radroller.model.Excercise;
import com.alrebex.radroller.utils.GlobalVariables;

/**
 * Shows one exercise: its video, name, picture, directions and about text. The mode names the
 * list the position indexes: "custom" the playlist being edited, "favorite" the favourite
 * exercises, anything else the usages library.
 */
public class UsageDetailFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Resolved once in onCreate, so later changes to the global lists do not change what an open
     * screen shows.
     */
    private Excercise mExcercise;

    /**
     * param1 is the mode and param2 the position in the list that mode selects.
     */
    public static UsageDetailFragment newInstance(String param1, int param2) {
        UsageDetailFragment fragment = new UsageDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String mode = getArguments().getString(ARG_PARAM1);
        int position = getArguments().getInt(ARG_PARAM2);
        // equalsIgnoreCase makes "Custom" and "custom" equal. For example, ("favorite", 3) yields
        // favUsagelist.getUser_exercise().get(3).getExercise(), and "usage", as UsageFragment
        // sends, falls to the last branch.
        if (mode.equalsIgnoreCase("custom")) {
            // The position must be within the chosen list or get throws IndexOutOfBoundsException.
            mExcercise = GlobalVariables.customUsages.getExercises().get(position);
        } else if (mode.equalsIgnoreCase("favorite")) {
            mExcercise = GlobalVariables.favUsagelist.getUser_exercise().get(position).getExercise();
        } else {
            mExcercise = GlobalVariables.exercises.getExercises().get(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist_usage_detail, container, false);
        // The pager's controls belong to playlists; a single exercise has none.
        for (int id : new int[]{R.id.usagelike, R.id.share, R.id.expandabt, R.id.back, R.id.next, R.id.count, R.id.finishtxt}) {
            view.findViewById(id).setVisibility(View.GONE);
        }
        WebView webview = view.findViewById(R.id.webview);
        // With a WebViewClient set, pages the video URL leads to load inside this WebView rather
        // than being handed to another app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(mExcercise.getVideo_url());
        ((TextView) view.findViewById(R.id.usagetxt)).setText(mExcercise.getName());
        ((TextView) view.findViewById(R.id.directions)).setText(mExcercise.getDescription());
        ((TextView) view.findViewById(R.id.aboutcap)).setText("ABOUT " + mExcercise.getName().toUpperCase());
        TextView about = view.findViewById(R.id.about);
        about.setText(mExcercise.getNotes());
        // Made visible explicitly, so the layout's own visibility setting for this field does not
        // hide it.
        about.setVisibility(View.VISIBLE);
        // A combo uses its own picture; otherwise the first tool's picture is used, so a non-combo
        // exercise needs at least one tool.
        String imageUrl = mExcercise.isIs_combo() ? mExcercise.getCombo_image() : mExcercise.getRad_tools().get(0).getImage();
        // If the load fails, the home icon is shown instead.
        Glide.with(this).asBitmap().load(imageUrl).error(R.drawable.ic_home).into((ImageView) view.findViewById(R.id.usageimage));
        return view;
    }
}
