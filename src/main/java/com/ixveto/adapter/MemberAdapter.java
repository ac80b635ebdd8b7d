package com.ixveto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.allmodulelib.model.MemberItem;
import com.ixveto.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Members for an AutoCompleteTextView: those whose name, mobile number or code holds the typed
 * text. The list is read when filtering, so members that arrive later are found too.
 */
public class MemberAdapter extends ArrayAdapter<MemberItem> {
    private final int rowLayout;
    private final ArrayList<MemberItem> members;
    private ArrayList<MemberItem> shown = new ArrayList<>();

    public MemberAdapter(Context context, int rowLayout, ArrayList<MemberItem> members) {
        super(context, rowLayout);
        this.rowLayout = rowLayout;
        this.members = members;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public MemberItem getItem(int position) {
        return shown.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        MemberItem member = getItem(position);
        ((TextView) row.findViewById(R.id.member_name)).setText(member.getMemberName());
        ((TextView) row.findViewById(R.id.member_detail)).setText(member.getMobileNo() + "  " + member.getMemberCode());
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                ArrayList<MemberItem> found = new ArrayList<>();
                String typed = text == null ? "" : text.toString().toLowerCase(Locale.ROOT);
                ArrayList<MemberItem> all;
                synchronized (members) {
                    all = new ArrayList<>(members);
                }
                for (MemberItem m : all) {
                    if (m.getMemberName().toLowerCase(Locale.ROOT).contains(typed) || m.getMobileNo().contains(typed)
                            || m.getMemberCode().toLowerCase(Locale.ROOT).contains(typed)) {
                        found.add(m);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                shown = (ArrayList<MemberItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
