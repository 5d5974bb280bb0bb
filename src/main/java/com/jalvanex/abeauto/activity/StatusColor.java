/*
 * Three status levels, green, orange and red, with no fields or behaviour.
 */
package com.jalvanex.abeauto.activity;

enum StatusColor {

    GREEN(),

    ORANGE(),

    RED()
}
