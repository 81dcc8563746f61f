package com.teldenex.controls.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Typeface cache for the Ma* widgets. The font attribute names a font file in the app's assets,
 * such as "fonts/DejaVuSansMono.ttf"; each file is loaded once and shared by every view.
 */
public class TypeFaces
{
	private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

	/**
	 * Applies the font named at fontIndex with the text style at textStyleIndex. With no font name,
	 * or a name no asset holds, the view keeps its typeface. The array is only read, the caller
	 * recycles it.
	 */
	public static void loadTypeFace( Context context, TextView view, TypedArray typedArray, int fontIndex, int textStyleIndex )
	{
		String font = typedArray.getString( fontIndex );
		if ( font == null || font.length() == 0 )
		{
			return;
		}

		Typeface typeface;
		synchronized ( cache )
		{
			typeface = cache.get( font );
			if ( typeface == null )
			{
				try
				{
					typeface = Typeface.createFromAsset( context.getAssets(), font );
				}
				catch ( RuntimeException e )
				{
					// createFromAsset throws when the asset is missing
					return;
				}
				cache.put( font, typeface );
			}
		}

		view.setTypeface( typeface, typedArray.getInt( textStyleIndex, Typeface.NORMAL ) );
	}
}
