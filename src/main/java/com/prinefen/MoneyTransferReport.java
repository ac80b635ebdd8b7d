package com.prinefen;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.allmodulelib.BasePage;
import com.allmodulelib.RequestXmlBuilder;
import com.allmodulelib.model.MemberSession;
import com.prinefen.model.TransferStore;
import com.prinefen.tasks.EkoRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The sender's transactions ("tag" extra "report", or "asd_inquiry" for the enquiry). Tapping a
 * transaction prints its receipt.
 */
public class MoneyTransferReport extends MoneyTransferHelper {

    EditText mobileInput;
    ListView reportList;
    JSONArray transactions = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneytransfer_report);
        setTitle("asd_inquiry".equals(getIntent().getStringExtra("tag")) ? R.string.ekomt_enquiry : R.string.ekomt_report);

        mobileInput = findViewById(R.id.mt_report_mobile);
        reportList = findViewById(R.id.mt_report_list);
        mobileInput.setText(TransferStore.getCustomerId());

        findViewById(R.id.mt_report_submit).setOnClickListener(v -> {
            String mobile = mobileInput.getText().toString().trim();
            if (mobile.length() != 10) {
                BasePage.showMessage(this, getString(R.string.mobilelength), R.drawable.error);
                return;
            }
            String xml = RequestXmlBuilder.request("ETL", "CM", mobile);
            EkoRequest.send(this, xml, "EKO_TransactionReport", resp -> {
                if (!MemberSession.getStatusCode().equals("0")) {
                    reportList.setAdapter(null);
                    BasePage.showMessage(this, MemberSession.getStatusMessage(), R.drawable.error);
                    return;
                }
                transactions = resp.getJSONArray("STMSG");
                ArrayList<String> rows = new ArrayList<>();
                for (int i = 0; i < transactions.length(); i++) {
                    JSONObject t = transactions.getJSONObject(i);
                    rows.add(t.getString("TRNID") + "  Rs " + t.getString("AMOUNT") + "  " + t.getString("STATUS") + "\n"
                            + t.getString("RNAME") + "  " + t.getString("MODE") + "  " + t.getString("DATE"));
                }
                reportList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
            });
        });

        reportList.setOnItemClickListener((parent, view, position, id) -> {
            JSONObject t = transactions.optJSONObject(position);
            printReceipt(this, t.optString("BANKREFNO"), t.optString("TRNID"), t.optString("SNAME"), t.optString("CM"),
                    t.optString("RNAME"), t.optString("IFSC"), t.optString("ACNO"), t.optString("AMOUNT"),
                    t.optString("DATE"), t.optString("STATUS"), t.optString("MODE"));
        });
    }
}
