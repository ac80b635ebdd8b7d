/*
 * Confirm-button action of the charge dialog: calls activity.submitTransaction with the amount and
 * mode that its ChargeResponseHandler kept from the send request.
 */
package com.solritra.rmgmoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class ChargeConfirmListener implements Closure {
    final ChargeResponseHandler handler;

    ChargeConfirmListener(ChargeResponseHandler _handler) {
        handler = _handler;
    }

    @Override
    public void exec() {
        handler.activity.submitTransaction(handler.amount, handler.mode);
    }
}
