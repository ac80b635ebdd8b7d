/*
 * Stand-in for AwesomeDialog's AwesomeInfoDialog (com.awesomedialog.blennersilva.awesomedialoglibrary,
 * jitpack com.github.blennerSilva:AwesomeDialog), which no registry here serves: a dialog with a positive
 * and a negative button.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {

    private final Button positive;
    private final Button negative;

    public AwesomeInfoDialog(android.content.Context context) {
        super(context);
        positive = addButton(android.R.string.ok);
        negative = addButton(android.R.string.cancel);
    }

    public AwesomeInfoDialog setPositiveButtonText(String text) {
        positive.setText(text);
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonText(String text) {
        negative.setText(text);
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int colorRes) {
        positive.setBackgroundColor(color(colorRes));
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonTextColor(int colorRes) {
        positive.setTextColor(color(colorRes));
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        negative.setBackgroundColor(color(colorRes));
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonTextColor(int colorRes) {
        negative.setTextColor(color(colorRes));
        return this;
    }

    /** Runs on the positive button (may be null), then the dialog hides */
    public AwesomeInfoDialog setPositiveButtonClick(Closure closure) {
        onClick(positive, closure);
        return this;
    }

    /** Runs on the negative button (may be null), then the dialog hides */
    public AwesomeInfoDialog setNegativeButtonClick(Closure closure) {
        onClick(negative, closure);
        return this;
    }
}
