/*
 * Back-end stand-in (our own code, not the real service): the RDT money-transfer operations of
 * DMRService.asmx (RDT_*). They are RMG's operations (RmgOps) over RDT's own senders, except that
 * a charge or a transaction names the beneficiary by its reference number (RNO).
 */
package backend;

final class RdtOps {

    private RdtOps() {
    }

    static void register(BackendServer s) {
        RmgOps.register(s, "RDT");
    }
}
