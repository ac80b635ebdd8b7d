/*
 * Stand-in for AwesomeDialog's AwesomeInfoDialog (com.awesomedialog.blennersilva.awesomedialoglibrary,
 * jitpack com.github.blennerSilva:AwesomeDialog), which no registry here serves, under the obfuscated name
 * the app's code uses: a dialog with a positive and a negative button.
 *
 * Names: positive b(String) text, h(int) background colour, g(int) text colour, b(Closure) click;
 * negative a(String) text, f(int) background colour, e(int) text colour, a(Closure) click.
 *
 * Callers with a receiver of this type also mean setTitle by b(String) and setMessage by a(String)
 * (the base's setters; javac binds such calls here). So: b(String) sets the title while none is set
 * (by b or c(int)), later the positive text; a(String) sets the message while none is set, later the
 * negative text.
 */
package c.c.a.a;

import android.widget.Button;

public class c_2 extends a_2<c_2> {

    private final Button positive;
    private final Button negative;

    public c_2(android.content.Context context) {
        super(context);
        positive = addButton(android.R.string.ok);
        negative = addButton(android.R.string.cancel);
    }

    /** setTitle while no title is set, then setPositiveButtonText */
    public c_2 b(String text) {
        if (!titleSet) {
            return b((CharSequence) text);
        }
        positive.setText(text);
        return this;
    }

    /** setMessage while no message is set, then setNegativeButtonText */
    public c_2 a(String text) {
        if (!messageSet) {
            return a((CharSequence) text);
        }
        negative.setText(text);
        return this;
    }

    /** setPositiveButtonbackgroundColor */
    public c_2 h(int colorRes) {
        positive.setBackgroundColor(color(colorRes));
        return this;
    }

    /** setPositiveButtonTextColor */
    public c_2 g(int colorRes) {
        positive.setTextColor(color(colorRes));
        return this;
    }

    /** setNegativeButtonbackgroundColor */
    public c_2 f(int colorRes) {
        negative.setBackgroundColor(color(colorRes));
        return this;
    }

    /** setNegativeButtonTextColor */
    public c_2 e(int colorRes) {
        negative.setTextColor(color(colorRes));
        return this;
    }

    /** setPositiveButtonClick: runs on the positive button (may be null), then the dialog hides */
    public c_2 b(c.c.a.a.j.a_2 closure) {
        onClick(positive, closure);
        return this;
    }

    /** setNegativeButtonClick: runs on the negative button (may be null), then the dialog hides */
    public c_2 a(c.c.a.a.j.a_2 closure) {
        onClick(negative, closure);
        return this;
    }
}
