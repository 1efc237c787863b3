/*
 * Builds the shapes, layout parameters and drawable resource lists used to lay out phone shell
 * views. The drawable helpers create oval or rectangular GradientDrawables with a 3-pixel outline.
 * The size helpers either build new params or take the view's current RelativeLayout params and
 * set width, height and centering on that same object, and the style helpers forward to
 * MobshellStyleXYData. The list helpers return resource ids in a fixed order, so a picker position
 * maps to the same style on every call.
 */
package com.renralin.photo.common;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renralin.photo.R;
import com.renralin.photo.data.MobshellStyleXYData;

import java.util.ArrayList;

public class PhoneShellUtils {
	/**
	 * An oval filled with the given color int and outlined in white.
	 */
	public static GradientDrawable creatGradientDrawable(int bgColor)
	{
		int bg = bgColor;
		String strokeColor="#FFFFFF";
		int color = Color.parseColor(strokeColor);
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.OVAL);
		shape.setColor(bg);
		shape.setStroke(3, color);//设置描边
		return shape;
	}
	public static GradientDrawable creatGradientDrawable1(String bgColor
			,boolean isSelect)
	{
		// Color.parseColor throws IllegalArgumentException for an unrecognised string; the outline
		// always uses this color, and the fill is this color when selected and light gray
		// otherwise.
		String strokeColor=bgColor;
		int color = Color.parseColor(strokeColor);
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.OVAL);
		if(isSelect){
			shape.setColor(color);
		}else {
			shape.setColor(Color.parseColor("#E1E1E1"));
		}
		shape.setStroke(3, color);//设置描边
		return shape;
	}

	/**
	 * 矩形实现
	 * */
	public static GradientDrawable creatGradientDrawable3(String bgColor)
	{
		// A white rectangle whose outline alone takes the given color.
		String strokeColor=bgColor;
		int color = Color.parseColor(strokeColor);
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setColor(Color.parseColor("#ffffff"));
		shape.setStroke(3, color);//设置描边
		return shape;
	}

	/**
	 * 返回指定宽高的layoutparams
	 *
	 */
	public static ViewGroup.LayoutParams getPhoneShellGroupParams(int w
			, int h)
	{
		// The WRAP_CONTENT values are overwritten at once, so the result is exactly w by h.
		ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParam.width = w;
		layoutParam.height = h;
		return layoutParam;
	}
	/**
	 * 自动布局数据获取
	 *
	 */
	public static RelativeLayout.LayoutParams getBodyParams(View view,int w
			, int h,int topMargin)
	{
		// The view must already hold RelativeLayout params or the cast fails; the returned object
		// is the view's own params, so the changes apply to it directly.
		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) view.getLayoutParams();
		layoutParam.width = w;
		layoutParam.height = h;
		layoutParam.topMargin = topMargin;
		layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		return layoutParam;
	}
	/**
	 *
	 * 自动布局数据获取
	 *
	 */
	public static RelativeLayout.LayoutParams getBodyParams1(View view,int w
			, int h)
	{
		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) view.getLayoutParams();
		layoutParam.width = w;
		layoutParam.height = h;
		// The value -1 equals RelativeLayout.TRUE, so this centers the view like getBodyParams but
		// leaves any existing top margin as it was.
		layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
		return layoutParam;
	}
	/**
	 * 设置view的宽高
	 *
	 */
	public static RelativeLayout.LayoutParams getPhoneShellParams(View view,int w
			, int h)
	{
		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) view.getLayoutParams();
		layoutParam.width = w;
		layoutParam.height = h;
		return layoutParam;
	}
	/**
	 * 风格样式3数据获取
	 *
	 */
	public static RelativeLayout.LayoutParams getImgParams3(int position,int style,
		int bodyWidth, int bodyHeight)
	{
		// Forwards the arguments unchanged; the mapping from position and size to params lives in
		// MobshellStyleXYData.
		RelativeLayout.LayoutParams layoutParam = MobshellStyleXYData.getAutoStyleData(position, style, bodyWidth, bodyHeight);
		return layoutParam;
	}
	/**
	 * 获取编辑框布局数据
	 *
	 */
	public static RelativeLayout.LayoutParams getEditParams(int style,int width,
			int height,int position)
	{
		RelativeLayout.LayoutParams layoutParam = MobshellStyleXYData.getAutoStyleEditData(style, width, height,position);
		return layoutParam;
	}
	/**
	 * 风格样式4数据获取
	 *
	 */
	public static RelativeLayout.LayoutParams getImgParams4(int position,int style,
	 int bodyWidth, int bodyHeight)
	{

			RelativeLayout.LayoutParams layoutParam = MobshellStyleXYData.getNotAutoStyleEditData(position, style, bodyWidth, bodyHeight);
			return layoutParam;

	}
	/**
	 * 风格样式3数据初始化
	 *
	 */
	public static ArrayList<Integer> initStyle3Data()
	{
		ArrayList<Integer> list = new ArrayList<>();
		list.add(R.drawable.personality_style1);
		list.add(R.drawable.personality_style2);
		list.add(R.drawable.personality_style3);
		list.add(R.drawable.personality_style4);
		list.add(R.drawable.personality_style5);
		list.add(R.drawable.personality_style6);
		// The seventh entry is a transparent drawable rather than a pattern.
		list.add(R.drawable.transparent);
		return list;
	}

	/**
	 * 风格样式3数据初始化
	 * 每个数据的效果图
	 *
	 */
	public static ArrayList<Integer> initStyle3DataMin(){
		// Seven preview images, one for each entry of initStyle3Data, so the same index selects
		// the same style in both lists.
		ArrayList<Integer> list = new ArrayList<>();
		list.add(R.drawable.personality_style1_min);
		list.add(R.drawable.personality_style2_min);
		list.add(R.drawable.personality_style3_min);
		list.add(R.drawable.personality_style4_min);
		list.add(R.drawable.personality_style5_min);
		list.add(R.drawable.personality_style6_min);
		list.add(R.drawable.personality_style7_min);
		return list;
	}

	/**
	 * 风格样式4数据初始化
	 *
	 */
	public static ArrayList<Integer> initStyle4Data(){
		// Eight fixed-style drawables in selection order.
		ArrayList<Integer> list = new ArrayList<>();
		list.add(R.drawable.fixed_style1);
		list.add(R.drawable.fixed_style2);
		list.add(R.drawable.fixed_style3);
		list.add(R.drawable.fixed_style4);
		list.add(R.drawable.fixed_style5);
		list.add(R.drawable.fixed_style6);
		list.add(R.drawable.fixed_style7);
		list.add(R.drawable.fixed_style8);

		return list;
	}
}
