/*
 * One callback carrying the chosen recipient row's fields as plain strings.
 */
package com.prinefen.listeners;

/** Gets the details of the recipient row the user picked. */
public interface RecipientClickListener {
    void onRecipientClick(String bankName, String mobile, String accountNo, String name, String ifsc);
}
