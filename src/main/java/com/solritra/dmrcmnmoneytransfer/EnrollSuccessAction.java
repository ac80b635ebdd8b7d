package com.solritra.dmrcmnmoneytransfer;

import c.c.a.a.j.a_2;

class EnrollSuccessAction implements a_2 {
    private final EnrollResponseHandler enrollResponseHandler;

    EnrollSuccessAction(EnrollResponseHandler enrollResponseHandler) {
        this.enrollResponseHandler = enrollResponseHandler;
    }

    @Override
    public void a() {
        enrollResponseHandler.listener.activity.submitButton.e();
        enrollResponseHandler.listener.activity.senderMobileInput.setText(enrollResponseHandler.mobile);
        enrollResponseHandler.listener.activity.loginSender(enrollResponseHandler.mobile);
    }
}
