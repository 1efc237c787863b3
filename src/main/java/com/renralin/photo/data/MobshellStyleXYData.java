/*
 * Converts fixed pixel rectangles, measured on an 871 by 1605 reference canvas, into
 * RelativeLayout params scaled to a width and height the caller supplies. Each of the three
 * methods picks one rectangle by its position and style arguments. It divides that rectangle's
 * width and left by 871 and its height and top by 1605 to get fractions. It then multiplies those
 * fractions by the target size and truncates them to ints. The methods share no state, so they can
 * be called in any order.
 */
package com.renralin.photo.data;

import android.widget.RelativeLayout.LayoutParams;

public class MobshellStyleXYData {

	/**
	 * Only style 1 is defined, for positions 0 to 6, and any other pair returns zero width, height
	 * and margins. For example, position 0 and style 1 with adjustW 435 and adjustH 802 give width
	 * 563/871*435 = 281.18 → 281, height 563/1605*802 = 281.33 → 281, left 156/871*435 = 77.91 →
	 * 77 and top 271/1605*802 = 135.41 → 135.
	 */
	public static LayoutParams getAutoStyleData(int position, int style, int adjustW, int adjustH) {
		// The WRAP_CONTENT sizes are placeholders that are always replaced below by computed pixel
		// values.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	
		// These start at 0, so a position/style pair with no branch gives a zero-size view pinned
		// to the top-left corner.
		float fPosWidth = 0,fPosHeight = 0,fPosTop = 0,fPosLeft = 0;
		// Every table value is in pixels on this canvas, so changing these two numbers rescales
		// every entry in the method.
		float width = 871f, height = 1605f;
		
		if (position == 0) {
			if (style == 1) {
				// Equal pixel counts for width and height are divided by different reference
				// sides, so the view is square only when adjustW:adjustH is 871:1605.
				fPosWidth = 563f / width;
				fPosHeight = 563f / height;
				fPosLeft = 156f / width;
				fPosTop = 271f / height;
			}
		} else if (position == 1) {
			if (style == 1) {
				fPosWidth = 816f / width;
				fPosHeight = 548f / height;
				fPosLeft = 34f / width;
				fPosTop = 379f / height;
			}
		} else if (position == 2) {
			if (style == 1) {
				fPosWidth = 863f / width;
				fPosHeight = 602f / height;
				fPosLeft = 3f / width;
				fPosTop = 359f / height;
			}
		} else if (position == 3) {
			if (style == 1) {
				fPosWidth = 729f / width;
				fPosHeight = 489f / height;
				fPosLeft = 91f / width;
				fPosTop = 374f / height;
			} 
		} else if (position == 4) {
			if (style == 1) {
				fPosWidth = 599f / width;
				fPosHeight = 599f / height;
				fPosLeft = 131f / width;
				fPosTop = 226f / height;
			}
		} else if (position == 5) {
			if (style == 1) {
				fPosWidth = 607f / width;
				fPosHeight = 607f / height;
				fPosLeft = 129f / width;
				fPosTop = 226f / height;
			}
		}  else if (position == 6) {
			if (style == 1) {
				fPosWidth = 767f / width;
				fPosHeight = 514f / height;
				fPosLeft = 55f / width;
				fPosTop = 410f / height;
			}
		}
		
		// Horizontal values scale with adjustW and vertical values with adjustH, independently of
		// each other, and the int cast truncates toward zero.
		params.width = (int) (adjustW * fPosWidth);
		params.height = (int) (adjustH * fPosHeight);
		params.topMargin = (int) (adjustH * fPosTop);
		params.leftMargin = (int) (adjustW * fPosLeft);
		
		return params;
	}
	
	
	/**
	 * Unlike its siblings, this method takes style first and position last, so swapped arguments
	 * silently pick a different entry. It has styles 1 and 2 for positions 0, 1 and 3 to 6, and no
	 * branch for position 2. For example, position 0, style 2 with photoW 435 and photoH 802 gives
	 * width 676/871*435 → 337, height 133/1605*802 → 66, left 79/871*435 → 39 and top
	 * 1107/1605*802 → 553.
	 */
	public static LayoutParams getAutoStyleEditData(int style, int photoW, int photoH ,int position) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	
		float fPosWidth = 0,fPosHeight = 0,fPosTop = 0,fPosLeft = 0;
		float width = 871f, height = 1605f;
		
