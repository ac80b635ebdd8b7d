/*
 * Back-end stand-in (our own code, not the real service): the DMRCMN money-transfer operations
 * (DMRCMN_*) of AppService.asmx. They are RMG's operations (RmgOps) over DMRCMN's own senders and
 * banks: the requests name the sender by mobile (CM) and the beneficiary by its reference number
 * (RNO), and the sender's OTP also activates a new beneficiary.
 */
package backend;

import backend.RmgOps.Customer;
import backend.RmgOps.State;

final class DmrcmnOps {

    private DmrcmnOps() {
    }

    static void register(BackendServer s) {
        s.store().area(RmgOps.States.class, RmgOps.States::new).put("DMRCMN", seeded());
        s.on("DMRCMN_CustomerLogin", RmgOps::login);
        s.on("DMRCMN_ResendCOTP", RmgOps::resendCustomerOtp);
        s.on("DMRCMN_SubmitCOTP", RmgOps::verifyCustomer);
        s.on("DMRCMN_CustomerEnroll", RmgOps::enroll);
        s.on("DMRCMN_GetTransactionCharge", RmgOps::charge);
        s.on("DMRCMN_TransactionRequest", RmgOps::transaction);
        s.on("DMRCMN_DeleteBeneficiary", RmgOps::deleteBeneficiary);
        s.on("DMRCMN_ResendDBOTP", RmgOps::resendDeleteOtp);
        s.on("DMRCMN_SubmitDBOTP", RmgOps::submitDeleteOtp);
        s.on("DMRCMN_SubmitABOTP", RmgOps::submitAddOtp);
        s.on("DMRCMN_GetBankList", RmgOps::bankList);
        s.on("DMRCMN_AddBeneficiary", RmgOps::addBeneficiary);
    }

    /** DMRCMN's banks (no account verification) and senders. */
    private static State seeded() {
        State st = new State(3001, 8001);
        st.banks.add(new RmgOps.Bank(1, "STATE BANK OF INDIA", "SBIN0000001", 0));
        st.banks.add(new RmgOps.Bank(2, "HDFC BANK", "HDFC0000001", 0));
        st.banks.add(new RmgOps.Bank(3, "ICICI BANK", "ICIC0000001", 0));

        Customer s = st.customer("9123450001", "Ramesh", "Kumar", true);
        st.addRecipient(s, "Ravi Kumar", "9000000011", "30012345678", "SBIN0001234", st.bank(1), 1);
        st.addRecipient(s, "Amit Sharma", "9000000012", "50100012345678", "HDFC0000123", st.bank(2), 0);
        st.customer("9123450002", "Suresh", "Yadav", false);
        Customer off = st.customer("9123450003", "Gita", "Devi", true);
        off.imps = off.neft = 0;
        st.addRecipient(off, "Kamal Nath", "9000000013", "60012345678", "ICIC0000456", st.bank(3), 1);
        Customer located = st.customer("9123450004", "Mohan", "Lal", true);
        located.location = 1;
        st.addRecipient(located, "Priya Singh", "9000000014", "60012345679", "ICIC0000456", st.bank(3), 1);
        st.customer("9123450005", "Neha", "Jain", true);
        return st;
    }
}
