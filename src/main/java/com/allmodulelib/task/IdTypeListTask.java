/*
 * Posts an EGIL request to Service.asmx. On status "0", each item of the STMSG array becomes a
 * ProofType, the proof-type table is rewritten with the same entries, and the list goes to the
 * listener. Status code and message are stored in MemberSession before the listener runs, so the
 * listener can tell success from failure. The listener is called exactly once per request.
 */
package com.allmodulelib.task;

import android.app.Activity;
import android.content.ContentValues;

import com.allmodulelib.AppController;
import com.allmodulelib.BasePage;
import com.allmodulelib.HelperLib.DatabaseHelper;
import com.allmodulelib.RequestXmlBuilder;
import com.allmodulelib.SoapRequest;
import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.listener.ProofListListener;
import com.allmodulelib.model.MemberSession;
import com.allmodulelib.model.ProofType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the service for the ID-proof types, keeps them in the local table (DatabaseHelper.TABLE_PROOF_TYPE)
 * and hands them to the listener. idKey and nameKey name the id and the name in each item of the reply.
 */
public class IdTypeListTask {

    private final Activity activity;
    private final ProofListListener listener;
    private final String idKey;
    private final String nameKey;

    public IdTypeListTask(Activity activity, ProofListListener listener, String idKey, String nameKey) {
        this.activity = activity;
        this.listener = listener;
        this.idKey = idKey;
        this.nameKey = nameKey;
    }

    public void sendRequest(final String operation) {
        BasePage.showProgress(activity);
        String body = BasePage.buildSoapRequest(RequestXmlBuilder.request("EGIL"), operation);
        SoapRequest request = new SoapRequest(ApiConfig.getBaseUrl() + "Service.asmx", body, response -> {
            BasePage.hideProgress();
            // Created before parsing so the listener never gets null; a parse error partway
            // through passes on the items read before it.
            ArrayList<ProofType> proofTypes = new ArrayList<>();
            try {
                JSONObject resp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                        .getJSONObject("MRRESP");
                MemberSession.setStatusCode(resp.getString("STCODE"));
                if (MemberSession.getStatusCode().equals("0")) {
                    JSONArray items = resp.getJSONArray("STMSG");
                    List<ContentValues> rows = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        ProofType proofType = new ProofType();
                        // getInt and getString throw when the key is missing, which sends control
                        // to the catch with status "1" and leaves the table as it was.
                        proofType.setId(item.getInt(idKey));
                        proofType.setName(item.getString(nameKey));
                        proofTypes.add(proofType);
                        ContentValues row = new ContentValues();
                        // The columns ID and ProofName hold the same values as the ProofType.
                        row.put("ID", proofType.getId());
                        row.put("ProofName", proofType.getName());
                        rows.add(row);
                    }
                    // The table is written only after every item has parsed, so a bad item stops
                    // the loop before the table is touched.
                    DatabaseHelper db = new DatabaseHelper(activity);
                    db.replaceAll(DatabaseHelper.TABLE_PROOF_TYPE, rows);
                    db.close();
                } else {
                    MemberSession.setStatusMessage(resp.getString("STMSG"));
                }
            } catch (Exception e) {
                MemberSession.setStatusCode("1");
                MemberSession.setStatusMessage(String.valueOf(e.getMessage()));
            }
            listener.onProofListLoaded(proofTypes);
        }, error -> {
            BasePage.hideProgress();
            MemberSession.setStatusCode("1");
            MemberSession.setStatusMessage(String.valueOf(error.getMessage()));
            // A network error always gives an empty list, status "1" and the error's message
            // ("null" as text when it has none).
            listener.onProofListLoaded(new ArrayList<>());
        });
        AppController.getInstance().addToRequestQueue(request, operation);
    }
}
