package com.ixveto;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.allmodulelib.AppConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** The home page: one entry per top-level screen, and the balance under the title. */
public class HomePage extends BaseActivity {

    /** Title of each top-level screen, in the order shown. */
    static final Map<String, Class<?>> SCREENS = new LinkedHashMap<>();

    static {
        SCREENS.put("AEPS Settlement", AEPSSettlement.class);
        SCREENS.put("Money Transfer", EkoMTHome.class);
        SCREENS.put("DMRCMN Money Transfer", com.solritra.dmrcmnmoneytransfer.DMRCMNBMTSend.class);
        SCREENS.put("RMG Money Transfer", com.solritra.rmgmoneytransfer.RMGMTSend.class);
        SCREENS.put("RDT Money Transfer", com.solritra.rdtmoneytransfer.RDTMTSend.class);
        SCREENS.put("My Profile", MyProfile.class);
        SCREENS.put("KYC Upload", New_KYCUpload.class);
        SCREENS.put("Settings", settingList.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);
        final ArrayList<String> titles = new ArrayList<>(SCREENS.keySet());
        ListView list = findViewById(R.id.home_list);
        list.setAdapter(new ArrayAdapter<>(this, R.layout.listview_raw, R.id.desc, titles));
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, SCREENS.get(titles.get(position)))));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBalance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(AppConfig.memberLevel >= AppConfig.rtMenuLevel ? R.menu.menu_rt : R.menu.menu_signout, menu);
        return true;
    }
}
