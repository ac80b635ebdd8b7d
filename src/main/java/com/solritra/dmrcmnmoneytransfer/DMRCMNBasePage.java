package com.solritra.dmrcmnmoneytransfer;

import com.allmodulelib.BasePage;

/**
 * Base of the money-transfer screens, also used as a plain helper for their error and success
 * messages (BasePage's showErrorMessage / showSuccessMessage, which use only the context given).
 */
public class DMRCMNBasePage extends BasePage {
}
