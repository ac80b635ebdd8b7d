/*
 * RMG's add-beneficiary screen, set to the RDT operations and bank table.
 */
package com.solritra.rdtmoneytransfer;

import com.allmodulelib.HelperLib;
import com.solritra.rmgmoneytransfer.RMGAddRecipient;

/** RDT's add-beneficiary screen: RMG's screen with the RDT_* operations and RDT's own bank list. */
public class RDTAddRecipient extends RMGAddRecipient {

    public RDTAddRecipient() {
        // Set in the constructor, so both are in place before the activity's lifecycle starts.
        area = "RDT";
        bankTable = HelperLib.DatabaseHelper.RDT_BANK_TABLE;
    }
}