		// Position 2 has no case here, so it falls through to all-zero params.
		if (position == 0) {
			if (style == 1) {
				fPosWidth = 532f / width;
				fPosHeight = 62f / height;
				fPosLeft = 151f / width;
				fPosTop = 1023f / height;
			} else if (style == 2) {
				fPosWidth = 676f / width;
				fPosHeight = 133f / height;
				fPosLeft = 79f / width;
				fPosTop = 1107f / height;
			}
		} else if (position == 1) {
			if (style == 1) {
				fPosWidth = 532f / width;
				fPosHeight = 62f / height;
				fPosLeft = 176f / width;
				fPosTop = 1021f / height;
			} else if (style == 2) {
				fPosWidth = 676f / width;
				fPosHeight = 133f / height;
				fPosLeft = 101f / width;
				fPosTop = 1105f / height;
			}
		} else if (position == 3) {
			if (style == 1) {
				fPosWidth = 455f / width;
				fPosHeight = 62f / height;
				fPosLeft = 218f / width;
				fPosTop = 976f / height;
			} else if (style == 2) {
				fPosWidth = 578f / width;
				fPosHeight = 133f / height;
				fPosLeft = 156f / width;
				fPosTop = 1057f / height;
			}
		} else if (position == 4) {
			if (style == 1) {
				fPosWidth = 479f / width;
				fPosHeight = 62f / height;
				fPosLeft = 191f / width;
				fPosTop = 961f / height;
			} else if (style == 2) {
				fPosWidth = 609f / width;
				fPosHeight = 133f / height;
				fPosLeft = 121f / width;
				fPosTop = 1036f / height;
			}
		} else if (position == 5) {
			if (style == 1) {
				fPosWidth = 486f / width;
				fPosHeight = 62f / height;
				fPosLeft = 191f / width;
				fPosTop = 971f / height;
			} else if (style == 2) {
				fPosWidth = 618f / width;
				fPosHeight = 133f / height;
				fPosLeft = 124f / width;
				fPosTop = 1048f / height;
			}
		} else if (position == 6) {
			// Style 1 here matches position 5 style 1 exactly, while style 2 differs only in left
			// and top.
			if (style == 1) {
				fPosWidth = 486f / width;
				fPosHeight = 62f / height;
				fPosLeft = 191f / width;
				fPosTop = 971f / height;
			} else if (style == 2) {
				fPosWidth = 618f / width;
				fPosHeight = 133f / height;
				fPosLeft = 130f / width;
				fPosTop = 1056f / height;
			}
		}
		
		params.width = (int) (photoW * fPosWidth);
		params.height = (int) (photoH * fPosHeight);
		params.topMargin = (int) (photoH * fPosTop);
		params.leftMargin = (int) (photoW * fPosLeft);
		
