/*
 * Turns StateModel items into spinner rows that show only the state name; the closed spinner and
 * its drop-down use the same row.
 */
package com.allmodulelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.allmodulelib.model.StateModel;
import com.ixveto.R;

import java.util.ArrayList;

/** Spinner rows (a layout holding the TextView desc) showing the state names. */
public class StateAdapter extends ArrayAdapter<StateModel> {
    /**
     * Kept because getView inflates rows itself instead of using ArrayAdapter's default text view.
     */
    private final int rowLayout;

    public StateAdapter(Context context, int rowLayout, ArrayList<StateModel> states) {
        super(context, rowLayout, states);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and only gets its text replaced; a new one is inflated
        // without being attached to parent.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        ((TextView) row.findViewById(R.id.desc)).setText(getItem(position).getStateName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
