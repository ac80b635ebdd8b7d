/*
 * OK action of the enrolment success dialog: puts the submit button back into loading, copies the
 * enrolled mobile into the login field and requests the login for that number.
 */
package com.solritra.rmgmoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class EnrollOkListener implements Closure {
    final EnrollResponseHandler handler;

    EnrollOkListener(EnrollResponseHandler _handler) {
        handler = _handler;
    }

    @Override
    public void exec() {
        handler.listener.activity.submitButton.startLoading();
        handler.listener.activity.mobileInput.setText(handler.mobile);
        handler.listener.activity.requestCustomerLogin(handler.mobile);
    }
}
