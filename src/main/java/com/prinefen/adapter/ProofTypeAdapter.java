/*
 * Adapts a list of ProofType entries to a spinner. ArrayAdapter writes each item's toString() into
 * the row layout's TextView.
 */
package com.prinefen.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.allmodulelib.model.ProofType;

import java.util.ArrayList;

/** The ID-proof types of the KYC form's spinner: each type's name in a row of the given layout (a TextView). */
public class ProofTypeAdapter extends ArrayAdapter<ProofType> {

    public ProofTypeAdapter(Context context, int layout, ArrayList<ProofType> proofTypes) {
        super(context, layout, proofTypes);
    }
}
