/*
 * Keeps the KYC form's entries in static fields, so they outlive the form's activity and stay for
 * the life of the process until clear runs. The form writes each value through its setter.
 * KycUploadTask reads every upload field through the getters, sends them in one request and calls
 * clear only after the service answers with status "0", so a failed upload leaves all of it for
 * another try. Every text field starts as the empty string and clear puts it back there, so an
 * entry never filled goes out as an empty value rather than being left out.
 */
package com.prinefen.session;

import com.allmodulelib.AppConfig;

/**
 * The KYC form's data: the documents (Base64 text and their type, "jpeg" or "pdf"), the ID proof
 * and the numbers. Kept until it is uploaded, so the form can be filled again when reopened.
 */
public class KycSession {

    /**
     * Sent as PROOF1 and PROOF1TYPE. Proof 2 goes as PROOF2 and PROOF2TYPE.
     */
    private static String proof1Data = "";
    private static String proof1Type = "";
    private static String proof1Name = "";
    private static String proof2Data = "";
    private static String proof2Type = "";
    private static String proof2Name = "";
    /**
     * Sent as PHOTO and PHOTOTYPE.
     */
    private static String customerPhoto = "";
    private static String customerPhotoType = "";
    private static String customerPhotoName = "";
    /**
     * The Aadhaar front and back images and the Form 60 image go as AADHAAR, AADHAARBACK and
     * FORM60, each with its matching TYPE key.
     */
    private static String aadhaarImage = "";
    private static String aadhaarImageType = "";
    private static String aadhaarBackImage = "";
    private static String aadhaarBackImageType = "";
    private static String form60Image = "";
    private static String form60ImageType = "";
    /**
     * Sent as IDTYPE, with the proof value as IDNO.
     */
    private static String proofTypeId = "";
    private static String proofValue = "";
    /**
     * Sent as PINPWD; ucn goes as UCN and aadhaarNo as AADHAARNO.
     */
    private static String pinPassword = "";
    private static String ucn = "";
    private static String aadhaarNo = "";
    /**
     * Starts at 0, the value clear restores.
     */
    private static int proofPosition;
    /**
     * Starts at AppConfig.KYC_NOT_FILLED, and clear resets it to that same status.
     */
    private static int kycStatus = AppConfig.KYC_NOT_FILLED;

    /**
     * The getters and setters store and return values as given, with no checks or copying. A null
     * set here stays null until clear.
     */
    public static String getProof1Data() {
        return proof1Data;
    }

    public static void setProof1Data(String proof1Data) {
        KycSession.proof1Data = proof1Data;
    }

    public static String getProof1Type() {
        return proof1Type;
    }

    public static void setProof1Type(String proof1Type) {
        KycSession.proof1Type = proof1Type;
    }

    public static String getProof1Name() {
        return proof1Name;
    }

    public static void setProof1Name(String proof1Name) {
        KycSession.proof1Name = proof1Name;
    }

    public static String getProof2Data() {
        return proof2Data;
    }

    public static void setProof2Data(String proof2Data) {
        KycSession.proof2Data = proof2Data;
    }

    public static String getProof2Type() {
        return proof2Type;
    }

    public static void setProof2Type(String proof2Type) {
        KycSession.proof2Type = proof2Type;
    }

    public static String getProof2Name() {
        return proof2Name;
    }

    public static void setProof2Name(String proof2Name) {
        KycSession.proof2Name = proof2Name;
    }

    public static String getCustomerPhoto() {
        return customerPhoto;
    }

    public static void setCustomerPhoto(String customerPhoto) {
        KycSession.customerPhoto = customerPhoto;
    }

    public static String getCustomerPhotoType() {
        return customerPhotoType;
    }

    public static void setCustomerPhotoType(String customerPhotoType) {
        KycSession.customerPhotoType = customerPhotoType;
    }

    public static String getCustomerPhotoName() {
        return customerPhotoName;
    }

    public static void setCustomerPhotoName(String customerPhotoName) {
        KycSession.customerPhotoName = customerPhotoName;
    }

    public static String getAadhaarImage() {
        return aadhaarImage;
    }

    public static void setAadhaarImage(String aadhaarImage) {
        KycSession.aadhaarImage = aadhaarImage;
    }

    public static String getAadhaarImageType() {
        return aadhaarImageType;
    }

    public static void setAadhaarImageType(String aadhaarImageType) {
        KycSession.aadhaarImageType = aadhaarImageType;
    }

    public static String getAadhaarBackImage() {
        return aadhaarBackImage;
    }

    public static void setAadhaarBackImage(String aadhaarBackImage) {
        KycSession.aadhaarBackImage = aadhaarBackImage;
    }

    public static String getAadhaarBackImageType() {
        return aadhaarBackImageType;
    }

    public static void setAadhaarBackImageType(String aadhaarBackImageType) {
        KycSession.aadhaarBackImageType = aadhaarBackImageType;
    }

    public static String getForm60Image() {
        return form60Image;
    }

    public static void setForm60Image(String form60Image) {
        KycSession.form60Image = form60Image;
    }

    public static String getForm60ImageType() {
        return form60ImageType;
    }

    public static void setForm60ImageType(String form60ImageType) {
        KycSession.form60ImageType = form60ImageType;
    }

    public static String getProofTypeId() {
        return proofTypeId;
    }

    public static void setProofTypeId(String proofTypeId) {
        KycSession.proofTypeId = proofTypeId;
    }

    public static String getProofValue() {
        return proofValue;
    }

    public static void setProofValue(String proofValue) {
        KycSession.proofValue = proofValue;
    }

    public static String getPinPassword() {
        return pinPassword;
    }

    public static void setPinPassword(String pinPassword) {
        KycSession.pinPassword = pinPassword;
    }

    public static String getUcn() {
        return ucn;
    }

    public static void setUcn(String ucn) {
        KycSession.ucn = ucn;
    }

    public static String getAadhaarNo() {
        return aadhaarNo;
    }

    public static void setAadhaarNo(String aadhaarNo) {
        KycSession.aadhaarNo = aadhaarNo;
    }

    public static int getProofPosition() {
        return proofPosition;
    }

    public static void setProofPosition(int proofPosition) {
        KycSession.proofPosition = proofPosition;
    }

    public static int getKycStatus() {
        return kycStatus;
    }

    public static void setKycStatus(int kycStatus) {
        KycSession.kycStatus = kycStatus;
    }

    /** Forgets the form's data (once it has been uploaded). */
    public static void clear() {
        // Chained assignments give a group of text fields the same empty string in one statement.
        // A field added to the class must be added here too, or it survives the clear.
        proof1Data = proof1Type = proof1Name = proof2Data = proof2Type = proof2Name = "";
        customerPhoto = customerPhotoType = customerPhotoName = aadhaarImage = aadhaarImageType = "";
        aadhaarBackImage = aadhaarBackImageType = form60Image = form60ImageType = "";
        proofTypeId = proofValue = pinPassword = ucn = aadhaarNo = "";
        // The two int fields also return to their starting values, so a cleared session matches a
        // fresh one.
        proofPosition = 0;
        kycStatus = AppConfig.KYC_NOT_FILLED;
    }
}
