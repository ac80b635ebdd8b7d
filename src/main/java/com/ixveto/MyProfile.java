package com.ixveto;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.allmodulelib.HelperLib;
import com.allmodulelib.model.MemberSession;
import com.allmodulelib.model.StateModel;

/** The signed-in member's profile, from the session; Edit opens EditProfile. */
public class MyProfile extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofile);
        getSupportActionBar().setTitle(R.string.myprofile);
        findViewById(R.id.myprofile_edit).setOnClickListener(v -> {
            startActivity(new Intent(this, EditProfile.class));
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        String state = "";
        for (StateModel s : getStateList(this, HelperLib.DatabaseHelper.stateTable)) {
            if (s.getStateId() == MemberSession.getStateId()) {
                state = s.getStateName();
            }
        }
        String name = MemberSession.getFirstName() + " " + MemberSession.getMiddleName() + " " + MemberSession.getLastName();
        show(R.id.myprofile_firm, MemberSession.getFirmName());
        show(R.id.myprofile_name, name.replaceAll(" +", " ").trim());
        show(R.id.myprofile_mobile, MemberSession.getMobileNo());
        show(R.id.myprofile_email, MemberSession.getEmail());
        show(R.id.myprofile_address, MemberSession.getAddress());
        show(R.id.myprofile_city, MemberSession.getCity());
        show(R.id.myprofile_state, state);
        show(R.id.myprofile_pincode, MemberSession.getPincode());
        show(R.id.myprofile_dob, MemberSession.getDob());
        show(R.id.myprofile_pan, MemberSession.getPanNo());
        show(R.id.myprofile_aadhaar, MemberSession.getAadharNo());
    }

    private void show(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
