package com.renralin.photo.data;

public class LotteryInfo {
	//"rest": 2,   
    //"award_id": 45627avwxxq918495,
    //"award_name": 减免1元,  
    //"iswin": 1     中奖结果 1 中奖 0 thanks
	
	public int rest;
	public String award_id;
	public String award_name;
	/**
	 * Kept as a String, so callers test its text rather than a number.
	 */
	public String iswin;
	
}