		return params;
	}
	
		/**
		 * This method defines positions 0 to 7, each with between 1 and 26 styles. An undefined
		 * pair yields zero size and zero margins, except under position 3.
		 */
		public static LayoutParams getNotAutoStyleEditData(int position, int style, int adjustW, int adjustH) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

			float fPosWidth = 0,fPosHeight = 0,fPosTop = 0,fPosLeft = 0;
			float width = 871f, height = 1605f;

			if (position == 0) {
				if (style == 1) {
					fPosWidth = 334f / width;
					fPosHeight = 334f / height;
					fPosLeft = 125f / width;
					fPosTop = 250f / height;
				} else if (style == 2) {
					fPosWidth = 173f / width;
					fPosHeight = 173f / height;
					fPosLeft = 537f / width;
					fPosTop = 125f / height;
				} else if (style == 3) {
					fPosWidth = 173f / width;
					fPosHeight = 173f / height;
					fPosLeft = 100f / width;
					fPosTop = 769f / height;
				} else if (style == 4) {
					fPosWidth = 429f / width;
					fPosHeight = 429f / height;
					fPosLeft = 341f / width;
					fPosTop = 546f / height;
				} else if (style == 5) {
					fPosWidth = 397f / width;
					fPosHeight = 397f / height;
					fPosLeft = 121f / width;
					fPosTop = 1033f / height;
				} else if (style == 6) {
					fPosWidth = 173f / width;
					fPosHeight = 173f / height;
					fPosLeft = 576f / width;
					fPosTop = 1048f / height;
				}
			} else if (position == 1) {
				if (style == 1) {
					fPosWidth = 499f / width;
					fPosHeight = 584f / height;
					fPosLeft = 33f / width;
					fPosTop = 15f / height;
				} else if (style == 2) {
					fPosWidth = 312f / width;
					fPosHeight = 338f / height;
					fPosLeft = 530f / width;
					fPosTop = 15f / height;
				} else if (style == 3) {
					fPosWidth = 312f / width;
					fPosHeight = 247f / height;
					fPosLeft = 530f / width;
					fPosTop = 351f / height;
				} else if (style == 4) {
					fPosWidth = 407f / width;
					fPosHeight = 396f / height;
					fPosLeft = 33f / width;
					fPosTop = 597f / height;
				} else if (style == 5) {
					fPosWidth = 403f / width;
					fPosHeight = 396f / height;
					fPosLeft = 438f / width;
					fPosTop = 597f / height;
				} else if (style == 6) {
					fPosWidth = 312f / width;
					fPosHeight = 249f / height;
					fPosLeft = 33f / width;
					fPosTop = 991f / height;
				} else if (style == 7) {
					fPosWidth = 312f / width;
					fPosHeight = 336f / height;
					fPosLeft = 33f / width;
					fPosTop = 1238f / height;
				} else if (style == 8) {
					fPosWidth = 499f / width;
					fPosHeight = 584f / height;
					fPosLeft = 343f / width;
					fPosTop = 990f / height;
				}
			} else if (position == 2) {
				// The three styles stack rectangles of the same size: 506-pixel-tall boxes at tops
				// 41, 547 and 1054, one under the next.
				if (style == 1) {
					fPosWidth = 752f / width;
					fPosHeight = 506f / height;
					fPosLeft = 58f / width;
					fPosTop = 41f / height;
				} else if (style == 2) {
					fPosWidth = 752f / width;
					fPosHeight = 506f / height;
					fPosLeft = 58f / width;
					fPosTop = 547f / height;
				} else if (style == 3) {
					fPosWidth = 752f / width;
					fPosHeight = 506f / height;
					fPosLeft = 58f / width;
					fPosTop = 1054f / height;
				}
			} else if (position == 3) {
				// The size is set before the style is checked. So position 3 with an unknown style
				// still yields a 133-pixel box at the top-left corner, not a zero-size view.
				fPosWidth = 133f / width;
				fPosHeight = 133f / height;
				if (style == 1) {
					// The styles place one box on a grid whose columns sit at lefts 84, 227, 369,
					// 512 and 655 and whose rows sit at tops 184 to 1179, about 142 pixels apart.
					// Each row uses only some of the columns.
					fPosLeft = 227f / width;
					fPosTop = 184f / height;
				} else if (style == 2) {
					fPosLeft = 369f / width;
					fPosTop = 184f / height;
				} else if (style == 3) {
					fPosLeft = 84f / width;
					fPosTop = 326f / height;
				} else if (style == 4) {
					fPosLeft = 227f / width;
					fPosTop = 326f / height;
				} else if (style == 5) {
					fPosLeft = 369f / width;
					fPosTop = 326f / height;
				} else if (style == 6) {
					fPosLeft = 512f / width;
					fPosTop = 326f / height;
				} else if (style == 7) {
					fPosLeft = 84f / width;
					fPosTop = 469f / height;
				} else if (style == 8) {
					fPosLeft = 227f / width;
					fPosTop = 469f / height;
				} else if (style == 9) {
					fPosLeft = 369f / width;
					fPosTop = 469f / height;
				} else if (style == 10) {
					fPosLeft = 512f / width;
					fPosTop = 469f / height;
				} else if (style == 11) {
					fPosLeft = 655f / width;
					fPosTop = 469f / height;
				} else if (style == 12) {
					fPosLeft = 84f / width;
					fPosTop = 609f / height;
				} else if (style == 13) {
					fPosLeft = 227f / width;
					fPosTop = 609f / height;
				} else if (style == 14) {
					fPosLeft = 369f / width;
					fPosTop = 609f / height;
				} else if (style == 15) {
					fPosLeft = 512f / width;
					fPosTop = 609f / height;
				} else if (style == 16) {
					fPosLeft = 655f / width;
					fPosTop = 609f / height;
				} else if (style == 17) {
					fPosLeft = 227f / width;
					fPosTop = 752f / height;
				} else if (style == 18) {
					fPosLeft = 369f / width;
					fPosTop = 752f / height;
				} else if (style == 19) {
					fPosLeft = 512f / width;
					fPosTop = 752f / height;
				} else if (style == 20) {
					fPosLeft = 655f / width;
					fPosTop = 752f / height;
				} else if (style == 21) {
					fPosLeft = 369f / width;
					fPosTop = 893f / height;
				} else if (style == 22) {
					fPosLeft = 512f / width;
					fPosTop = 893f / height;
				} else if (style == 23) {
					fPosLeft = 655f / width;
					fPosTop = 893f / height;
				} else if (style == 24) {
					fPosLeft = 512f / width;
					fPosTop = 1036f / height;
				} else if (style == 25) {
					fPosLeft = 655f / width;
					fPosTop = 1036f / height;
				} else if (style == 26) {
					fPosLeft = 655f / width;
					fPosTop = 1179f / height;
				}
			} else if (position == 4) {
				if (style == 1) {
					fPosWidth = 606f / width;
					fPosHeight = 606f / height;
					fPosLeft = 129f / width;
					fPosTop = 373f / height;
				}
			} else if (position == 5) {
				// Two 762-tall boxes. The second top, 798, is 36 + 762, so the boxes meet exactly.
				if (style == 1) {
					fPosWidth = 750f / width;
					fPosHeight = 762f / height;
					fPosLeft = 59f / width;
					fPosTop = 36f / height;
				} else if (style == 2) {
					fPosWidth = 750f / width;
					fPosHeight = 762f / height;
					fPosLeft = 59f / width;
					fPosTop = 798f / height;
				}
			} else if (position == 6) {
				// Three 421-pixel boxes at tops 132, 603 and 1074, each 471 apart, which leaves a
				// 50-pixel gap between them.
				if (style == 1) {
					fPosWidth = 421f / width;
					fPosHeight = 421f / height;
					fPosLeft = 220f / width;
					fPosTop = 132f / height;
				} else if (style == 2) {
					fPosWidth = 421f / width;
					fPosHeight = 421f / height;
					fPosLeft = 220f / width;
					fPosTop = 603f / height;
				} else if (style == 3) {
					fPosWidth = 421f / width;
					fPosHeight = 421f / height;
					fPosLeft = 220f / width;
					fPosTop = 1074f / height;
				}
			} else if (position == 7) {
				// A single box of 750 by 1533 that covers nearly the whole reference canvas.
				if (style == 1) {
					fPosWidth = 750f / width;
					fPosHeight = 1533f / height;
					fPosLeft = 59f / width;
					fPosTop = 35f / height;
				}
			}
			
			// The same scaling and truncation rules as the other two methods apply here.
			params.width = (int) (adjustW * fPosWidth);
			params.height = (int) (adjustH * fPosHeight);
			params.topMargin = (int) (adjustH * fPosTop);
			params.leftMargin = (int) (adjustW * fPosLeft);
			
			return params;
		}

}
