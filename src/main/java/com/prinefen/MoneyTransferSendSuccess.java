/*
 * Receipt screen that fills its text views from TransferStore: a labelled transaction id, the
 * date, the amount and the first recipient's name. It also shows initials drawn from that name.
 * Back finishes the activity; Home also sends a local "goBack" broadcast before finishing.
 */
package com.prinefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinefen.model.TransferStore;

/**
 * Receipt screen. Every value comes from TransferStore's static state, so that state must be
 * filled before this activity starts.
 */
public class MoneyTransferSendSuccess extends AppCompatActivity {
    TextView detailView, timeView, amountView, nameView, initialsView;
    TextView backButton, homeButton;



    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.moneytransfer_success);

        detailView = findViewById(R.id.tv_PaySuccessDetail);
        timeView = findViewById(R.id.tv_PaySuccessTime);
        amountView = findViewById(R.id.tv_PaySuccessAmount);
        initialsView = findViewById(R.id.txt_profile);
        nameView = findViewById(R.id.tv_PaySuccessName);
        backButton = findViewById(R.id.btn_PaySuccessBack);
        homeButton = findViewById(R.id.btn_PaySuccessHome);

        String txnDetail = getResources().getString(R.string.paysuccess_txn_id) + ": " + TransferStore.getTrnId();

        detailView.setText(txnDetail);
        timeView.setText(TransferStore.getTransactionDate());
        amountView.setText(TransferStore.getAmount());
        nameView.setText(TransferStore.getRecipientList().get(0).getRecipientName());

        String name =TransferStore.getRecipientList().get(0).getRecipientName();
        StringBuilder shortNameBuilder = new StringBuilder();

        // Initials: first letter plus the letter after each whitespace
        if(name.contains(" ") ){
            if (null != name && !"".equals(name)) {
                shortNameBuilder.append(name.charAt(0));

                // The loop stops one short of the end so charAt(i + 1) stays in range. "Ab Cd"
                // gives "AC", and "A  B" with two spaces gives "A B", because the first space
                // appends the second space.
                for (int i = 0; i < name.length()-1; i++) {
                    if (Character.isWhitespace(name.charAt(i))) {
                        shortNameBuilder.append(name.charAt(i + 1));
                    }
                }
            }
        } else {
            // A name without a space yields only its first character.
            shortNameBuilder.append(name.charAt(0));
        }

        initialsView.setText(shortNameBuilder.toString());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed, which only finishes this activity.
                MoneyTransferSendSuccess.this.onBackPressed();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home broadcasts "goBack" locally to whatever receiver is registered for it, then
                // closes this screen.
                Intent intent = new Intent("goBack");
                LocalBroadcastManager.getInstance(MoneyTransferSendSuccess.this).sendBroadcast(intent);
                finish();
            }
        });

    }
}
