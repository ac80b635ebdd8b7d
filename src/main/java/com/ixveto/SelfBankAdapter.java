package com.ixveto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allmodulelib.listener.SelfBankSelectListener;

import java.util.ArrayList;

/** The member's saved bank accounts; a tapped row goes to the listener. */
public class SelfBankAdapter extends RecyclerView.Adapter<SelfBankAdapter.Row> {
    private final Context context;
    private final ArrayList<BankItem> accounts;
    private final int rowLayout;
    private final SelfBankSelectListener listener;

    public SelfBankAdapter(Context context, ArrayList<BankItem> accounts, int rowLayout, SelfBankSelectListener listener) {
        this.context = context;
        this.accounts = accounts;
        this.rowLayout = rowLayout;
        this.listener = listener;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(context).inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        BankItem item = accounts.get(position);
        row.bankName.setText(item.getBankName());
        row.holder.setText(item.getAccountName());
        row.accountNo.setText(item.getAccountNo());
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    class Row extends RecyclerView.ViewHolder {
        final TextView bankName;
        final TextView holder;
        final TextView accountNo;

        Row(View view) {
            super(view);
            bankName = view.findViewById(R.id.selfbank_name);
            holder = view.findViewById(R.id.selfbank_holder);
            accountNo = view.findViewById(R.id.selfbank_acno);
            view.setOnClickListener(v -> {
                BankItem item = accounts.get(getAdapterPosition());
                listener.onSelfBankSelected(item.getBankName(), item.getBranchName(), item.getAccountNo(),
                        item.getAccountName(), item.getIfscCode(), item.getAccountType(), item.getUpiId(),
                        item.getUpiAvailability(), item.getAutoNo());
            });
        }
    }
}
