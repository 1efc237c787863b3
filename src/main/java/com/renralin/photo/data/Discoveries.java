/*
 * Holds one listed entry whose icon getter supplies a fallback image URL.
 */
package com.renralin.photo.data;

import com.renralin.photo.common.Constants;
import com.renralin.photo.common.Utils;

public class Discoveries {
	
	public int id;
	public String name;
	//具体内容，网页加载的地址，支持url
	public String reference;
	public String type;
	private String imageurl;
	
    //返回图标地址
    public String getImageurl() {
        // Null or "" yields the host plus "/images/thumbsmall.png"; any other value goes through
        // Utils.genRemoteUrl.
        if(imageurl!=null&&!imageurl.isEmpty()){
            return Utils.genRemoteUrl(imageurl);
        }else {
            return Constants.getHost()+"/images/thumbsmall.png";
        }
    }

}
