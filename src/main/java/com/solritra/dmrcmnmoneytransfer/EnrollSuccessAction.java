/*
 * Runs when the enrolment success dialog is confirmed: puts the enrolled mobile back into the
 * sender field, starts the submit button's loading state and looks that sender up, so the screen
 * continues as after a normal lookup.
 */
package com.solritra.dmrcmnmoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class EnrollSuccessAction implements Closure {
    private final EnrollResponseHandler enrollResponseHandler;

    EnrollSuccessAction(EnrollResponseHandler enrollResponseHandler) {
        this.enrollResponseHandler = enrollResponseHandler;
    }

    @Override
    public void exec() {
        enrollResponseHandler.listener.activity.submitButton.startLoading();
        enrollResponseHandler.listener.activity.senderMobileInput.setText(enrollResponseHandler.mobile);
        enrollResponseHandler.listener.activity.loginSender(enrollResponseHandler.mobile);
    }
}
