/*
 * An empty final class that declares no fields or methods.
 */
package com.jalvanex.abeauto;

public final class AbeAutoMain {}
