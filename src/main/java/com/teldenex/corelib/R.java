package com.teldenex.corelib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	public static final class attr {
		public static final int animation = 0x7f0100d0;
		public static final int delayMillis = 0x7f0100cf;
		public static final int firstButtonBackground = 0x7f01010c;
		public static final int font = 0x7f010002;
		public static final int inner_circle_arc_override = 0x7f0100c8;
		public static final int inner_circle_bgcolor = 0x7f0100c5;
		public static final int inner_circle_color = 0x7f0100c6;
		public static final int inner_circle_distance = 0x7f0100cc;
		public static final int inner_circle_multiple_color = 0x7f0100c7;
		public static final int inner_circle_second_color = 0x7f0100c9;
		public static final int inner_circle_third_color = 0x7f0100ca;
		public static final int inner_circle_visibility = 0x7f0100cd;
		public static final int inner_circle_width = 0x7f0100cb;
		public static final int inner_subtitle = 0x7f0100ae;
		public static final int inner_subtitle_color = 0x7f0100af;
		public static final int inner_subtitle_single_line = 0x7f0100b2;
		public static final int inner_subtitle_text_size = 0x7f0100b0;
		public static final int inner_subtitle_word_wrap = 0x7f0100b3;
		public static final int inner_title = 0x7f0100aa;
		public static final int inner_title_color = 0x7f0100ab;
		public static final int inner_title_text_size = 0x7f0100ac;
		public static final int innersubtitle_visibility = 0x7f0100b1;
		public static final int innertitle_visibility = 0x7f0100ad;
		public static final int lastButtonBackground = 0x7f01010d;
		public static final int leftButtonBckg = 0x7f01009c;
		public static final int leftMiddleButtonBckg = 0x7f01009d;
		public static final int middleButtonBackground = 0x7f01010e;
		public static final int outer_circle_arc_override = 0x7f0100bf;
		public static final int outer_circle_bgcolor = 0x7f0100bc;
		public static final int outer_circle_color = 0x7f0100bd;
		public static final int outer_circle_distance = 0x7f0100c3;
		public static final int outer_circle_multiple_color = 0x7f0100be;
		public static final int outer_circle_second_color = 0x7f0100c0;
		public static final int outer_circle_third_color = 0x7f0100c1;
		public static final int outer_circle_visibility = 0x7f0100c4;
		public static final int outer_circle_width = 0x7f0100c2;
		public static final int progress_arc_bgcolor = 0x7f0100b4;
		public static final int progress_arc_color = 0x7f0100b5;
		public static final int progress_arc_multiple_color = 0x7f0100b6;
		public static final int progress_arc_second_color = 0x7f0100b8;
		public static final int progress_arc_third_color = 0x7f0100b9;
		public static final int progress_arc_visibility = 0x7f0100bb;
		public static final int progress_arc_width = 0x7f0100ba;
		public static final int progress_arcs_override = 0x7f0100b7;
		public static final int rightMiddleButtonBckg = 0x7f01009e;
		public static final int righthButtonBckg = 0x7f01009f;
		public static final int spinSpeed = 0x7f0100ce;
		public static final int title_text_size = 0x7f0100a8;
		public static final int top_title = 0x7f0100a6;
		public static final int top_title_color = 0x7f0100a7;
		public static final int toptitle_visibility = 0x7f0100a9;
		public static final int uniqueButtonBackground = 0x7f01010f;
	}
	public static final class color {
		public static final int background_gray = 0x7f0d000b;
		public static final int black = 0x7f0d000f;
		public static final int bold_secondary_gray = 0x7f0d0010;
		public static final int bright_green = 0x7f0d0017;
		public static final int chart_bar_gray = 0x7f0d001b;
		public static final int chart_selected_blue = 0x7f0d001c;
		public static final int custom_gold = 0x7f0d0027;
		public static final int custom_gray = 0x7f0d0028;
		public static final int custom_green = 0x7f0d0029;
		public static final int custom_light_blue = 0x7f0d002a;
		public static final int custom_light_gray = 0x7f0d002b;
		public static final int custom_sky_blue = 0x7f0d002c;
		public static final int custom_translucent = 0x7f0d002d;
		public static final int dark_green = 0x7f0d002e;
		public static final int dark_red = 0x7f0d002f;
		public static final int dark_yellow = 0x7f0d0030;
		public static final int light_green = 0x7f0d0051;
		public static final int light_red = 0x7f0d0052;
		public static final int light_yellow = 0x7f0d0053;
		public static final int magenta = 0x7f0d0054;
		public static final int radio_color_selector = 0x7f0d00b6;
		public static final int tesco_blue = 0x7f0d008a;
		public static final int tesco_gray = 0x7f0d008b;
		public static final int tesco_gray_table_border = 0x7f0d008c;
		public static final int tesco_gray_table_divider = 0x7f0d008d;
		public static final int tesco_header_blue = 0x7f0d008e;
		public static final int tesco_light_gray_shadow = 0x7f0d008f;
		public static final int tesco_light_gray_smoke = 0x7f0d0090;
		public static final int tesco_red = 0x7f0d0091;
		public static final int white = 0x7f0d00a7;
		public static final int whitesmoke = 0x7f0d00a8;
	}
	public static final class drawable {
		public static final int flash_off_white = 0x7f020099;
		public static final int flash_white = 0x7f02009a;
		public static final int ic_launcher = 0x7f0200df;
		public static final int seg_left_blue = 0x7f02011f;
		public static final int seg_left_white = 0x7f020120;
		public static final int seg_middle_blue = 0x7f020121;
		public static final int seg_middle_white = 0x7f020122;
		public static final int seg_right_blue = 0x7f020123;
		public static final int seg_right_white = 0x7f020124;
		public static final int segmented_button = 0x7f020125;
		public static final int segmented_button_left = 0x7f020126;
		public static final int segmented_button_middle = 0x7f020127;
		public static final int segmented_button_right = 0x7f020128;
		public static final int voucher_scan_area = 0x7f020138;
	}
	public static final class id {
		public static final int action_settings = 0x7f0e01f8;
		public static final int camera_preview = 0x7f0e007f;
		public static final int cancel_button = 0x7f0e0081;
		public static final int capture_button = 0x7f0e0082;
		public static final int flash_iv = 0x7f0e0080;
		public static final int gone = 0x7f0e0015;
		public static final int invisible = 0x7f0e0016;
		public static final int visible = 0x7f0e0017;
		public static final int voucher_scan_area = 0x7f0e01f7;
	}
	public static final class layout {
		public static final int activity_camera = 0x7f03001b;
	}
	public static final class menu {
		public static final int camera = 0x7f0f0000;
	}
	public static final class string {
		public static final int action_settings = 0x7f060190;
		public static final int app_name = 0x7f060194;
		public static final int cancel = 0x7f06006b;
		public static final int capture = 0x7f060199;
		public static final int image_view_desc = 0x7f0601a0;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f0a000b;
		public static final int AppTheme = 0x7f0a000c;
		public static final int camera_button_left = 0x7f0a0183;
		public static final int camera_button_right = 0x7f0a0184;
	}
	public static final class styleable {
		/**
		 * Attributes that can be used with a ButtonBar.
		 * @see #ButtonBar_android_orientation
		 * @see #ButtonBar_leftButtonBckg
		 * @see #ButtonBar_leftMiddleButtonBckg
		 * @see #ButtonBar_rightMiddleButtonBckg
		 * @see #ButtonBar_righthButtonBckg
		 */
		public static final int[] ButtonBar = {
			0x010100c4, 0x7f01009c, 0x7f01009d, 0x7f01009e,
			0x7f01009f
		};
		/**
		 * <p>This symbol is the offset where the {@link android.R.attr#orientation}
		 * attribute's value can be found in the {@link #ButtonBar} array.
		 * @attr name android:orientation
		 */
		public static final int ButtonBar_android_orientation = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#leftButtonBckg}
		 * attribute's value can be found in the {@link #ButtonBar} array.
		 * @attr name com.teldenex.corelib:leftButtonBckg
		 */
		public static final int ButtonBar_leftButtonBckg = 1;
		/**
		 * <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#leftMiddleButtonBckg}
		 * attribute's value can be found in the {@link #ButtonBar} array.
		 * @attr name com.teldenex.corelib:leftMiddleButtonBckg
		 */
		public static final int ButtonBar_leftMiddleButtonBckg = 2;
		/**
		 * <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#rightMiddleButtonBckg}
		 * attribute's value can be found in the {@link #ButtonBar} array.
		 * @attr name com.teldenex.corelib:rightMiddleButtonBckg
		 */
		public static final int ButtonBar_rightMiddleButtonBckg = 3;
		/**
		 * <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#righthButtonBckg}
		 * attribute's value can be found in the {@link #ButtonBar} array.
		 * @attr name com.teldenex.corelib:righthButtonBckg
		 */
		public static final int ButtonBar_righthButtonBckg = 4;
		/**
		 Attributes for CircularUsageGauge
		 @see #CircularUsageGauge_animation
		 @see #CircularUsageGauge_delayMillis
		 @see #CircularUsageGauge_inner_circle_arc_override
		 @see #CircularUsageGauge_inner_circle_bgcolor
		 @see #CircularUsageGauge_inner_circle_color
		 @see #CircularUsageGauge_inner_circle_distance
		 @see #CircularUsageGauge_inner_circle_multiple_color
		 @see #CircularUsageGauge_inner_circle_second_color
		 @see #CircularUsageGauge_inner_circle_third_color
		 @see #CircularUsageGauge_inner_circle_visibility
		 @see #CircularUsageGauge_inner_circle_width
		 @see #CircularUsageGauge_inner_subtitle
		 @see #CircularUsageGauge_inner_subtitle_color
		 @see #CircularUsageGauge_inner_subtitle_single_line
		 @see #CircularUsageGauge_inner_subtitle_text_size
		 @see #CircularUsageGauge_inner_subtitle_word_wrap
		 @see #CircularUsageGauge_inner_title
		 @see #CircularUsageGauge_inner_title_color
		 @see #CircularUsageGauge_inner_title_text_size
		 @see #CircularUsageGauge_innersubtitle_visibility
		 @see #CircularUsageGauge_innertitle_visibility
		 @see #CircularUsageGauge_outer_circle_arc_override
		 @see #CircularUsageGauge_outer_circle_bgcolor
		 @see #CircularUsageGauge_outer_circle_color
		 @see #CircularUsageGauge_outer_circle_distance
		 @see #CircularUsageGauge_outer_circle_multiple_color
		 @see #CircularUsageGauge_outer_circle_second_color
		 @see #CircularUsageGauge_outer_circle_third_color
		 @see #CircularUsageGauge_outer_circle_visibility
		 @see #CircularUsageGauge_outer_circle_width
		 @see #CircularUsageGauge_progress_arc_bgcolor
		 @see #CircularUsageGauge_progress_arc_color
		 @see #CircularUsageGauge_progress_arc_multiple_color
		 @see #CircularUsageGauge_progress_arc_second_color
		 @see #CircularUsageGauge_progress_arc_third_color
		 @see #CircularUsageGauge_progress_arc_visibility
		 @see #CircularUsageGauge_progress_arc_width
		 @see #CircularUsageGauge_progress_arcs_override
		 @see #CircularUsageGauge_spinSpeed
		 @see #CircularUsageGauge_title_text_size
		 @see #CircularUsageGauge_top_title
		 @see #CircularUsageGauge_top_title_color
		 @see #CircularUsageGauge_toptitle_visibility
		*/
		public static final int[] CircularUsageGauge = {
			0x7f0100a6, 0x7f0100a7, 0x7f0100a8, 0x7f0100a9,
			0x7f0100aa, 0x7f0100ab, 0x7f0100ac, 0x7f0100ad,
			0x7f0100ae, 0x7f0100af, 0x7f0100b0, 0x7f0100b1,
			0x7f0100b2, 0x7f0100b3, 0x7f0100b4, 0x7f0100b5,
			0x7f0100b6, 0x7f0100b7, 0x7f0100b8, 0x7f0100b9,
			0x7f0100ba, 0x7f0100bb, 0x7f0100bc, 0x7f0100bd,
			0x7f0100be, 0x7f0100bf, 0x7f0100c0, 0x7f0100c1,
			0x7f0100c2, 0x7f0100c3, 0x7f0100c4, 0x7f0100c5,
			0x7f0100c6, 0x7f0100c7, 0x7f0100c8, 0x7f0100c9,
			0x7f0100ca, 0x7f0100cb, 0x7f0100cc, 0x7f0100cd,
			0x7f0100ce, 0x7f0100cf, 0x7f0100d0
		};
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#animation}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:animation
		*/
		public static final int CircularUsageGauge_animation = 42;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#delayMillis}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:delayMillis
		*/
		public static final int CircularUsageGauge_delayMillis = 41;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#inner_circle_arc_override}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:inner_circle_arc_override
		*/
		public static final int CircularUsageGauge_inner_circle_arc_override = 34;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#inner_circle_bgcolor}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:inner_circle_bgcolor
		*/
		public static final int CircularUsageGauge_inner_circle_bgcolor = 31;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#inner_circle_color}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:inner_circle_color
		*/
		public static final int CircularUsageGauge_inner_circle_color = 32;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#inner_circle_distance}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:inner_circle_distance
		*/
		public static final int CircularUsageGauge_inner_circle_distance = 38;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#inner_circle_multiple_color}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:inner_circle_multiple_color
		*/
		public static final int CircularUsageGauge_inner_circle_multiple_color = 33;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#inner_circle_second_color}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:inner_circle_second_color
		*/
		public static final int CircularUsageGauge_inner_circle_second_color = 35;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#inner_circle_third_color}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:inner_circle_third_color
		*/
		public static final int CircularUsageGauge_inner_circle_third_color = 36;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#inner_circle_visibility}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:inner_circle_visibility
		*/
		public static final int CircularUsageGauge_inner_circle_visibility = 39;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#inner_circle_width}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:inner_circle_width
		*/
		public static final int CircularUsageGauge_inner_circle_width = 37;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#inner_subtitle}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:inner_subtitle
		*/
		public static final int CircularUsageGauge_inner_subtitle = 8;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#inner_subtitle_color}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:inner_subtitle_color
		*/
		public static final int CircularUsageGauge_inner_subtitle_color = 9;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#inner_subtitle_text_size}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:inner_subtitle_text_size
		*/
		public static final int CircularUsageGauge_inner_subtitle_text_size = 10;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#inner_subtitle_single_line}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:inner_subtitle_single_line
		*/
		public static final int CircularUsageGauge_inner_subtitle_single_line = 12;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#inner_subtitle_word_wrap}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:inner_subtitle_word_wrap
		*/
		public static final int CircularUsageGauge_inner_subtitle_word_wrap = 13;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#inner_title}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:inner_title
		*/
		public static final int CircularUsageGauge_inner_title = 4;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#inner_title_color}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:inner_title_color
		*/
		public static final int CircularUsageGauge_inner_title_color = 5;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#inner_title_text_size}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:inner_title_text_size
		*/
		public static final int CircularUsageGauge_inner_title_text_size = 6;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#innersubtitle_visibility}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:innersubtitle_visibility
		*/
		public static final int CircularUsageGauge_innersubtitle_visibility = 11;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#innertitle_visibility}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:innertitle_visibility
		*/
		public static final int CircularUsageGauge_innertitle_visibility = 7;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#outer_circle_arc_override}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:outer_circle_arc_override
		*/
		public static final int CircularUsageGauge_outer_circle_arc_override = 25;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#outer_circle_bgcolor}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:outer_circle_bgcolor
		*/
		public static final int CircularUsageGauge_outer_circle_bgcolor = 22;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#outer_circle_color}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:outer_circle_color
		*/
		public static final int CircularUsageGauge_outer_circle_color = 23;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#outer_circle_distance}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:outer_circle_distance
		*/
		public static final int CircularUsageGauge_outer_circle_distance = 29;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#outer_circle_multiple_color}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:outer_circle_multiple_color
		*/
		public static final int CircularUsageGauge_outer_circle_multiple_color = 24;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#outer_circle_second_color}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:outer_circle_second_color
		*/
		public static final int CircularUsageGauge_outer_circle_second_color = 26;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#outer_circle_third_color}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:outer_circle_third_color
		*/
		public static final int CircularUsageGauge_outer_circle_third_color = 27;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#outer_circle_width}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:outer_circle_width
		*/
		public static final int CircularUsageGauge_outer_circle_width = 28;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#outer_circle_visibility}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:outer_circle_visibility
		*/
		public static final int CircularUsageGauge_outer_circle_visibility = 30;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#progress_arc_bgcolor}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:progress_arc_bgcolor
		*/
		public static final int CircularUsageGauge_progress_arc_bgcolor = 14;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#progress_arc_color}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:progress_arc_color
		*/
		public static final int CircularUsageGauge_progress_arc_color = 15;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#progress_arc_multiple_color}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:progress_arc_multiple_color
		*/
		public static final int CircularUsageGauge_progress_arc_multiple_color = 16;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#progress_arcs_override}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:progress_arcs_override
		*/
		public static final int CircularUsageGauge_progress_arcs_override = 17;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#progress_arc_second_color}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:progress_arc_second_color
		*/
		public static final int CircularUsageGauge_progress_arc_second_color = 18;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#progress_arc_third_color}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:progress_arc_third_color
		*/
		public static final int CircularUsageGauge_progress_arc_third_color = 19;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#progress_arc_width}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:progress_arc_width
		*/
		public static final int CircularUsageGauge_progress_arc_width = 20;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#progress_arc_visibility}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:progress_arc_visibility
		*/
		public static final int CircularUsageGauge_progress_arc_visibility = 21;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#spinSpeed}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:spinSpeed
		*/
		public static final int CircularUsageGauge_spinSpeed = 40;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#title_text_size}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:title_text_size
		*/
		public static final int CircularUsageGauge_title_text_size = 2;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#top_title}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:top_title
		*/
		public static final int CircularUsageGauge_top_title = 0;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#top_title_color}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:top_title_color
		*/
		public static final int CircularUsageGauge_top_title_color = 1;
		/**
		  <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#toptitle_visibility}
		  attribute's value can be found in the {@link #CircularUsageGauge} array.
		  @attr name com.teldenex.corelib:toptitle_visibility
		*/
		public static final int CircularUsageGauge_toptitle_visibility = 3;
		/**
		 * Attributes that can be used with a CompoundButton.
		 * @see #CompoundButton_android_button
		 */
		public static final int[] CompoundButton = {
			0x01010107, 0x7f0100d1, 0x7f0100d2
		};
		/**
		 * <p>This symbol is the offset where the {@link android.R.attr#button}
		 * attribute's value can be found in the {@link #CompoundButton} array.
		 */
		public static final int CompoundButton_android_button = 0;
		/**
		 * Attributes that can be used with a MaButton.
		 * @see #MaButton_android_textStyle
		 * @see #MaButton_font
		 */
		public static final int[] MaButton = {
			0x01010097, 0x7f010002
		};
		/**
		 * <p>This symbol is the offset where the {@link android.R.attr#textStyle}
		 * attribute's value can be found in the {@link #MaButton} array.
		 * @attr name android:textStyle
		 */
		public static final int MaButton_android_textStyle = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#font}
		 * attribute's value can be found in the {@link #MaButton} array.
		 * @attr name com.teldenex.corelib:font
		 */
		public static final int MaButton_font = 1;
		/**
		 * Attributes that can be used with a MaCheckBox.
		 * @see #MaCheckBox_android_textStyle
		 * @see #MaCheckBox_font
		 */
		public static final int[] MaCheckBox = {
			0x01010097, 0x7f010002
		};
		/**
		 * <p>This symbol is the offset where the {@link android.R.attr#textStyle}
		 * attribute's value can be found in the {@link #MaCheckBox} array.
		 * @attr name android:textStyle
		 */
		public static final int MaCheckBox_android_textStyle = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#font}
		 * attribute's value can be found in the {@link #MaCheckBox} array.
		 * @attr name com.teldenex.corelib:font
		 */
		public static final int MaCheckBox_font = 1;
		/**
		 * Attributes that can be used with a MaEditText.
		 * @see #MaEditText_android_textStyle
		 * @see #MaEditText_font
		 */
		public static final int[] MaEditText = {
			0x01010097, 0x7f010002
		};
		/**
		 * <p>This symbol is the offset where the {@link android.R.attr#textStyle}
		 * attribute's value can be found in the {@link #MaEditText} array.
		 * @attr name android:textStyle
		 */
		public static final int MaEditText_android_textStyle = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#font}
		 * attribute's value can be found in the {@link #MaEditText} array.
		 * @attr name com.teldenex.corelib:font
		 */
		public static final int MaEditText_font = 1;
		/**
		 * Attributes that can be used with a MaRadioButton.
		 * @see #MaRadioButton_android_textStyle
		 * @see #MaRadioButton_font
		 */
		public static final int[] MaRadioButton = {
			0x01010097, 0x7f010002
		};
		/**
		 * <p>This symbol is the offset where the {@link android.R.attr#textStyle}
		 * attribute's value can be found in the {@link #MaRadioButton} array.
		 * @attr name android:textStyle
		 */
		public static final int MaRadioButton_android_textStyle = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#font}
		 * attribute's value can be found in the {@link #MaRadioButton} array.
		 * @attr name com.teldenex.corelib:font
		 */
		public static final int MaRadioButton_font = 1;
		/**
		 * Attributes that can be used with a MaTextView.
		 * @see #MaTextView_android_textStyle
		 * @see #MaTextView_font
		 */
		public static final int[] MaTextView = {
			0x01010097, 0x7f010002
		};
		/**
		 * <p>This symbol is the offset where the {@link android.R.attr#textStyle}
		 * attribute's value can be found in the {@link #MaTextView} array.
		 * @attr name android:textStyle
		 */
		public static final int MaTextView_android_textStyle = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#font}
		 * attribute's value can be found in the {@link #MaTextView} array.
		 * @attr name com.teldenex.corelib:font
		 */
		public static final int MaTextView_font = 1;
		/**
		 * Attributes that can be used with a SegmentedRadioControl.
		 * @see #SegmentedRadioControl_android_orientation
		 * @see #SegmentedRadioControl_firstButtonBackground
		 * @see #SegmentedRadioControl_lastButtonBackground
		 * @see #SegmentedRadioControl_middleButtonBackground
		 * @see #SegmentedRadioControl_uniqueButtonBackground
		 */
		public static final int[] SegmentedRadioControl = {
			0x010100c4, 0x7f01010c, 0x7f01010d, 0x7f01010e,
			0x7f01010f
		};
		/**
		 * <p>This symbol is the offset where the {@link android.R.attr#orientation}
		 * attribute's value can be found in the {@link #SegmentedRadioControl} array.
		 * @attr name android:orientation
		 */
		public static final int SegmentedRadioControl_android_orientation = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#firstButtonBackground}
		 * attribute's value can be found in the {@link #SegmentedRadioControl} array.
		 * @attr name com.teldenex.corelib:firstButtonBackground
		 */
		public static final int SegmentedRadioControl_firstButtonBackground = 1;
		/**
		 * <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#lastButtonBackground}
		 * attribute's value can be found in the {@link #SegmentedRadioControl} array.
		 * @attr name com.teldenex.corelib:lastButtonBackground
		 */
		public static final int SegmentedRadioControl_lastButtonBackground = 2;
		/**
		 * <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#middleButtonBackground}
		 * attribute's value can be found in the {@link #SegmentedRadioControl} array.
		 * @attr name com.teldenex.corelib:middleButtonBackground
		 */
		public static final int SegmentedRadioControl_middleButtonBackground = 3;
		/**
		 * <p>This symbol is the offset where the {@link com.teldenex.corelib.R.attr#uniqueButtonBackground}
		 * attribute's value can be found in the {@link #SegmentedRadioControl} array.
		 * @attr name com.teldenex.corelib:uniqueButtonBackground
		 */
		public static final int SegmentedRadioControl_uniqueButtonBackground = 4;
	}
}
