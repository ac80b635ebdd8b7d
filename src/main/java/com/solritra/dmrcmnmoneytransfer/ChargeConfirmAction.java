package com.solritra.dmrcmnmoneytransfer;

import c.c.a.a.j.a_2;

class ChargeConfirmAction implements a_2 {
    private final ChargeResponseHandler chargeResponseHandler;

    ChargeConfirmAction(ChargeResponseHandler chargeResponseHandler) {
        this.chargeResponseHandler = chargeResponseHandler;
    }

    @Override
    public void a() {
        chargeResponseHandler.activity.sendTransaction(chargeResponseHandler.amount, chargeResponseHandler.mode);
    }
}
