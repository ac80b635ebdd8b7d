package com.ixveto;

/**
 * This runs on the dialog's yes button and confirms with the quoted amount and account.
 */
class ConfirmRetryCallback implements c.c.a.a.j.a_2 {
    final SettlementResponseListener listener;

    ConfirmRetryCallback(SettlementResponseListener settlementResponseListener) {
        listener = settlementResponseListener;
    }

    @Override
    public void a() {
        listener.settlement.confirmSettlement(listener.amount, listener.accountNo);
    }
}
