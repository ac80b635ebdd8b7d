/*
 * Lets a signed-in member edit their profile. onCreate fills the form from MemberSession, loads
 * the stored state list into the spinner and selects the member's state, then sets up two click
 * handlers. Tapping the date-of-birth text opens a date picker whose starting date is kept in
 * static fields shared by every instance. The save button checks the required fields and sends the
 * form through EditProfileTask. Only when the reply's status code is "0" are the sent values
 * copied into MemberSession, and the member is then offered a return to MyProfile.
 */
package com.ixveto;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.allmodulelib.AppConfig;
import com.allmodulelib.BasePage;
import com.allmodulelib.adapter.StateAdapter;
import com.allmodulelib.async.EditProfileTask;
import com.allmodulelib.listener.BalanceListener;
import com.allmodulelib.model.MemberSession;
import com.allmodulelib.model.StateModel;
import com.crashlytics.android.Crashlytics;
import com.ixveto.crash.CrashHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class EditProfile extends BaseActivity {

    private EditText lastNameField;
    private EditText addressField;
    private EditText panField;
    private EditText aadharField;
    private EditText pincodeField;
    private EditText cityField;
    private EditText emailField;

    /**
     * String copies of the form values. onCreate sets them from the session, and each save tap
     * overwrites them from the widgets. The response listener reads them afterwards to update
     * MemberSession.
     */
    private String firstName;
    private String lastName;
    private String address;
    private String aadharNumber;
    private String panNumber;
    private String pincode;
    private String city;
    private String email;
    private String dateOfBirth;

    private Spinner stateSpinner;

    /**
     * State rows loaded from the local state table. Save looks up the state id by the spinner's
     * selected position, so each list index must match a spinner position.
     */
    ArrayList<StateModel> states;
    StateAdapter stateAdapter;

    private DatePickerDialog datePickerDialog;
    private EditText firstNameField;
    private TextView firmTextView;
    private String firmName;

    private TextView dobTextView;
    private EditText middleNameField;
    private String middleName;


    /**
     * Picked birth date, with the month kept 1-based. These fields are static, so all instances
     * share them and they last as long as the process. A birthYear of 0 means no date has been
     * seeded or picked yet.
     */
    static int birthYear;
    static int birthMonth;
    static int birthDay;

    /**
     * Builds a StateAdapter over states and attaches it to the spinner. It does nothing when
     * states is null. Any exception is printed and sent to Crashlytics instead of being thrown.
     */
    public void populateStates() {

        try {

            if (states != null) {
                stateAdapter = new StateAdapter(EditProfile.this, R.layout.listview_raw, states);

                stateAdapter.notifyDataSetChanged();
                // set the adapter to the spinner
                stateSpinner.setAdapter(stateAdapter);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

    }

    @Override
    public void onBackPressed() {
        // When the navigation drawer is open, the back key only closes it. Otherwise this screen
        // finishes and MyProfile is started with CLEAR_TOP, so if MyProfile is already in the
        // task, the activities above it are cleared.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
            Intent intent = new Intent(EditProfile.this, MyProfile.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below can find any views.
        setContentView(R.layout.editprofile);
        ActionBar abBar = getSupportActionBar();
        abBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        abBar.setTitle(Html
                .fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.editprofile) + "</font>"));

        dobTextView = findViewById(R.id.tv_dob);
        middleNameField = findViewById(R.id.editpro_mname);
        firmTextView = findViewById(R.id.editpro_firm);
        firstNameField = findViewById(R.id.editpro_fname);
        lastNameField = findViewById(R.id.editpro_lname);
        addressField = findViewById(R.id.editpro_address1);
        panField = findViewById(R.id.pancard);
        aadharField = findViewById(R.id.aadharno);
        pincodeField = findViewById(R.id.pincode);
        cityField = findViewById(R.id.city);
        emailField = findViewById(R.id.editpro_email);
        stateSpinner = findViewById(R.id.sState);

        Button editProfileButton = findViewById(R.id.btn_editpro);

        // Read Data From MemberSession
        firmName = MemberSession.getFirmName();
        firstName = MemberSession.getFirstName();
        lastName = MemberSession.getLastName();
        address = MemberSession.getAddress();
        aadharNumber = MemberSession.getAadharNo();
        panNumber = MemberSession.getPanNo();
        pincode = MemberSession.getPincode();
        city = MemberSession.getCity();
        email = MemberSession.getEmail();
        dateOfBirth = MemberSession.getDob();
        middleName = MemberSession.getMiddleName();

        // The form starts with the session values, so saving an untouched form resends the same
        // values.
        firmTextView.setText(firmName);
        firstNameField.setText(firstName);
        lastNameField.setText(lastName);
        addressField.setText(address);
        aadharField.setText(aadharNumber);
        panField.setText(panNumber);
        pincodeField.setText(pincode);
        cityField.setText(city);
        emailField.setText(email);
        dobTextView.setText(dateOfBirth);
        middleNameField.setText(middleName);


        // Get State List
        states = new ArrayList<StateModel>();
        // The list allocated just above is replaced by getStateList's result. populateStates is
        // called afterwards so the adapter receives the loaded list.
        states = getStateList(this, com.allmodulelib.HelperLib.DatabaseHelper.stateTable);

        populateStates();

        // Finds the first state whose id equals the member's stored state id, then stops. If none
        // matches, position stays 0 and the first state is selected. For example, a stored id
        // found at index 3 gives position 3.
        int position = 0;
        boolean exists = false;
        for (int i = 0; i < states.size(); i++) {

            if (states.get(i).getStateId() == MemberSession.getStateId()) {
                position = i;
                exists = true;
            }
            if (exists) {
                break;
            }
        }

        stateSpinner.setSelection(position);

        dobTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the first pick the picker starts at the member's stored birth date,
                // written day/month/year like the picked one.
                if (birthYear == 0) {
                    try {
                        Calendar dob = Calendar.getInstance();
                        // Dashes in the stored date are turned into slashes, so a dash-separated
                        // day-month-year value fits the d/M/yyyy pattern. Locale.ROOT makes
                        // parsing independent of the device locale. If parsing fails, the
                        // exception is printed and the fields keep their previous values.
                        dob.setTime(new SimpleDateFormat("d/M/yyyy", Locale.ROOT).parse(MemberSession.getDob().replace("-", "/")));
                        birthYear = dob.get(Calendar.YEAR);
                        // Calendar.MONTH counts from 0, so one is added to keep birthMonth
                        // 1-based, as onDateSet does. The dialog constructor subtracts it again:
                        // March is read as 2, stored as 3 and passed back as 2.
                        birthMonth = dob.get(Calendar.MONTH) + 1;
                        birthDay = dob.get(Calendar.DAY_OF_MONTH);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Launch Date Picker Dialog
                datePickerDialog = new DatePickerDialog(EditProfile.this,
                        new DatePickerDialog.OnDateSetListener() {

                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The picker gives monthOfYear 0-based, so the seventh month
                                // arrives as 6 and is stored as 7.
                                birthDay = dayOfMonth;
                                birthMonth = monthOfYear + 1;
                                birthYear = year;

                                // The text is written unpadded as day/month/year. This is the same
                                // shape the seeding parser reads and the save handler sends.
                                dobTextView.setText(new StringBuilder()
                                        .append(birthDay).append("/").append(birthMonth)
                                        .append("/").append(birthYear));
                            }
                        }, birthYear, birthMonth - 1, birthDay);
                datePickerDialog.show();
            }
        });


        editProfileButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Every tap reads the values back from the widgets, so edits made since onCreate
                // are the ones sent.
                firmName = firmTextView.getText().toString();
                firstName = firstNameField.getText().toString();
                lastName = lastNameField.getText().toString();
                address = addressField.getText().toString();
                aadharNumber = aadharField.getText().toString();
                panNumber = panField.getText().toString();
                pincode = pincodeField.getText().toString();
                city = cityField.getText().toString();
                email = emailField.getText().toString();
                middleName = middleNameField.getText().toString();

                String birthDate = dobTextView.getText().toString();
                // Dashes are replaced so the date is sent slash-separated, whether it still holds
                // the session value or a picked one.
                dateOfBirth = birthDate.replace("-", "/");

                EditText focusView;
                // The required fields are checked in this order: first name, last name, address,
                // email. Only the first empty one is reported, and it receives focus at the end.
                // Middle name, PAN, Aadhaar, pincode, city and date of birth may be left empty.
                if (firstName.length() == 0) {
                    BasePage.showMessage(EditProfile.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                    focusView = firstNameField;

                } else if (lastName.length() == 0) {
                    BasePage.showMessage(EditProfile.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                    focusView = lastNameField;
                } else if (address.length() == 0) {
                    BasePage.showMessage(EditProfile.this, getResources().getString(R.string.plsenteradres), R.drawable.error);
                    focusView = addressField;
                } else if (email.length() == 0) {
                    BasePage.showMessage(EditProfile.this, getResources().getString(R.string.plsenteremail), R.drawable.error);
                    focusView = emailField;
                } else {

                    // The state id is taken by indexing states with the spinner's selected
                    // position.
                    int stateId = states.get(stateSpinner.getSelectedItemPosition()).getStateId();
                    try {
                        // Without connectivity no request is made; a message is shown instead.
                        if (BasePage.isInternetAvailable(EditProfile.this)) {
                            // The listener runs after the request. It judges the outcome from
                            // MemberSession's status fields, not from the result string.
                            new EditProfileTask(EditProfile.this, new BalanceListener() {
                                @Override
                                public void onResult(String result) {

                                    // A status of "0" counts as success. Any other status only
                                    // shows the session's status message and leaves the session
                                    // values unchanged.
                                    if (MemberSession.getStatusCode().equals("0")) {

                                        AlertDialog.Builder builder = new AlertDialog.Builder(EditProfile.this);
                                        builder.setTitle(R.string.app_name);
                                        builder.setMessage(MemberSession.getStatusMessage());
                                        // OK closes this screen and opens MyProfile with a slide
                                        // transition.
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                finish();
                                                Intent intent = new Intent(EditProfile.this, MyProfile.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                            }

                                        });
                                        // Only these fields are written back. Firm name keeps its
                                        // previous session value.
                                        MemberSession.setFirstName(firstName);
                                        MemberSession.setLastName(lastName);
                                        MemberSession.setAddress(address);
                                        MemberSession.setAadharNo(aadharNumber);
                                        MemberSession.setPanNo(panNumber);
                                        MemberSession.setStateId(stateId);
                                        MemberSession.setPincode(pincode);
                                        MemberSession.setCity(city);
                                        MemberSession.setEmail(email);

                                        MemberSession.setDob(dateOfBirth);
                                        MemberSession.setMiddleName(middleName);

                                        // The dialog is shown only after the session is updated,
                                        // so a MyProfile opened from OK finds the new values
                                        // there.
                                        builder.show();
                                    } else {
                                        BasePage.showMessage(EditProfile.this, MemberSession.getStatusMessage(), R.drawable.error);
                                    }
                                }
                            }, firmName, firstName, lastName, address, city, aadharNumber, panNumber
                                    , pincode, "" + stateId, email, dateOfBirth, middleName).sendRequest("EditMyProfile");
                        } else {
                            BasePage.showMessage(EditProfile.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }

                    } catch (Exception ex) {
                        // An exception while building or sending the request is not rethrown. The
                        // handler installs CrashHandler as the default handler for uncaught
                        // exceptions and shows a generic error message.
                        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(EditProfile.this));
                        BasePage.showMessage(EditProfile.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                    // This point is reached only after validation passes; returning here skips the
                    // focus request below.
                    return;
                }
                // Every failing branch sets focusView, so the cursor moves to the field the
                // message named.
                focusView.requestFocus();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater menuInflater = getMenuInflater();
        // Members at or above rtMenuLevel get menu_rt; everyone else gets the sign-out menu.
        if (AppConfig.memberLevel >= AppConfig.rtMenuLevel) {
           menuInflater.inflate(R.menu.menu_rt, menu);
        } else {
           menuInflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle presses on the action bar menu items
        switch (menuItem.getItemId()) {
            case R.id.action_signout:
                signOut(this);
                break;
            case R.id.action_recharge_status:
                openRechargeStatus(this);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // BasePage.cleanUp runs on every pause, after the superclass pause.
        BasePage.cleanUp();
    }
}
