/*
 * Shows a full-screen white splash with the app icon and the app name in the Pacifico font, and
 * after 2000 ms EasySplashScreen opens LoginEnquiryTab.
 */
package com.ixveto;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import gr.net.maroulis.library.EasySplashScreen;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EasySplashScreen config = new EasySplashScreen(this);
        config.withFullScreen();
        config.withTargetActivity(LoginEnquiryTab.class);
        config.withSplashTimeOut(2000);
        config.withBackgroundResource(R.color.white);
        // The empty header, footer and before-logo texts leave only the logo and the name visible.
        config.withHeaderText("");
        config.withFooterText("");
        config.withBeforeLogoText("");
        config.withLogo(R.drawable.icon);
        config.withAfterLogoText(getResources().getString(R.string.app_name));

        // Typeface.createFromAsset throws if this asset path is missing.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Pacifico.ttf");

        config.getAfterLogoTextView().setTypeface(font);
        config.getHeaderTextView().setTextColor(Color.WHITE);

        // create() builds the splash view, which then becomes this activity's content.
        View custom = config.create();

        setContentView(custom);

    }
}
