package com.solritra.rmgmoneytransfer;

class ChargeConfirmListener implements c.c.a.a.j.a_2 {
    final ChargeResponseHandler handler;

    ChargeConfirmListener(ChargeResponseHandler _handler) {
        handler = _handler;
    }

    @Override
    public void a() {
        handler.activity.submitTransaction(handler.amount, handler.mode);
    }
}
