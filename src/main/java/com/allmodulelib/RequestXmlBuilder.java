/*
 * Every builder ends in request, which writes the fixed header fields and then the caller's pairs
 * in the order given. The named builders only fix which tags a request type carries and in what
 * order. The overloads named buildRequest differ by argument count, so the compiler picks the
 * plain, mobile-only or KYC form. The result is the inner document that BasePage.buildSoapRequest
 * later escapes and wraps.
 */
package com.allmodulelib;

import com.allmodulelib.model.MemberSession;

/**
 * Builds the &lt;MRREQ&gt; documents of the requests: REQTYPE, the member's MOBILENO and SMSPWD,
 * then the request's own fields, every value XML-escaped.
 */
public class RequestXmlBuilder {

    /** REQTYPE, MOBILENO, SMSPWD and then the (tag, value) pairs. */
    public static String request(String reqType, String... tagsAndValues) {
        // Worked example: request("X", "CM", "98") gives MRREQ holding REQTYPE X, then MOBILENO
        // and SMSPWD with the member's trimmed values, then CM 98.
        StringBuilder xml = new StringBuilder("<MRREQ>");
        tag(xml, "REQTYPE", reqType);
        tag(xml, "MOBILENO", MemberSession.getMobileNo().trim());
        tag(xml, "SMSPWD", MemberSession.getSmsPassword().trim());
        // Pairs are read two at a time, and a trailing tag with no value fails i + 1 < length and
        // is dropped. For example, ("CM", "98", "OTP") writes only CM.
        for (int i = 0; i + 1 < tagsAndValues.length; i += 2) {
            tag(xml, tagsAndValues[i], tagsAndValues[i + 1]);
        }
        return xml.append("</MRREQ>").toString();
    }

    // Money transfer (RMG_* operations). CM is the sender's (customer's) mobile, CNO the sender's
    // customer number, RID a beneficiary's id and RNO its reference number.

    /** Only the request type and the member. */
    public static String buildRequest(String reqType) {
        return request(reqType);
    }

    public static String buildMobileXml(String reqType, String customerMobile) {
        return request(reqType, "CM", customerMobile);
    }

    public static String buildVerifyXml(String reqType, String customerMobile, String otp) {
        return request(reqType, "CM", customerMobile, "OTP", otp);
    }

    public static String buildEnrollXml(String reqType, String customerMobile, String firstName, String lastName,
                                        String address1, String address2, String address3, String pincode,
                                        String city, String state) {
        // Tags follow the parameter order, and a null field becomes an empty element.
        return request(reqType, "CM", customerMobile, "FNAME", firstName, "LNAME", lastName, "AD1", address1,
                "AD2", address2, "AD3", address3, "PC", pincode, "CITY", city, "STATE", state);
    }

    /** Charge and transaction: mode 1 = IMPS, 2 = NEFT; LG, LT, GAC = longitude, latitude, accuracy ("" when none). */
    public static String buildTransactionXml(String reqType, String amount, int mode, String customerNo,
                                             String recipientId, String longitude, String latitude, String accuracy) {
        // The int mode is written as its digits, so mode 2 gives MODE holding the text 2. The
        // location values go in as given.
        return request(reqType, "CNO", customerNo, "RID", recipientId, "AMT", amount, "MODE", String.valueOf(mode),
                "LG", longitude, "LT", latitude, "GAC", accuracy);
    }

    public static String buildRecipientXml(String reqType, String customerNo, String recipientId) {
        return request(reqType, "CNO", customerNo, "RID", recipientId);
    }

    public static String buildSubmitOtpXml(String reqType, String customerNo, String recipientId, String otp) {
        return request(reqType, "CNO", customerNo, "RID", recipientId, "OTP", otp);
    }

    public static String buildOtpRequest(String reqType, String customerMobile, String referenceNo, String otp) {
        return request(reqType, "CM", customerMobile, "RNO", referenceNo, "OTP", otp);
    }

    /** Account verification of a beneficiary-to-be. */
    public static String buildVerifyRequest(String reqType, String customerMobile, String name, int bankId,
                                            String accountNo, String ifsc, String mobile) {
        // The parameter order here is name, bankId, accountNo, ifsc, mobile, while
        // buildAddBeneficiaryRequest takes name, mobile, accountNo, ifsc, bankId. Swapping the
        // String arguments between the two still compiles but sends the wrong fields.
        return request(reqType, "CM", customerMobile, "RNM", name, "BKID", String.valueOf(bankId), "ACNO", accountNo,
                "IFSC", ifsc, "RMNO", mobile);
    }

