package com.teldenex.controls.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.teldenex.corelib.R;

public class MaRadioButton extends RadioButton
{
	public MaRadioButton( Context context, AttributeSet attrs )
	{
		super( context, attrs );

		load( attrs, 0 );
	}

	/**
	 * defStyle is passed on both to the superclass and to load, so the font lookup uses the same
	 * default style.
	 */
	public MaRadioButton( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );

		load( attrs, defStyle );
	}

	/**
	 * Loads custom attributes from the attributeSet. R.styleable.MaRadioButton_font contains the desired font as specified in the styles.xml.
	 * 
	 * @param attributeSet the attributes from markup
	 * @param defStyle the default style
	 */
	protected void load( AttributeSet attributeSet, int defStyle )
	{
		TypedArray typedArray = getContext().obtainStyledAttributes( attributeSet, R.styleable.MaRadioButton, defStyle, 0 );
		TypeFaces.loadTypeFace( getContext(), this, typedArray, R.styleable.MaRadioButton_font, R.styleable.MaRadioButton_android_textStyle );
		// Recycle last; loadTypeFace must have finished reading the array first.
		typedArray.recycle();
	}
}
