package com.ixveto.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** The pay-mode labels, each in the given row layout's TextView. */
public class PaymentModeAdapter extends ArrayAdapter<String> {

    public PaymentModeAdapter(Context context, int rowLayout, int textViewId, ArrayList<String> modes) {
        super(context, rowLayout, textViewId, modes);
    }
}
