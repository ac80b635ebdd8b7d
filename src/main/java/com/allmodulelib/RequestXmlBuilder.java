package com.allmodulelib;

import com.allmodulelib.model.MemberSession;

/**
 * Builds the &lt;MRREQ&gt; documents of the requests: REQTYPE, the member's MOBILENO and SMSPWD,
 * then the request's own fields, every value XML-escaped.
 */
public class RequestXmlBuilder {

    /** REQTYPE, MOBILENO, SMSPWD and then the (tag, value) pairs. */
    public static String request(String reqType, String... tagsAndValues) {
        StringBuilder xml = new StringBuilder("<MRREQ>");
        tag(xml, "REQTYPE", reqType);
        tag(xml, "MOBILENO", MemberSession.getMobileNo().trim());
        tag(xml, "SMSPWD", MemberSession.getSmsPassword().trim());
        for (int i = 0; i + 1 < tagsAndValues.length; i += 2) {
            tag(xml, tagsAndValues[i], tagsAndValues[i + 1]);
        }
        return xml.append("</MRREQ>").toString();
    }

    /** KYC upload (MKU): the member's code, then each document's number, image (Base64) and image type. */
    public static String buildRequest(String reqType, String memberCode, String panNo, String panImage, String panType,
                                      String aadharNo, String aadharImage, String aadharType, String aadharBackImage,
                                      String aadharBackType, String drivingNo, String drivingImage, String drivingType,
                                      String electionNo, String electionImage, String electionType, String gstNo,
                                      String gstImage, String gstType) {
        return request(reqType, "MCODE", memberCode, "PANNO", panNo, "PANIMG", panImage, "PANTYPE", panType,
                "AADHARNO", aadharNo, "AADHARIMG", aadharImage, "AADHARTYPE", aadharType,
                "AADHARBACKIMG", aadharBackImage, "AADHARBACKTYPE", aadharBackType,
                "DLNO", drivingNo, "DLIMG", drivingImage, "DLTYPE", drivingType,
                "VOTERNO", electionNo, "VOTERIMG", electionImage, "VOTERTYPE", electionType,
                "GSTNO", gstNo, "GSTIMG", gstImage, "GSTTYPE", gstType);
    }

    private static void tag(StringBuilder xml, String name, String value) {
        xml.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
    }

    public static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
