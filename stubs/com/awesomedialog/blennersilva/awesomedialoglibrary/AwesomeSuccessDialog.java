/*
 * Stand-in for AwesomeDialog's AwesomeSuccessDialog (com.awesomedialog.blennersilva.awesomedialoglibrary,
 * jitpack com.github.blennerSilva:AwesomeDialog), which no registry here serves: a dialog with one
 * (positive) button.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {

    private final Button positive;

    public AwesomeSuccessDialog(android.content.Context context) {
        super(context);
        positive = addButton(android.R.string.ok);
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        positive.setText(text);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        positive.setBackgroundColor(color(colorRes));
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonTextColor(int colorRes) {
        positive.setTextColor(color(colorRes));
        return this;
    }

    /** Runs on the button (may be null), then the dialog hides */
    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        onClick(positive, closure);
        return this;
    }
}
