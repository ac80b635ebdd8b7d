/*
 * Shows a list of Beneficiary records in a RecyclerView, one row per list element, using a row
 * layout chosen by the caller. onCreateViewHolder inflates that layout, and the holder looks up
 * its text views and button once by id. onBindViewHolder then copies one beneficiary's bank,
 * mobile, account, name, IFSC, last transaction date and verified text into those views. Pressing
 * a row's button passes five of those values to the RecipientClickListener given at construction.
 */
package com.prinefen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinefen.listeners.RecipientClickListener;

import java.util.List;

import app.res.ViewIds;

public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.BeneficiaryViewHolder> {

    /**
     * This is the caller's own list, not a copy. getItemCount and onBindViewHolder read it
     * directly, so a change made elsewhere shows only after the adapter is told through
     * RecyclerView's notify methods.
     */
    private List<Beneficiary> beneficiaries;
    /**
     * Layout resource inflated for each row. It must contain every id the holder looks up;
     * otherwise findViewById returns null and binding throws.
     */
    private int itemLayoutId;
    private RecipientClickListener clickListener;

    public BeneficiaryAdapter(Context context, List<Beneficiary> beneficiaries, int itemLayoutId, RecipientClickListener clickListener) {
        this.beneficiaries = beneficiaries;
        this.itemLayoutId = itemLayoutId;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return beneficiaries.size();
    }

    @Override
    public void onBindViewHolder(final BeneficiaryViewHolder holder, int position) {
        // beneficiary is final so the click handler made below captures this row's object. When
        // the holder is reused, the next bind installs a new handler for the new row.
        final Beneficiary beneficiary = beneficiaries.get(holder.getAdapterPosition());
        holder.bankName.setText(beneficiary.getRecpBank());
        holder.beneficiaryNo.setText(beneficiary.getRecpMob());
        holder.accountNo.setText(beneficiary.getRecpAcno());
        holder.beneficiaryName.setText(beneficiary.getRecpName());
        holder.ifscCode.setText(beneficiary.getRecpIfsc());
        holder.lastTrnDate.setText(beneficiary.getLastTrnDate());
        holder.verifiedText.setText(beneficiary.getVerified());

        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Arguments go in this order: bank, mobile, account number, name, IFSC. The
                // recipient number, id, verified text and date are not passed.
                clickListener.onRecipientClick(beneficiary.getRecpBank(), beneficiary.getRecpMob(), beneficiary.getRecpAcno(),beneficiary.getRecpName(), beneficiary.getRecpIfsc());
            }
        });
    }

    @Override
    public BeneficiaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView attaches the row itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        return new BeneficiaryViewHolder(view);
    }

    /**
     * Static so it keeps no reference to the adapter. It caches the row's views, so binding does
     * not search the view tree again.
     */
    static class BeneficiaryViewHolder extends RecyclerView.ViewHolder {

        /**
         * beneficiaryNo shows the mobile number, not recpNo.
         */
        TextView bankName, accountNo, beneficiaryName, beneficiaryNo, ifscCode, verifiedText, lastTrnDate;
        Button addButton;

        BeneficiaryViewHolder(View itemView) {
            super(itemView);

            bankName = itemView.findViewById(ViewIds.txtBankName);
            accountNo = itemView.findViewById(ViewIds.txtAccNo);
            beneficiaryName = itemView.findViewById(ViewIds.txtBeneficiaryName);
            beneficiaryNo = itemView.findViewById(ViewIds.txtBeneficiaryNo);
            ifscCode = itemView.findViewById(ViewIds.txtIFSCCode);
            verifiedText = itemView.findViewById(ViewIds.txtVerified);
            lastTrnDate = itemView.findViewById(ViewIds.txtlasttrndate);
            addButton = itemView.findViewById(ViewIds.btnadd);

        }
    }
}
