/*
 * A RadioGroup subclass that adds no behaviour and passes context and attributes straight through.
 */
package com.teldenex.controls.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class AmountSelector extends RadioGroup
{
	public AmountSelector(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

}
