package com.teldenex.controls.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.teldenex.corelib.R;

public class MaButton extends Button
{
	public MaButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		load(attrs, 0);
	}

	public MaButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		load(attrs, defStyle);
	}

	/**
	 * Loads custom attributes from the attributeSet. R.styleable.MaButton_font contains the desired font as specified in the styles.xml.
	 * 
	 * @param attributeSet the attributes from markup
	 * @param defStyle the default style
	 */
	protected void load(AttributeSet attributeSet, int defStyle)
	{
		// A defStyle of 0 means no default style attribute, and 0 as the last argument means no
		// fallback style resource.
		TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.MaButton, defStyle, 0);
		TypeFaces.loadTypeFace(getContext(), this, typedArray, R.styleable.MaButton_font, R.styleable.MaButton_android_textStyle);
		// Recycle only after the font is read; the array must not be used afterwards.
		typedArray.recycle();
	}
}
