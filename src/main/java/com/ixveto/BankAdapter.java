/*
 * Shows BankItem names in spinner or drop-down rows and filters them by case-insensitive substring
 * as the user types. Filtering always starts from allBanks, the full list, and its result replaces
 * shown, which getCount, getItem and getView read. The list handed to the superclass is not read
 * by these overrides.
 */
package com.ixveto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Bank names in rows of the given layout (its TextView desc), for a spinner or a drop-down. As a
 * drop-down it keeps the banks whose name holds the typed text; getItem and getCount then refer to
 * those.
 */
public class BankAdapter extends ArrayAdapter<BankItem> {
    private final int rowLayout;
    private final ArrayList<BankItem> allBanks;
    private ArrayList<BankItem> shown;

    public BankAdapter(Context context, int rowLayout, ArrayList<BankItem> banks) {
        super(context, rowLayout, banks);
        this.rowLayout = rowLayout;
        // Both lists are copies, so later changes to the caller's list don't reach the adapter.
        this.allBanks = new ArrayList<>(banks);
        this.shown = new ArrayList<>(banks);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public BankItem getItem(int position) {
        return shown.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        ((TextView) row.findViewById(R.id.desc)).setText(getItem(position).getBankName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                ArrayList<BankItem> found = new ArrayList<>();
                // A null constraint becomes "", which every name contains, so clearing the text
                // brings back the full list. Locale.ROOT keeps lowercasing the same whatever the
                // device language.
                String typed = text == null ? "" : text.toString().toLowerCase(Locale.ROOT);
                for (BankItem bank : allBanks) {
                    if (bank.getBankName().toLowerCase(Locale.ROOT).contains(typed)) {
                        found.add(bank);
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
                // Filter runs performFiltering on a worker thread and this method on the UI
                // thread, so shown is only replaced on the thread where the views read it.
                shown = (ArrayList<BankItem>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object result) {
                // Gives the text placed in an AutoCompleteTextView when a bank is picked; BankItem
                // has no toString of its own.
                return ((BankItem) result).getBankName();
            }
        };
    }
}
