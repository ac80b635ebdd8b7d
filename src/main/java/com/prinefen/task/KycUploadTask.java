/*
 * Builds the KYC request from KycSession and TransferStore, posts it through EkoRequest and hands
 * the resulting status code to the listener. The same fields go out for both operations; only the
 * request type differs, and it is picked from the operation name.
 */
package com.prinefen.task;

import android.app.Activity;

import com.allmodulelib.RequestXmlBuilder;
import com.allmodulelib.listener.BalanceListener;
import com.allmodulelib.model.MemberSession;
import com.prinefen.model.TransferStore;
import com.prinefen.session.KycSession;
import com.prinefen.tasks.EkoRequest;

/**
 * Sends the KYC form's data (KycSession) for TransferStore's sender: as the sender's KYC upload
 * (EKO_KYCUpload), or with the sender's name as a new sender's registration (EKO_SenderRegistration).
 * Once the service has it, KycSession is cleared. The status is in MemberSession.
 */
public class KycUploadTask {

    private final Activity activity;
    private final BalanceListener listener;

    public KycUploadTask(Activity activity, BalanceListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void sendRequest(String operation) {
        // Exactly "EKO_SenderRegistration" gives "ESR". Any other operation, such as
        // "EKO_KYCUpload", gives "EKU".
        String xml = RequestXmlBuilder.request(operation.equals("EKO_SenderRegistration") ? "ESR" : "EKU",
                "CM", TransferStore.getCustomerId(), "NAME", TransferStore.getSenderName(),
                "IDTYPE", KycSession.getProofTypeId(), "IDNO", KycSession.getProofValue(),
                "PINPWD", KycSession.getPinPassword(), "UCN", KycSession.getUcn(), "AADHAARNO", KycSession.getAadhaarNo(),
                "PROOF1", KycSession.getProof1Data(), "PROOF1TYPE", KycSession.getProof1Type(),
                "PROOF2", KycSession.getProof2Data(), "PROOF2TYPE", KycSession.getProof2Type(),
                "PHOTO", KycSession.getCustomerPhoto(), "PHOTOTYPE", KycSession.getCustomerPhotoType(),
                "AADHAAR", KycSession.getAadhaarImage(), "AADHAARTYPE", KycSession.getAadhaarImageType(),
                "AADHAARBACK", KycSession.getAadhaarBackImage(), "AADHAARBACKTYPE", KycSession.getAadhaarBackImageType(),
                "FORM60", KycSession.getForm60Image(), "FORM60TYPE", KycSession.getForm60ImageType());
        EkoRequest.send(activity, xml, operation, resp -> {
            if (MemberSession.getStatusCode().equals("0")) {
                // Cleared only on "0", so after an error the form keeps its data for another try.
                KycSession.clear();
            }
            // Called on every outcome. After a network or parse failure, EkoRequest has already
            // put "1" there.
            listener.onResult(MemberSession.getStatusCode());
        });
    }
}
