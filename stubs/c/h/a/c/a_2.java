/*
 * Stand-in for a one-method listener of a third-party library that is not known (obfuscated c.h.a.c.a_2),
 * which no registry here serves. New_KYCUpload implements it and never registers it anywhere, so only
 * the interface is needed.
 */
package c.h.a.c;

import java.util.ArrayList;

public interface a_2 {
    void a(int code, ArrayList<String> values);
}
