/*
 * When the fee confirmation dialog's yes button is pressed, sends the transaction using the amount
 * and transfer mode held by the ChargeResponseHandler that built the dialog.
 */
package com.solritra.dmrcmnmoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class ChargeConfirmAction implements Closure {
    private final ChargeResponseHandler chargeResponseHandler;

    ChargeConfirmAction(ChargeResponseHandler chargeResponseHandler) {
        this.chargeResponseHandler = chargeResponseHandler;
    }

    @Override
    public void exec() {
        chargeResponseHandler.activity.sendTransaction(chargeResponseHandler.amount, chargeResponseHandler.mode);
    }
}
