/*
 * Adds the short names RDTMTSend calls. Each passes its context and message straight to BasePage's
 * helpers, so a plain new RMGBasePage() can show messages for any screen.
 */
package com.solritra.rmgmoneytransfer;

import android.content.Context;

import com.allmodulelib.BasePage;

/**
 * Base of the money-transfer screens, also used as a plain helper for their error and success
 * messages (BasePage's showErrorMessage / showSuccessMessage; showError / showSuccess are the
 * names RDTMTSend calls them by).
 */
public class RMGBasePage extends BasePage {

    public void showError(Context context, String message) {
        showErrorMessage(context, message);
    }

    public void showSuccess(Context context, String message) {
        showSuccessMessage(context, message);
    }
}
