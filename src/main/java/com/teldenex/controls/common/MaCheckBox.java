package com.teldenex.controls.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.teldenex.corelib.R;

public class MaCheckBox extends CheckBox
{
	/**
	 * Used for layout inflation, with no default style attribute.
	 */
	public MaCheckBox( Context context, AttributeSet attrs )
	{
		super( context, attrs );

		load( attrs, 0 );
	}

	public MaCheckBox( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );

		load( attrs, defStyle );
	}

	/**
	 * Loads custom attributes from the attributeSet. R.styleable.MaCheckBox_font contains the desired font as specified in the styles.xml.
	 * 
	 * @param attributeSet the attributes from markup
	 * @param defStyle the default style
	 */
	protected void load( AttributeSet attributeSet, int defStyle )
	{
		TypedArray typedArray = getContext().obtainStyledAttributes( attributeSet, R.styleable.MaTextView, defStyle, 0 );
		// The font is read before recycling, because a recycled TypedArray must not be read.
		TypeFaces.loadTypeFace( getContext(), this, typedArray, R.styleable.MaCheckBox_font, R.styleable.MaCheckBox_android_textStyle );
		typedArray.recycle();
	}
}
