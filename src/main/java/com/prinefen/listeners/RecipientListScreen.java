package com.prinefen.listeners;

import java.util.List;

/** The screen that shows the sender's recipients; the recipient OTP dialogs refresh it. */
public interface RecipientListScreen {
    /** Shows the list, or asks the service for it again when reload is true. */
    void loadRecipients(List<?> recipients, boolean reload);
}
