/*
 * Highlight-library position callback that sets tip margins from the target rectangle according to
 * style.
 */
package com.renralin.photo.base;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBaseCallback;

/**
 * Centers the highlight tip below (style 1) or beside (style 2) the target view.
 */
public class MyOnTopPosCallback3 extends OnBaseCallback {
    float width = 0;
    int style = 0;
    int x = 0;
    /**
     * x is an extra gap below the target in style 1.
     */
    public MyOnTopPosCallback3(int style,float width,int x) {
    	this.width = width;
    	this.style = style;
    	this.x = x;
    }
    
    
    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
    	if(style == 1){
    		marginInfo.leftMargin = rectF.left-(width/2-rectF.width()/2);
    		marginInfo.topMargin = rectF.top + rectF.height()+x;
    	}else if(style == 2){
    	    // Here width is used as the tip's vertical extent, centring it against the target's
    	    // height; styles other than 1 and 2 leave marginInfo unchanged.
    	    marginInfo.topMargin = rectF.top-(width/2-rectF.height()/2);
    	    marginInfo.rightMargin = rectF.right;
    	}
    	
    }
}
