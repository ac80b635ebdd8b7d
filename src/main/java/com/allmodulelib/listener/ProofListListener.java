/*
 * The list is empty after a network error or a non-zero status code.
 */
package com.allmodulelib.listener;

import com.allmodulelib.model.ProofType;

import java.util.ArrayList;

/** Gets the ID-proof types once IdTypeListTask has them (the status code is in MemberSession). */
public interface ProofListListener {
    void onProofListLoaded(ArrayList<ProofType> proofTypes);
}
