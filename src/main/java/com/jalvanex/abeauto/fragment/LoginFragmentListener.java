/*
 * Callbacks a LoginFragment host must implement; onAttach rejects any host that doesn't.
 */
package com.jalvanex.abeauto.fragment;

public interface LoginFragmentListener
{
    void onJustTryRequested();
    void onMailInscriptionRequested();
}
