package com.solritra.rmgmoneytransfer;

import com.allmodulelib.BasePage;

/**
 * Base of the money-transfer screens, also used as a plain helper for their error and success
 * messages (BasePage's showErrorMessage / showSuccessMessage).
 */
public class RMGBasePage extends BasePage {
}
