/*
 * Returns the selected color for a page, cycling through `selectedColors` by index modulo its
 * length.
 */
package com.jalvanex.abeauto.view;

final class ColorPalette implements ColorProvider {

	int[] selectedColors;
	int[] dividerColors;

	ColorPalette() {
	}

	@Override
	public final int getColor(int page) {
		return selectedColors[page % selectedColors.length];
	}
}