    public static String buildAddBeneficiaryRequest(String reqType, String customerMobile, String name, String mobile,
                                                    String accountNo, String ifsc, int bankId) {
        // The same fields as the verify request in a different tag order: RMNO comes before ACNO,
        // and BKID comes last.
        return request(reqType, "CM", customerMobile, "RNM", name, "RMNO", mobile, "ACNO", accountNo, "IFSC", ifsc,
                "BKID", String.valueOf(bankId));
    }

    // Money transfer, RDT_* operations: the same requests under the names RDTMTSend calls, but a
    // transaction names the beneficiary by its reference number RNO.

    public static String buildRequest(String reqType, String customerMobile) {
        // Chosen over buildRequest(String) when a mobile is passed; the document is exactly that
        // of buildMobileXml.
        return buildMobileXml(reqType, customerMobile);
    }

    public static String buildVerifyRequest(String reqType, String customerMobile, String otp) {
        return buildVerifyXml(reqType, customerMobile, otp);
    }

    public static String buildEnrollRequest(String reqType, String customerMobile, String firstName, String lastName,
                                            String address1, String address2, String address3, String pincode,
                                            String city, String state) {
        return buildEnrollXml(reqType, customerMobile, firstName, lastName, address1, address2, address3, pincode,
                city, state);
    }

    public static String buildTransactionRequest(String reqType, String amount, int mode, String customerNo,
                                                 String recipientNo, String longitude, String latitude, String accuracy) {
        // The one RDT builder that doesn't delegate: it writes RNO where buildTransactionXml
        // writes RID, with the same other fields in the same order.
        return request(reqType, "CNO", customerNo, "RNO", recipientNo, "AMT", amount, "MODE", String.valueOf(mode),
                "LG", longitude, "LT", latitude, "GAC", accuracy);
    }

    public static String buildOtpSubmitRequest(String reqType, String customerNo, String recipientId, String otp) {
        // Delegates, so the beneficiary still goes out under the RID tag.
        return buildSubmitOtpXml(reqType, customerNo, recipientId, otp);
    }

    public static String buildOtpResendRequest(String reqType, String customerNo, String recipientId) {
        // Also writes RID, through buildRecipientXml.
        return buildRecipientXml(reqType, customerNo, recipientId);
    }

    /** KYC upload (MKU): the member's code, then each document's number, image (Base64) and image type. */
    public static String buildRequest(String reqType, String memberCode, String panNo, String panImage, String panType,
                                      String aadharNo, String aadharImage, String aadharType, String aadharBackImage,
                                      String aadharBackType, String drivingNo, String drivingImage, String drivingType,
                                      String electionNo, String electionImage, String electionType, String gstNo,
                                      String gstImage, String gstType) {
        // Nineteen positional String parameters. The tags keep the order number, image, type for
        // each document, with AADHARBACKIMG and AADHARBACKTYPE after the AADHAR triple. A document
        // passed as null becomes empty elements.
        return request(reqType, "MCODE", memberCode, "PANNO", panNo, "PANIMG", panImage, "PANTYPE", panType,
                "AADHARNO", aadharNo, "AADHARIMG", aadharImage, "AADHARTYPE", aadharType,
                "AADHARBACKIMG", aadharBackImage, "AADHARBACKTYPE", aadharBackType,
                "DLNO", drivingNo, "DLIMG", drivingImage, "DLTYPE", drivingType,
                "VOTERNO", electionNo, "VOTERIMG", electionImage, "VOTERTYPE", electionType,
                "GSTNO", gstNo, "GSTIMG", gstImage, "GSTTYPE", gstType);
    }

    private static void tag(StringBuilder xml, String name, String value) {
        // Only the value is escaped; tag names are written as given, so they must already be valid
        // XML names.
        xml.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
    }

    public static String escape(String value) {
        if (value == null) {
            return "";
        }
        // & is replaced first, because replacing it later would escape the & of each new entity
        // again, turning "<" into "&amp;lt;". For example, a<b&c gives a&lt;b&amp;c, and null
        // gives no text at all.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
