/*
 * Stand-in for AwesomeDialog's AwesomeErrorDialog (com.awesomedialog.blennersilva.awesomedialoglibrary,
 * jitpack com.github.blennerSilva:AwesomeDialog), which no registry here serves, under the obfuscated name
 * the app's code uses: a dialog with one button.
 *
 * Names: a(String) setButtonText, e(int) setButtonBackgroundColor, a(Closure) setErrorButtonClick.
 * Callers with a receiver of this type also mean setMessage by a(String) (the base's setter; javac binds
 * such calls here). So a(String) sets the message while none is set, later the button text.
 */
package c.c.a.a;

import android.widget.Button;

public class b_2 extends a_2<b_2> {

    private final Button button;

    public b_2(android.content.Context context) {
        super(context);
        button = addButton(android.R.string.ok);
    }

    /** setMessage while no message is set, then setButtonText */
    public b_2 a(String text) {
        if (!messageSet) {
            return a((CharSequence) text);
        }
        button.setText(text);
        return this;
    }

    /** setButtonBackgroundColor */
    public b_2 e(int colorRes) {
        button.setBackgroundColor(color(colorRes));
        return this;
    }

    /** setErrorButtonClick: runs on the button (may be null), then the dialog hides */
    public b_2 a(c.c.a.a.j.a_2 closure) {
        onClick(button, closure);
        return this;
    }
}
