package com.renralin.photo.base;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBaseCallback;

/**
 * Places the highlight tip from the left and top of the target view, depending on style.
 */
public class MyOnTopPosCallback2 extends OnBaseCallback {
    int style = 0;
    public MyOnTopPosCallback2(int style) {
    	this.style = style;
    }
    
    public MyOnTopPosCallback2() {
    }
    
    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
    	float left = rectF.left;
    	// By default the tip starts at the target's vertical middle. Style 2 sets left to the
    	// target's horizontal middle, so left 100 and width 40 give 120. It sets top 80 px above the
    	// target's bottom edge.
    	float top = rectF.top+rectF.height()/2;
    	if(style==2){
    		left = rectF.left+rectF.width()/2;  
    		top = rectF.top+rectF.height()-80;
    	}
        marginInfo.leftMargin = left;
        marginInfo.topMargin = top;
    }
}
