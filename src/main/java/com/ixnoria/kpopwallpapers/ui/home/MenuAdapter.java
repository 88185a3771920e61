/*
 * Turns a list of CategoryMenu entries into single-text rows and remembers one selected position.
 * notifiItemSelected stores that position and redraws the list, and getView paints that row with
 * R.color.menu_selected and every other row transparent.
 */
package com.ixnoria.kpopwallpapers.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnoria.kpopwallpapers.R;
import com.ixnoria.kpopwallpapers.data.model.CategoryMenu;

import java.util.List;

/**
 * The drawer's rows, one per category label; the selected row is highlighted.
 */
public class MenuAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CategoryMenu> mCategories;
    /**
     * -1 matches no position, so no row is highlighted until notifiItemSelected is first called.
     */
    private int mSelectedPosition = -1;

    public MenuAdapter(Context context, List<CategoryMenu> categories) {
        mContext = context;
        mCategories = categories;
    }

    public void notifiItemSelected(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public CategoryMenu getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so the item_menu layout must have a TextView as its
        // root, and both the selected state and the background are set on every bind to clear what
        // the row showed before.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_menu, parent, false);
        }
        row.setText(getItem(position).title);
        row.setSelected(position == mSelectedPosition);
        row.setBackgroundResource(position == mSelectedPosition
                ? R.color.menu_selected : android.R.color.transparent);
        return row;
    }
}
