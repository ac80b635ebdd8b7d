package com.prinefen.listeners;

/** A chosen beneficiary row: its bank, mobile, account number, name and IFSC. */
public interface RecipientClickListener {
    void onRecipientClick(String bankName, String mobile, String accountNo, String name, String ifsc);
}
