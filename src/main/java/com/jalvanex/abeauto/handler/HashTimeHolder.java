/*
 * Holds one parsed "hash|time" profile entry; time stays 0 when the entry has no time part.
 */
package com.jalvanex.abeauto.handler;

final class HashTimeHolder {
    public long time;
    public String hash;
    final AlertFragmentHandler handler;

    HashTimeHolder(AlertFragmentHandler aAlertFragmentHandler) {
        this.handler = aAlertFragmentHandler;
    }
}
