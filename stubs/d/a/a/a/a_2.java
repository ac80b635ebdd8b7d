/*
 * Stand-in for EasySplashScreen (gr.net.maroulis.library.EasySplashScreen), which no registry here
 * serves, under the obfuscated name the app's code uses. It builds a full-screen splash view in code
 * (background, header, text before the logo, logo, text after the logo, footer); create() returns it and
 * after the time-out starts the target activity and finishes the splash activity.
 *
 * Names: d() withFullScreen, a(Class) withTargetActivity, c(int) withSplashTimeOut (ms),
 * a(int) withBackgroundResource, d(String) withHeaderText, c(String) withFooterText,
 * b(String) withBeforeLogoText, b(int) withLogo, a(String) withAfterLogoText,
 * b() getAfterLogoTextView, c() getHeaderTextView, a() create.
 */
package d.a.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class a_2 {

    private final Activity activity;
    private final FrameLayout root;
    private final TextView header;
    private final TextView footer;
    private final TextView beforeLogo;
    private final TextView afterLogo;
    private final ImageView logo;
    private Class<?> target;
    private int timeout = 2000;

    public a_2(Activity activity) {
        this.activity = activity;
        root = new FrameLayout(activity);
        header = text(root, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footer = text(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        LinearLayout center = new LinearLayout(activity);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(center, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        beforeLogo = new TextView(activity);
        beforeLogo.setGravity(Gravity.CENTER);
        center.addView(beforeLogo);
        logo = new ImageView(activity);
        center.addView(logo);
        afterLogo = new TextView(activity);
        afterLogo.setGravity(Gravity.CENTER);
        center.addView(afterLogo);
    }

    private TextView text(FrameLayout parent, int gravity) {
        TextView view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        int pad = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        parent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    /** withFullScreen: no title bar, no status bar (call before the activity sets its content). */
    public a_2 d() {
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return this;
    }

    /** withTargetActivity */
    public a_2 a(Class<?> targetActivity) {
        target = targetActivity;
        return this;
    }

    /** withSplashTimeOut, in milliseconds */
    public a_2 c(int millis) {
        timeout = millis;
        return this;
    }

    /** withBackgroundResource (drawable or colour resource) */
    public a_2 a(int resId) {
        root.setBackgroundResource(resId);
        return this;
    }

    /** withHeaderText */
    public a_2 d(String text) {
        header.setText(text);
        return this;
    }

    /** withFooterText */
    public a_2 c(String text) {
        footer.setText(text);
        return this;
    }

    /** withBeforeLogoText */
    public a_2 b(String text) {
        beforeLogo.setText(text);
        return this;
    }

    /** withLogo */
    public a_2 b(int drawableRes) {
        logo.setImageResource(drawableRes);
        return this;
    }

    /** withAfterLogoText */
    public a_2 a(String text) {
        afterLogo.setText(text);
        return this;
    }

    /** getAfterLogoTextView */
    public TextView b() {
        return afterLogo;
    }

    /** getHeaderTextView */
    public TextView c() {
        return header;
    }

    /** create: the splash view; after the time-out the target activity starts and this one finishes. */
    public View a() {
        if (target != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        activity.startActivity(new Intent(activity, target));
                        activity.finish();
                    }
                }
            }, timeout);
        }
        return root;
    }
}
