/*
 * Feeds a grid with one tile per title. Each tile is a grid_item view, either inflated or reused
 * from convertView, and its icon and title come from the same index of two parallel arrays.
 */
package com.briritec.livelocationtracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briritec.livelocationtracker.R;

/**
 * Grid tiles of an icon over a title; titles and icons are parallel arrays.
 */
public class GridAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Its length alone sets the tile count, so icons must be at least as long or getView throws
     * ArrayIndexOutOfBoundsException for the later positions.
     */
    private final String[] titles;
    private final int[] icons;

    public GridAdapter(Context context, String[] titles, int[] icons) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the title string; the icon is not exposed.
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Icon and title are set on every call, so a recycled tile never keeps the content of the
        // tile it showed before.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        ((ImageView) view.findViewById(R.id.grid_icon)).setImageResource(icons[position]);
        ((TextView) view.findViewById(R.id.grid_title)).setText(titles[position]);
        return view;
    }
}
