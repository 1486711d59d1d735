/*
 * Backs an ExpandableListView of menu entries: listDataHeader gives the groups in order, and
 * listDataChild maps each header MenuModel to its child entries. Group and child views are
 * inflated once and reused through convertView, each showing only its MenuModel's menuName.
 * Headers are bold and coloured by position. Ids are simply positions, and hasStableIds reports
 * false.
 */
package com.alrebex.radroller.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alrebex.radroller.R;
import com.alrebex.radroller.model.MenuModel;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Group order and count come from this list; its entries are also the keys into listDataChild.
     */
    private List<MenuModel> listDataHeader;
    private HashMap<MenuModel, List<MenuModel>> listDataChild;

    public ExpandableListAdapter(Context context, List<MenuModel> listDataHeader, HashMap<MenuModel, List<MenuModel>> listChildData) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
    }

    @Override
    public MenuModel getChild(int groupPosition, int childPosititon) {
        // There is no null check here; the list view asks only for children within
        // getChildrenCount, and that count is 0 for headers without a map entry.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = getChild(groupPosition, childPosition).menuName;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root layout params of list_group_child are
            // not applied.
            convertView = infalInflater.inflate(R.layout.list_group_child, null);
        }

        TextView txtListChild = convertView
                .findViewById(R.id.lblListItem);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header missing from the map is treated as having no children rather than failing.
        if (this.listDataChild.get(this.listDataHeader.get(groupPosition))==null)
            return 0;
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).size();
    }

    @Override
    public MenuModel getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so they shift whenever the header list changes.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = getGroup(groupPosition).menuName;
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group_header, null);
        }

        TextView lblListHeader = convertView
                .findViewById(R.id.lblListHeader);
        // Typeface and colour are set on every call because convertView may have come from another
        // group.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        // the third group gets its own header colour
        if(groupPosition == 2){
            lblListHeader.setTextColor(this.context.getResources().getColor(R.color.headerShopNow));
        }else{
            lblListHeader.setTextColor(this.context.getResources().getColor(R.color.headercolor));
        }
        lblListHeader.setText(headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so child click handling applies to all of them.
        return true;
    }
}
