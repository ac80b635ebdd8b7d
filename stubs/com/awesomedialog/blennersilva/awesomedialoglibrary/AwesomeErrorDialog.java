/*
 * Stand-in for AwesomeDialog's AwesomeErrorDialog (com.awesomedialog.blennersilva.awesomedialoglibrary,
 * jitpack com.github.blennerSilva:AwesomeDialog), which no registry here serves: a dialog with one button.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeErrorDialog extends AwesomeDialogBuilder<AwesomeErrorDialog> {

    private final Button button;

    public AwesomeErrorDialog(android.content.Context context) {
        super(context);
        button = addButton(android.R.string.ok);
    }

    public AwesomeErrorDialog setButtonText(String text) {
        button.setText(text);
        return this;
    }

    public AwesomeErrorDialog setButtonBackgroundColor(int colorRes) {
        button.setBackgroundColor(color(colorRes));
        return this;
    }

    /** Runs on the button (may be null), then the dialog hides */
    public AwesomeErrorDialog setErrorButtonClick(Closure closure) {
        onClick(button, closure);
        return this;
    }
}
