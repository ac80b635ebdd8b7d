package com.solritra.rmgmoneytransfer;

class EnrollOkListener implements c.c.a.a.j.a_2 {
    final EnrollResponseHandler handler;

    EnrollOkListener(EnrollResponseHandler _handler) {
        handler = _handler;
    }

    @Override
    public void a() {
        handler.listener.activity.submitButton.e();
        handler.listener.activity.mobileInput.setText(handler.mobile);
        handler.listener.activity.requestCustomerLogin(handler.mobile);
    }
}
