/*
 * Highlight-library position callback that aligns a tip of the given width horizontally against
 * the target rectangle and places it above the target through the bottom margin.
 */
package com.renralin.photo.base;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBaseCallback;

/**
 * Places the highlight tip above the target view, shifted horizontally by style.
 */
public class MyOnTopPosCallback extends OnBaseCallback {
    float width = 0;
    int style = 0;
    public MyOnTopPosCallback(int style,float width) {
    	this.width = width;
    	this.style = style;
    }
    
    public MyOnTopPosCallback() {
    }
    
    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
    	// Style 3 centres the tip: target left 100, target width 40 and tip width 200 give 100 -
    	// (100 - 20) = 20. Style 5 aligns right edges, styles 2 and 4 shift by width/8, and other
    	// styles align left edges.
    	float left = rectF.left;
    	if(style==2){
    		left = rectF.left+width/8;  
    	}else if(style==3){
    		left = rectF.left-(width/2-rectF.width()/2);
    	}else if(style==4){
    		left = (rectF.right-width+width/8);
    	}else if(style==5){
    		left = (rectF.right-width);  
    	}
        marginInfo.leftMargin = left;
        marginInfo.bottomMargin = bottomMargin + rectF.height();
    }
}
