/*
 * Two login outcomes; LoginState holds one, null until assigned.
 */
package com.jalvanex.abeauto.adapter;

public enum LoginStatus {
    UNKNOWN,
    EMAIL_NOT_VERIFIED
}
