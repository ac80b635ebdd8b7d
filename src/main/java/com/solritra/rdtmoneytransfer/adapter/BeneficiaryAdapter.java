/*
 * Maps the names RDTMTSend calls onto RMG's list methods and switches the list's operations to
 * RDT.
 */
package com.solritra.rdtmoneytransfer.adapter;

import com.solritra.rdtmoneytransfer.RDTMTSend;

/** RDT's beneficiary list: RMG's list with the RDT_* operations, under the names RDTMTSend calls. */
public class BeneficiaryAdapter extends com.solritra.rmgmoneytransfer.adapter.BeneficiaryAdapter {

    public BeneficiaryAdapter(RDTMTSend screen) {
        super(screen);
        // Setting it after super works because area is read only when a click builds a request.
        area = "RDT";
    }

    public void update() {
        notifyDataSetChanged();
    }

    public void reset() {
        resetPage();
    }

    public void loadPage(int page) {
        setPage(page);
    }

    public void notifyItems() {
        notifyItemsAdded();
    }
}
