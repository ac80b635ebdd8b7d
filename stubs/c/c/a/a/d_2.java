/*
 * Stand-in for AwesomeDialog's AwesomeSuccessDialog (com.awesomedialog.blennersilva.awesomedialoglibrary,
 * jitpack com.github.blennerSilva:AwesomeDialog), which no registry here serves, under the obfuscated name
 * the app's code uses: a dialog with one (positive) button.
 *
 * Names: a(String) setPositiveButtonText, h(int) positive background colour, g(int) positive text colour,
 * a(Closure) setPositiveButtonClick. Callers with a receiver of this type also mean setMessage by
 * a(String) (the base's setter; javac binds such calls here). So a(String) sets the message while none is
 * set, later the button text.
 */
package c.c.a.a;

import android.widget.Button;

public class d_2 extends a_2<d_2> {

    private final Button positive;

    public d_2(android.content.Context context) {
        super(context);
        positive = addButton(android.R.string.ok);
    }

    /** setMessage while no message is set, then setPositiveButtonText */
    public d_2 a(String text) {
        if (!messageSet) {
            return a((CharSequence) text);
        }
        positive.setText(text);
        return this;
    }

    /** setPositiveButtonbackgroundColor */
    public d_2 h(int colorRes) {
        positive.setBackgroundColor(color(colorRes));
        return this;
    }

    /** setPositiveButtonTextColor */
    public d_2 g(int colorRes) {
        positive.setTextColor(color(colorRes));
        return this;
    }

    /** setPositiveButtonClick: runs on the button (may be null), then the dialog hides */
    public d_2 a(c.c.a.a.j.a_2 closure) {
        onClick(positive, closure);
        return this;
    }
}
