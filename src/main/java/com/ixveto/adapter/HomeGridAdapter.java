package com.ixveto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveto.R;

/** Grid cells of an icon above its title; titles[i] goes with icons[i]. */
public class HomeGridAdapter extends BaseAdapter {
    private final Context context;
    private final String[] titles;
    private final int[] icons;

    public HomeGridAdapter(Context context, String[] titles, int[] icons) {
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
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.home_grid_cell, parent, false);
        ((ImageView) cell.findViewById(R.id.grid_icon)).setImageResource(icons[position]);
        ((TextView) cell.findViewById(R.id.grid_title)).setText(titles[position]);
        return cell;
    }
}
