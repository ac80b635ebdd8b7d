/*
 * Stand-in for EasySplashScreen (gr.net.maroulis.library.EasySplashScreen), which no registry here
 * serves. It builds a full-screen splash view in code (background, header, text before the logo, logo,
 * text after the logo, footer); create() returns it and after the time-out starts the target activity
 * and finishes the splash activity.
 */
package gr.net.maroulis.library;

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

public class EasySplashScreen {

    private final Activity activity;
    private final FrameLayout root;
    private final TextView header;
    private final TextView footer;
    private final TextView beforeLogo;
    private final TextView afterLogo;
    private final ImageView logo;
    private Class<?> target;
    private int timeout = 2000;

    public EasySplashScreen(Activity activity) {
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

    /** No title bar, no status bar (call before the activity sets its content). */
    public EasySplashScreen withFullScreen() {
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return this;
    }

    public EasySplashScreen withTargetActivity(Class<?> targetActivity) {
        target = targetActivity;
        return this;
    }

    /** The time-out in milliseconds. */
    public EasySplashScreen withSplashTimeOut(int millis) {
        timeout = millis;
        return this;
    }

    /** A drawable or colour resource. */
    public EasySplashScreen withBackgroundResource(int resId) {
        root.setBackgroundResource(resId);
        return this;
    }

    public EasySplashScreen withHeaderText(String text) {
        header.setText(text);
        return this;
    }

    public EasySplashScreen withFooterText(String text) {
        footer.setText(text);
        return this;
    }

    public EasySplashScreen withBeforeLogoText(String text) {
        beforeLogo.setText(text);
        return this;
    }

    public EasySplashScreen withLogo(int drawableRes) {
        logo.setImageResource(drawableRes);
        return this;
    }

    public EasySplashScreen withAfterLogoText(String text) {
        afterLogo.setText(text);
        return this;
    }

    public TextView getAfterLogoTextView() {
        return afterLogo;
    }

    public TextView getHeaderTextView() {
        return header;
    }

    /** The splash view; after the time-out the target activity starts and this one finishes. */
    public View create() {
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
