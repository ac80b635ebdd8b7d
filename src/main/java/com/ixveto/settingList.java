package com.ixveto;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/** The member's settings; each entry opens its screen. */
public class settingList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settinglist);
        getSupportActionBar().setTitle(R.string.settings);
        ArrayList<String> entries = new ArrayList<>();
        entries.add(getString(R.string.selfbamk));
        ListView list = findViewById(R.id.settings_list);
        list.setAdapter(new ArrayAdapter<>(this, R.layout.listview_raw, R.id.desc, entries));
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, SelfBankMaster.class)));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
