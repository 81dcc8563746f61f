package com.teldenex.controls.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teldenex.corelib.R;

public class MaTextView extends TextView
{
	/**
	 * Code-only constructor; it skips load, so no custom font is applied here.
	 */
	public MaTextView( Context context )
	{
		super( context );
	}

	public MaTextView( Context context, AttributeSet attrs )
	{
		super( context, attrs );

		load( attrs, 0 );
	}

	public MaTextView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );

		load( attrs, defStyle );
	}

	/**
	 * Loads custom attributes from the attributeSet. R.styleable.MaTextView_font contains the desired font as specified in the styles.xml.
	 * 
	 * @param attributeSet the attributes from markup
	 * @param defStyle the default style
	 */
	protected void load( AttributeSet attributeSet, int defStyle )
	{
		// A defStyle of 0 from the two-argument constructor means no default style attribute.
		TypedArray typedArray = getContext().obtainStyledAttributes( attributeSet, R.styleable.MaTextView, defStyle, 0 );
		TypeFaces.loadTypeFace( getContext(), this, typedArray, R.styleable.MaTextView_font, R.styleable.MaTextView_android_textStyle );
		// Recycled after the font is applied, because the array is invalid afterwards.
		typedArray.recycle();
	}
}
