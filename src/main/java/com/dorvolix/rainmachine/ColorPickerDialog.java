package com.dorvolix.rainmachine;

/**
 * Colour picker dialog. Its listener hands a picked colour back to the activity that opened it.
 */
public class ColorPickerDialog
{
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}
}
