package com.ixveto;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.allmodulelib.AppConfig;
import com.allmodulelib.AppController;
import com.allmodulelib.BasePage;
import com.allmodulelib.RequestXmlBuilder;
import com.allmodulelib.SoapRequest;
import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.model.MemberSession;

import org.json.JSONObject;

/** Login with mobile number and password; fills the session and opens the home page. */
public class LoginEnquiryTab extends BasePage {

    private EditText mobileEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        mobileEdit = findViewById(R.id.login_mobile);
        passwordEdit = findViewById(R.id.login_password);
        Button login = findViewById(R.id.btn_login);
        login.setOnClickListener(v -> {
            String mobile = mobileEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            if (mobile.isEmpty()) {
                showMessage(this, "Please Enter Mobile Number", R.drawable.error);
            } else if (password.isEmpty()) {
                showMessage(this, "Please Enter Password", R.drawable.error);
            } else if (!isInternetAvailable(this)) {
                showMessage(this, getString(R.string.checkinternet), R.drawable.error);
            } else {
                login(mobile, password);
            }
        });
    }

    private void login(final String mobile, final String password) {
        showProgress(this);
        final String body = buildSoapRequest("<MRREQ><REQTYPE>LOGIN</REQTYPE><MOBILENO>" + RequestXmlBuilder.escape(mobile)
                + "</MOBILENO><SMSPWD>" + RequestXmlBuilder.escape(password) + "</SMSPWD></MRREQ>", "MemberLogin");
        SoapRequest request = new SoapRequest(ApiConfig.getBaseUrl() + "Service.asmx", body, response -> {
            hideProgress();
            try {
                JSONObject resp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                        .getJSONObject("MRRESP");
                if (!resp.getString("STCODE").equals("0")) {
                    showMessage(this, resp.getString("STMSG"), R.drawable.error);
                    return;
                }
                JSONObject m = resp.getJSONObject("STMSG");
                MemberSession.setMobileNo(mobile);
                MemberSession.setSmsPassword(password);
                MemberSession.setSmsPin(m.getString("SMSPIN"));
                MemberSession.setMemberCode(m.getString("MEMBERCODE"));
                MemberSession.setMemberName(m.getString("MEMBERNAME"));
                MemberSession.setFirmName(m.getString("FIRMNAME"));
                MemberSession.setFirstName(m.getString("FNAME"));
                MemberSession.setMiddleName(m.getString("MNAME"));
                MemberSession.setLastName(m.getString("LNAME"));
                MemberSession.setAddress(m.getString("ADDRESS"));
                MemberSession.setCity(m.getString("CITY"));
                MemberSession.setPincode(m.getString("PINCODE"));
                MemberSession.setStateId(Integer.parseInt(m.getString("STATEID")));
                MemberSession.setEmail(m.getString("EMAIL"));
                MemberSession.setDob(m.getString("DOB"));
                MemberSession.setPanNo(m.getString("PANNO"));
                MemberSession.setAadharNo(m.getString("AADHARNO"));
                MemberSession.setMemberType(m.getString("MEMBERTYPE"));
                MemberSession.setBalance(MemberSession.getWalletType() + "|" + m.getString("BALANCE"));
                AppConfig.memberType = Integer.parseInt(m.getString("MEMBERTYPE"));
                AppConfig.memberLevel = Integer.parseInt(m.getString("MEMBERLEVEL"));
                startActivity(new Intent(this, HomePage.class));
                finish();
            } catch (Exception e) {
                showMessage(this, getString(R.string.error_occured), R.drawable.error);
            }
        }, error -> {
            hideProgress();
            showMessage(this, getString(R.string.error_occured), R.drawable.error);
        });
        AppController.getInstance().addToRequestQueue(request, "MemberLogin");
    }
}
