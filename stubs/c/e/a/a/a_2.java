/*
 * Stand-in for BottomDialogs' BottomDialog (com.github.javiersantos.bottomdialogs.BottomDialog), which no
 * registry here serves, under the obfuscated name the app's code uses: a real android.app.Dialog at the
 * bottom of the screen holding an icon, a title and the caller's custom view.
 *
 * Names: b() show, a() dismiss; builder c_2: a(String) setTitle, a(int) setIcon,
 * a(boolean) setCancelable, a(View) setCustomView, a() build.
 *
 * The app gives the same custom view to each new sheet, so show() takes the view from its old parent
 * before adding it.
 */
package c.e.a.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class a_2 {

    private final Dialog dialog;
    private final FrameLayout content;
    private final View customView;

    a_2(c_2 builder) {
        Context context = builder.context;
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout head = new LinearLayout(context);
        head.setOrientation(LinearLayout.HORIZONTAL);
        head.setGravity(Gravity.CENTER_VERTICAL);
        if (builder.icon != null) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(builder.icon);
            int size = Math.round(32 * context.getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginEnd(pad);
            head.addView(icon, params);
        }
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.BLACK);
        head.addView(title);
        root.addView(head);

        content = new FrameLayout(context);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        customView = builder.customView;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(builder.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** show */
    public void b() {
        if (customView != null && customView.getParent() != content) {
            ViewGroup oldParent = (ViewGroup) customView.getParent();
            if (oldParent != null) {
                oldParent.removeView(customView);
            }
            content.addView(customView);
        }
        dialog.show();
    }

    /** dismiss */
    public void a() {
        dialog.dismiss();
    }

    /** BottomDialog.Builder */
    public static class c_2 {
        private final Context context;
        private CharSequence title;
        private Drawable icon;
        private boolean cancelable = true;
        private View customView;

        public c_2(Context context) {
            this.context = context;
        }

        /** setTitle */
        public c_2 a(String text) {
            title = text;
            return this;
        }

        /** setIcon from a drawable resource */
        public c_2 a(int drawableRes) {
            icon = ContextCompat.getDrawable(context, drawableRes);
            return this;
        }

        /** setCancelable */
        public c_2 a(boolean value) {
            cancelable = value;
            return this;
        }

        /** setCustomView */
        public c_2 a(View view) {
            customView = view;
            return this;
        }

        /** build */
        public a_2 a() {
            return new a_2(this);
        }
    }
}
