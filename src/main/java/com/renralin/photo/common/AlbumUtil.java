/*
 * Keeps fixed layout numbers, grouped by suffixes such as 101–105 and 201–205, together with two
 * helpers that produce RelativeLayout.LayoutParams. getParams builds a fresh params object from
 * four float values and narrows each one to int, while getBodyParams resizes and centres the
 * params a view already holds. Neither helper reads any of the fields, so values reach them only
 * as arguments. The class keeps no mutable state, so the two helpers can be called in any order.
 */
package com.renralin.photo.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AlbumUtil {

    /**
     * Each suffix from 101 to 105 and from 201 to 205 gets exactly one Left and one Top int here.
     * No suffix has its own width: the single iLogoWidth further down serves all ten.
     */
    public static final int iLogoLeft101=2015;

    public static final int iLogoTop101=1232;

    public static final int iLogoLeft102=2020;

    public static final int iLogoTop102=1556;

    public static final int iLogoLeft103=2088;

    public static final int iLogoTop103=1577;

    public static final int iLogoLeft104=2127;

    public static final int iLogoTop104=1322;

    public static final int iLogoLeft105=2031;

    public static final int iLogoTop105=1270;

    public static final int iLogoLeft201=1544;

    public static final int iLogoTop201=1492;

    public static final int iLogoLeft202=1409;

    public static final int iLogoTop202=1816;

    public static final int iLogoLeft203=1505;

    public static final int iLogoTop203=2151;

    public static final int iLogoLeft204=1555;

    public static final int iLogoTop204=1525;

    public static final int iLogoLeft205=1493;

    public static final int iLogoTop205=1684;

    /**
     * One value shared by every suffix, unlike the Left and Top pairs above, which all differ.
     */
    public static final int iLogoWidth=180;

    /**
     * Every field ending in _p holds a value between 0 and 1. Suffixes differ in which parts they
     * carry: 101 has only AWidth and AHeight, 105 adds CWidth, CHeight and ATop, and 205 also has
     * a C pair.
     */
    public static final float image101AWidth_p = 0.832f;

    public static final float image101AHeight_p = 0.712f;

    public static final float image102AWidth_p = 0.526f;

    public static final float image102AHeight_p = 0.897f;

    public static final float image102Aleft_p = 0.388f;

    public static final float image103AWidth_p = 0.545f;

    public static final float image103AHeight_p = 0.442f;

    public static final float image103ATop_p = 0.03699f;

    public static final float image103left_p = 0.399f;

    public static final float image104AWidth_p = 0.444f;

    public static final float image104AHeight_p = 0.769f;

    public static final float image104ATop_p = 0.05f;

    public static final float image105AWidth_p = 0.404f;

    public static final float image105AHeight_p = 0.359f;

    public static final float image105CWidth_p = 0.42f;

    public static final float image105CHeight_p = 0.741f;

    public static final float image105ATop_p = 0.0500f;

    public static final float image201AWidth_p = 0.918f;

    public static final float image201AHeight_p = 0.489f;

    public static final float image202AWidth_p = 0.76f;

    public static final float image202AHeight_p = 0.769f;

    public static final float image202ATop_p = 0.05f;

    public static final float image203AWidth_p = 0.867f;

    public static final float image203AHeight_p = 0.392f;

    public static final float image203ATop_p = 0.0420f;

    public static final float image204AWidth_p = 0.453f;

    public static final float image204AHeight_p = 0.526f;

    public static final float image205AWidth_p = 0.844f;

    public static final float image205AHeight_p = 0.428f;

    public static final float image205CWidth_p = 0.414f;

    public static final float image205CHeight_p = 0.206f;

    /**
     * These suffixes (5 to 9 and 11) carry mixed parts: 6 has CWidth with AHeight, 8 only AHeight
     * and 9 only AWidth.
     */
    public static final float image11AWidth_p = 0.425f;

    public static final float image11AHeight_p = 0.638f;

    public static final float image5AWidth_p = 0.433f;

    public static final float image5AHeight_p = 0.666f;

    public static final float image6CWidth_p = 0.52f;

    public static final float image6AHeight_p = 0.346f;

    public static final float image7AWidth_p = 0.433f;

    public static final float image7AHeight_p = 0.4f;

    public static final float image8AHeight_p = 0.666f;

    public static final float image9AWidth_p = 0.556f;

    public static final float istyle201top_p = 0.2040f;

    public static final float tname101topheight_p = 0.866f;

    public static final float iStyle204atop_p = 0.174f;

    public static final float iStyle204aleft_p = 0.038f;

    public static final float iStyle205atop_p = 0.1174f;

    public static final float iStyle205btop_p = 0.5581f;

    public static final float iStyle101atopheight_p = 0.059f;

    /**
     * Text sizes kept as plain ints, apart from the two fractional sizes that follow; tDaySize 57
     * is the largest and tYearsSize 22 the smallest.
     */
    public static final int tYearsSize=22;

    public static final int tDaySize=57;

    public static final int tWeekSize=27;

    public static final int tNameSize=55;

    public static final int tAddressSize=33;

    public static final float daySize_p=0.032f;

    public static final float yearsSize_p=0.013f;

    public static final int newspacing=110;

    public static final int spacing=80;

    public static final int textSize=100;

    public static final int textHeight = 200;

    public static final int textMinSize = 40;

    public static final float lAddress102left_p = 0.227f;

    public static final float lTime102left_p = 0.143f;

    public static final float tTime102left_p = 0.104f;

    public static final float tname105left_p = 0.079f;

    public static final float tname105top_p = 0.856f;

    public static final float tname105width_p = 0.841f;

    public static final float tname103top_p = 0.37f;

    public static final float tname103left_p = 0.05f;

    public static final float tname103width_p = 0.286f;

    public static final float tname102top_p = 0.314f;

    public static final float tname102left_p = 0.078f;

    public static final float tname102width_p = 0.254f;

    public static final float tname202top_p = 0.874f;

    public static final float tname102height_p = 0.36f;

    public static final float tname204top_p = 0.794f;

    public static final float tname204left_p = 0.1092f;

    public static final float tname204width_p = 0.743f;

    public static final float tname104top_p = 0.889f;

    public static final float tname104left_p = 0.0395f;

    public static final float tname104width_p = 0.829f;

    /**
     * These two are named as right offsets, but getParams only takes left and top margins, so a
     * value like this must first be turned into a left margin before it can pass through that
     * method.
     */
    public static final float lAddress105right_p = 0.202f;

    public static final float lTime105right_p = 0.079f;

    /**
     * Unlike their _p neighbours, these four floats are well above 1 (60, 56, 88, 20). Being
     * floats already, they can go straight into getParams without conversion.
     */
    public static final float tTimeheight = 60f;

    public static final float lAddressheight = 56f;
    public static final float tTimewidth = 88f;
    public static final float tYearsheight = 20f;

    public static final float lAddress103left_p = 0.228f;

    public static final float lTime103left_p = 0.144f;

    public static final float tTime103left_p = 0.105f;

    public static final float lAddress104left_p = 0.1625f;

    public static final float lTime104left_p = 0.0785f;

    public static final float tTime104left_p = 0.0395f;

    public static final float tTime102top_p = 0.839f;

    public static final float tTime103top_p = 0.85f;

    public static final float tTime104top_p = 0.838f;

    public static final float tTime105top_p = 0.802f;

    /**
     * Same value as lTime105right_p and tname105left_p, all 0.079.
     */
    public static final float tTime105right_p = 0.079f;

    public static final float tname103height_p = 0.260f;

    public static final float tname202height_p = 0.360f;

    public static final float tname203height_p = 0.26f;

    public static final float tname204height_p = 0.122f;

    public static final float tTime204top_p = 0.744f;

    public static final float tTime204left_p = 0.1092f;

    public static final float lAddress201left_p = 0.229f;

    public static final float lTime201left_p = 0.117f;

    public static final float tTime201top_p = 0.755f;

    public static final float lAddress202left_p = 0.284f;

    public static final float lTime202left_p = 0.172f;

    public static final float tTime202top_p = 0.835f;

    public static final float tTime202left_p = 0.117f;

    public static final float lAddress203left_p = 0.231f;

    public static final float lTime203left_p = 0.118f;

    public static final float tname203top_p = 0.488f;

    public static final float tTime203top_p = 0.451f;

    public static final float lAddress204left_p = 0.292f;

    public static final float lTime204left_p = 0.18f;

    public static final float lAddress205left_p = 0.243f;

    public static final float lTime205left_p = 0.131f;

    public static final float tname201top_p = 0.797f;

    public static final float tname201left_p = 0.065f;

    public static final float tname205top_p = 0.85f;

    public static final float tTime205top_p = 0.802f;


    /**
     * WRAP_CONTENT is passed only because the constructor needs a size; width and height are
     * overwritten right after. Each float is narrowed by a Java cast, which drops the fraction
     * toward zero: 833.9f becomes 833 and -0.7f becomes 0, while values past the int range clamp
     * to Integer.MAX_VALUE or MIN_VALUE. Passing -1f or -2f yields the MATCH_PARENT or
     * WRAP_CONTENT codes. Each call returns a new object, so no two views share one.
     */
    public static RelativeLayout.LayoutParams getParams(float width, float height, float leftMargin, float topMargin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = (int) width;
        params.height = (int) height;
        params.leftMargin = (int) leftMargin;
        params.topMargin = (int) topMargin;
        return params;
    }

    /**
     * Builds no new object: it edits and returns the params the view already holds, so the result
     * is that same instance. The cast throws ClassCastException when those params are not
     * RelativeLayout ones, and a view with no params yet reaches the width write with null and
     * throws NullPointerException.
     */
    public static RelativeLayout.LayoutParams getBodyParams(View view, int width, int height) {
        RelativeLayout.LayoutParams bodyLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        bodyLayoutParams.width = width;
        bodyLayoutParams.height = height;
        // Centring is stored as a rule slot, so calling this again on the same view sets that slot
        // again rather than stacking rules.
        bodyLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        return bodyLayoutParams;
    }
}
