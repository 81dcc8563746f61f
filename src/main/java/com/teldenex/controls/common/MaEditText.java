package com.teldenex.controls.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.teldenex.corelib.R;

public class MaEditText extends EditText
{
	public MaEditText(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);

		load(attrs, defStyle);
	}

	/**
	 * Used for layout inflation; passes 0, so only markup and theme values apply.
	 */
	public MaEditText(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);

		load(attrs, 0);
	}

	/**
	 * Loads custom attributes from the attributeSet. R.styleable.MaEditText_font contains the desired font as specified in the styles.xml.
	 * 
	 * @param attributeSet the attributes from markup
	 * @param defStyle the default style
	 */
	protected void load(AttributeSet attributeSet, int defStyle)
	{
		TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.MaEditText, defStyle, 0);
		TypeFaces.loadTypeFace(getContext(), this, typedArray, R.styleable.MaEditText_font, R.styleable.MaEditText_android_textStyle);
		// Runs after loadTypeFace has finished reading, since the array is reused once recycled.
		typedArray.recycle();
	}
}
