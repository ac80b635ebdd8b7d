/*
 * Runs the second settlement step when yes is chosen in the confirm dialog, resending the amount
 * and account number that the listener kept.
 */
package com.ixveto;

class ConfirmRetryCallback implements com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure {
    final SettlementResponseListener listener;

    ConfirmRetryCallback(SettlementResponseListener settlementResponseListener) {
        listener = settlementResponseListener;
    }

    @Override
    public void exec() {
        listener.settlement.confirmSettlement(listener.amount, listener.accountNo);
    }
}
