package com.ixveto;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        d.a.a.a.a_2 config = new d.a.a.a.a_2(this);
        config.d();
        config.a(LoginEnquiryTab.class);
        config.c(2000);
        config.a(R.color.white);
        config.d("");
        config.c("");
        config.b("");
        config.b(R.drawable.icon);
        config.a(getResources().getString(R.string.app_name));

        // createFromAsset throws if fonts/Pacifico.ttf is not in the app's assets, so that file
        // must ship with the app.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Pacifico.ttf");

        config.b().setTypeface(font);
        config.c().setTextColor(Color.WHITE);

        View custom = config.a();

        setContentView(custom);

    }
}
