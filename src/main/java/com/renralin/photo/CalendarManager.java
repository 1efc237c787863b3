/*
 * Renders calendar pages to image files. For one Calendar it paints a white page at a fixed pixel
 * size, then places the photo, sticker, month and year text, note image, logo, caption and a
 * generated month grid according to the calendar's style number, saves the page and a thumbnail,
 * and announces the change by broadcast. Each render runs on its own thread, but all renders share
 * the fields calendar, canvas, width, height and paint, which the drawing methods read, so renders
 * are serialized on the manager's lock. In a refresh, each finished or skipped page posts a
 * message whose handler renders the next one, and a single change broadcast follows the last page.
 */
package com.renralin.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.renralin.photo.base.Photo;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.CalendarBitmap;
import com.renralin.photo.common.CalendarUtils;
import com.renralin.photo.common.DateUtils;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Calendar;
import com.renralin.photo.ui.CalendarActivity;
import com.renralin.photo.ui.CalendarOneKeyEdit;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * Construct on a thread that has a Looper. The no-argument Handler below binds to the constructing
 * thread's looper, so the whole refresh chain is stepped from that thread.
 */
public class CalendarManager {

    /**
     * Used to load drawable resources and send broadcasts, and its runtime type decides which
     * broadcast a single render sends.
     */
    Context context;
    /**
     * The page being drawn. It is set inside the lock before any draw method runs, and every draw
     * method reads it from here rather than taking it as a parameter.
     */
    Calendar calendar;
    /**
     * Wraps the bitmap of the current page and is replaced on every render, so draw methods are
     * only valid while a render holds the lock.
     */
    Canvas canvas;
    /**
     * Added to the measured year text width in drawChoiceYear1 and drawChoiceYear3 before the text
     * box is centred on the page.
     */
    int makeup = 33;
    /**
     * Set per render from the page orientation. drawChoiceYear1 and drawChoiceYear3 read width to
     * centre the year across the page.
     */
    int width = 0;
    int height = 0;
    /**
     * Shared by every text and bitmap draw, so its size and colour carry over from the last method
     * that set them. Each text method sets its own size, and colour changes must come after the
     * text that needs the previous colour.
     */
    Paint paint;

    /**
     * True only from refresh until the handler sees the last page. It decides whether a finished
     * render chains to the next page or sends its own broadcast.
     */
    boolean isRefresh = false;
    List<Calendar> calendars;
    int pos;

    /**
     * Each message means one page of the batch has finished or was skipped. There is no other
     * signal, so a page whose render thread dies before sending stops the chain.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // pos is advanced before the bounds check because refresh already rendered index 0
            // itself.
            pos++;
            if (pos < calendars.size()) {
                updatePhoto(calendars.get(pos));
            }
            else {
                // Reached only after the last page, so the batch produces exactly one change
                // broadcast instead of one per page.
                System.gc();
                System.runFinalization();
                isRefresh = false;
                //通知日历已更新
                Intent mIntent = new Intent(Photo.NOTIFY_CALENDAR_CHANGE);
                context.sendBroadcast(mIntent);
            }
        }
    };

    /**
     * Produces the month-grid bitmap that drawCalendar stamps onto the page at the size each style
     * asks for.
     */
    private CalendarBitmap calendarBitmap;

    /**
     * Paint defaults to size 100 and centre alignment. Because of the centre alignment, every text
     * method passes the centre x of its box to drawText rather than the left edge.
     */
    public CalendarManager(Context context) {
        this.context = context;

        paint = new Paint();
        //定义字体
        String familyName = "新宋体";
        Typeface font = Typeface.create(familyName, Typeface.NORMAL);
        paint.setTypeface(font);
        paint.setTextSize(100);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        calendarBitmap = new CalendarBitmap(context);
    }

    /**
     * An empty calendar draws and saves nothing. During a refresh it just moves the chain to the
     * next page. Outside a refresh the call does nothing and sends no broadcast.
     */
    public void updatePhoto(final Calendar calendar) {

        if (calendar.isEmpty()) {
            if (isRefresh) mHandler.sendEmptyMessage(1);
        }
        else {
            // A new thread per call. Concurrent calls queue on the lock below and run one after
            // another, in whatever order the threads acquire it.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Stored in a field because the drawing methods read it from there. The lock
                    // keeps a second render from replacing it, or the canvas, mid-draw.
                    synchronized (CalendarManager.this) {
                    CalendarManager.this.calendar = calendar;
                    //执行垃圾回收函数
                    System.gc();
                    //运行终结方法
                    System.runFinalization();
                    // A horizontal calendar gets a 2551 by 1760 page, otherwise the same size
                    // rotated. At 4 bytes per ARGB_8888 pixel that is 4,489,760 pixels, or
                    // 17,959,040 bytes, which is why collection is requested just before the
                    // allocation.
                    if (CalendarManager.this.calendar.isH()) {
                        width = 2551;
                        height = 1760;
                    }
                    else {
                        width = 1760;
                        height = 2551;
                    }
                    Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bm);
                    //画个背景
                    canvas.drawColor(Color.WHITE);
                    //按样式绘制
                    if (CalendarManager.this.calendar.getStyle() == 1) {
                        drawStyle1();
                    }
                    else if (CalendarManager.this.calendar.getStyle() == 2) {
                        drawStyle2();
                    }
                    else if (CalendarManager.this.calendar.getStyle() == 3) {
                        drawStyle3();
                    }
                    else if (CalendarManager.this.calendar.getStyle() == 4) {
                        drawStyle4();
                    }
                    else if (CalendarManager.this.calendar.getStyle() == 101) {
                        drawStyle101();
                    }
                    else if (CalendarManager.this.calendar.getStyle() == 102) {
                        drawStyle102();
                    }
                    else if (CalendarManager.this.calendar.getStyle() == 103) {
                        drawStyle103();
                    }
                    else if (CalendarManager.this.calendar.getStyle() == 104) {
                        drawStyle104();
                    } else if (CalendarManager.this.calendar.getStyle() == 105) {
                        drawStyle105();
                    } else if (CalendarManager.this.calendar.getStyle() == 106) {
                        drawStyle106();
                    }
                    //保存文件
                    String fileName = CalendarManager.this.calendar.getMainImageFileName();
                    Log.d("xxxx", fileName);
                    // The full page is written first. The thumbnail is then built by reading that
                    // saved file back, so the order of these two saves must stay.
                    try {
                        Photo.saveFile(bm, fileName);

                        //生成缩略图
                        bm = Photo.getBitmap(fileName, 100);
                        Photo.saveFile(bm, CalendarManager.this.calendar.getMiniImageFileName());

                        //清理缓存
                        MemoryCacheUtils.removeFromCache((Utils.genLocalUrl(CalendarManager.this.calendar.getMiniImageFileName())), ImageLoader.getInstance().getMemoryCache());

                        //回收图片
                        bm.recycle();
                    }
                    catch (Exception e) {
                        // A failed save or thumbnail step is only logged. The notification code
                        // below sits outside the try, so a refresh still advances after a failure.
                        e.printStackTrace();
                    }

                    //通知更新UI
                    if (isRefresh) {
                        mHandler.sendEmptyMessage(1);
                    }
                    else {
                        //执行垃圾回收函数
                        System.gc();
                        //运行终结方法
                        System.runFinalization();
                        //如果是一键生单页
                        if (context instanceof CalendarOneKeyEdit) {
                            Intent mIntent = new Intent(Photo.NoOTIFY_CALENDAR_ONEKEY_UPSUC);
                            context.sendBroadcast(mIntent);
                        } else if (context instanceof CalendarActivity) {
                            Intent mIntent = new Intent(Photo.NOTIFY_CALENDAR_CHANGE);
                            context.sendBroadcast(mIntent);
                        }

                    }
                    }
                }
            });
            thread.start();
        }

    }

    /**
     * Photo at (812, 200), the horizontal sticker, then the year line in size-60 grey. Colour and
     * size are set just before drawChoiceYear1 because it uses whatever the paint holds.
     */
    private void drawStyle1() {

        int x, y;
        x = 812;
        y = 200;
        drawImage1(x, y, calendar.getItemImageFileName1());
        //画贴纸
        drawTagImage1();
        //画年份
        paint.setColor(Color.parseColor(("#585858")));
        paint.setTextSize(60);
        drawChoiceYear1();
    }

    /**
     * Same sequence as drawStyle1, with the photo at (200, 200) and a smaller size-50 year line.
     */
    private void drawStyle2() {

        int x, y;
        x = 200;
        y = 200;
        drawImage1(x, y, calendar.getItemImageFileName1());
        //画贴纸
        drawTagImage1();
        //画年份
        paint.setColor(Color.parseColor(("#585858")));
        paint.setTextSize(50);
        drawChoiceYear1();
    }

    /**
     * Vertical layout: photo at (95, 228), the vertical sticker at y 2214, then a size-60 year
     * line in a box starting at y 2310.
     */
    private void drawStyle3() {

        int x, y;
        x = 95;
        y = 228;
        drawImage1(x, y, calendar.getItemImageFileName1());
        //画贴纸
        drawTagImage3();
        //画年份
        paint.setColor(Color.parseColor(("#585858")));
        paint.setTextSize(60);
        y = 2310;
        drawChoiceYear3(y);
    }

    /**
     * Same as drawStyle3 with everything shifted up: photo at (76, 247), sticker at y 2130, year
     * box at y 2230.
     */
    private void drawStyle4() {

        int x, y;
        x = 76;
        y = 247;
        drawImage1(x, y, calendar.getItemImageFileName1());
        //画贴纸
        drawTagImage4();
        //画年份
        paint.setColor(Color.parseColor(("#585858")));
        paint.setTextSize(60);
        y = 2230;
        drawChoiceYear3(y);
    }

    /**
     * Photo on the left and a right-hand column at x 1298 that is 1128 wide; the note image, month
     * grid and caption all share that width. Month and year are centred on x 1223 plus half of
     * 1293, about 1869, close to the column's centre of 1862. Month and year are drawn while the
     * paint is still dark grey, because the date and address switch it to light grey. drawText101
     * comes last because of the canvas translation it leaves behind.
     */
    private void drawStyle101() {
        paint.setColor(Color.parseColor(("#585858")));
        int x, y;
        x = 150;
        y = 200;
        drawImage1(x, y, calendar.getItemImageFileName1());
        x = 1298;
        y = 201;
        drawNote101(x, y);
        //画日历
        x = 1298;
        y = 820;
        int width, height;
        width = 1128;
        height = 800;
        drawCalendar(x, y, width, height);
        //画选择的月份
        x = 1223;
        y = 500;
        drawChoiceMonth101(x, y);
        //画选择的年份
        y = 650;
        drawChoiceYear101(x, y);
        //画日期和地址
        if (calendar.getIsShowDataAndAddress() > 0) {
            //画日期
            x = 150;
            y = 1591;
            drawDate101(x, y);
            //画地址
            x = 800;
            drawAddress101(x, y);
        }
        //画LOGO
        if (calendar.getIsHaveLogo() > 0) {
            drawLogo(968, 1292, 200, 200, calendar.getLogoImageFileName1());
        }
        //画补充说明
        x = 1298;
        y = 380;
        int w = 1128;
        drawText101(x, y, w);
    }

    /**
     * The grid runs across the whole bottom at (150, 1350), 2261 by 300. The right column at x
     * 1730 holds the month, the year, and a caption 681 wide, matching the 681-wide note image at
     * y 800.
     */
    private void drawStyle102() {
        paint.setColor(Color.parseColor(("#585858")));
        int x, y;
        x = 150;
        y = 200;
        drawImage1(x, y, calendar.getItemImageFileName1());
        x = 1730;
        y = 800;
        drawNote102(x, y);
        //画日历
        x = 150;
        y = 1350;
        int width, height;
        width = 2261;
        height = 300;
        drawCalendar(x, y, width, height);
        //画选择的月份
        x = 1730;
        y = 270;
        drawChoiceMonth102(x, y);
        //画选择的年份
        y = 420;
        drawChoiceYear102(x, y);
        //画日期和地址
        if (calendar.getIsShowDataAndAddress() > 0) {
            //画日期
            x = 150;
            y = 1217;
            drawDate101(x, y);
            //画地址
            x = 800;
            drawAddress101(x, y);
        }
        //画LOGO
        if (calendar.getIsHaveLogo() > 0) {
            drawLogo(1418, 931, 200, 200, calendar.getLogoImageFileName1());
        }
        //画补充说明
        x = 1730;
        y = 540;
        int w = 681;
        drawText101(x, y, w);
    }

    /**
     * Vertical page with a narrow right column at x 1255. The caption is 421 wide to match the
     * 421-wide note at y 1000, and the grid lies along the bottom at (98, 2040), 1565 by 333.
     */
    private void drawStyle103() {
        paint.setColor(Color.parseColor(("#585858")));
        int x, y;
        x = 100;
        y = 200;
        drawImage1(x, y, calendar.getItemImageFileName1());
        x = 1255;
        y = 1000;
        drawNote103(x, y);
        //画日历
        x = 98;
        y = 2040;
        int width, height;
        width = 1565;
        height = 333;
        drawCalendar(x, y, width, height);
        //画选择的月份
        x = 1225;
        y = 300;
        drawChoiceMonth103(x, y);
        //画选择的年份
        y = 450;
        drawChoiceYear103(x, y);
        //画日期和地址
        if (calendar.getIsShowDataAndAddress() > 0) {
            //画日期
            x = 100;
            y = 1840;
            drawDate101(x, y);
            //画地址
            x = 600;
            drawAddress101(x, y);
        }
        //画LOGO
        if (calendar.getIsHaveLogo() > 0) {
            drawLogo(972, 1582, 200, 200, calendar.getLogoImageFileName1());
        }
        //画补充说明
        x = 1255;
        y = 700;
        int w = 421;
        drawText101(x, y, w);
    }

    /**
     * The note and caption sit below the photo, the month and year stack at the left edge (x 35)
     * beside the grid at (430, 1840), and the caption at (900, 1623) wraps at 770.
     */
    private void drawStyle104() {
        paint.setColor(Color.parseColor(("#585858")));
        int x, y;
        x = 98;
        y = 200;
        drawImage1(x, y, calendar.getItemImageFileName1());
        x = 100;
        y = 1603;
        drawNote104(x, y);
        //画日历
        x = 430;
        y = 1840;
        int width, height;
        width = 1150;
        height = 510;
        drawCalendar(x, y, width, height);
        //画选择的月份
        x = 35;
        y = 2000;
        drawChoiceMonth104(x, y);
        //画选择的年份
        y = 2150;
        drawChoiceYear104(x, y);
        //画日期和地址
        if (calendar.getIsShowDataAndAddress() > 0) {
            //画日期
            x = 100;
            y = 1443;
            drawDate101(x, y);
            //画地址
            x = 600;
            drawAddress101(x, y);
        }
        //画LOGO
        if (calendar.getIsHaveLogo() > 0) {
            drawLogo(1428, 1158, 200, 200, calendar.getLogoImageFileName1());
        }
        //画补充说明
        x = 900;
        y = 1623;
        int w = 770;
        drawText101(x, y, w);
    }

    /**
     * Full-bleed photo at the origin with a translucent panel behind the grid. The panel spans x
     * 135 to 2405 and y 904 to 1614, and the grid spans x 173 to 2368 and y 1035 to 1575. That
     * leaves 38 and 37 pixel side margins and room above for the month line, which starts at y 930
     * and is 100 tall.
     */
    private void drawStyle105() {
        paint.setColor(Color.parseColor(("#585858")));
        int x, y;
        x = 0;
        y = 0;
        drawImage1(x, y, calendar.getItemImageFileName1());
        //画一片背景
        drawBitmapTransparent(135, 904, 2270, 710);
        //画日历
        x = 173;
        y = 1035;
        int width, height;
        width = 2195;
        height = 540;
        drawCalendar(x, y, width, height);
        //画选择的月份
        x = 1225;
        y = 930;
        drawChoiceMonthStyle1(x, y);
        //画LOGO
        if (calendar.getIsHaveLogo() > 0) {
            drawLogo(93, 220, 200, 200, calendar.getLogoImageFileName1());
        }
    }

    /**
     * Fills a w by h bitmap with the translucent colour resource and draws it at (l, t), tinting
     * the photo beneath. The temporary bitmap can be recycled right away because drawing copies
     * its pixels into the page.
     */
    private void drawBitmapTransparent(int l, int t, int w, int h) {
        int color = ContextCompat.getColor(context, R.color.calendar_translucent_white);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        canvas.drawBitmap(bitmap, l, t, paint);
        bitmap.recycle();
    }

    /**
     * Vertical counterpart of drawStyle105. The panel spans x 175 to 1575 and y 1341 to 2386, and
     * the 1265 by 855 grid at (242, 1480) sits inside it with the month line above at y 1376.
     */
    private void drawStyle106() {
        paint.setColor(Color.parseColor(("#585858")));
        int x, y;
        x = 0;
        y = 0;
        drawImage1(x, y, calendar.getItemImageFileName1());
        //画一片背景
        drawBitmapTransparent(175, 1341, 1400, 1045);
        //画日历
        x = 242;
        y = 1480;
        int width, height;
        width = 1265;
        height = 855;
        drawCalendar(x, y, width, height);
        //画选择的月份
        x = 766;
        y = 1376;
        drawChoiceMonthStyle1(x, y);
        //画LOGO
        if (calendar.getIsHaveLogo() > 0) {
            drawLogo(118, 185, 200, 200, calendar.getLogoImageFileName1());
        }
    }

    /**
     * Wraps the calendar name into lines no wider than w using its own TextPaint at size 40, so
     * the shared paint is left untouched. The second setColor overrides the first, so the text is
     * drawn in the lighter grey.
     */
    private void drawText101(int x, int y, int w) {
        String name = String.valueOf(calendar.getName());
        if (StringUtil.isNotEmpty(name)) {

            TextPaint tp = new TextPaint();
            //定义字体
            String familyName = "新宋体";
            Typeface font = Typeface.create(familyName, Typeface.NORMAL);
            tp.setTypeface(font);
            tp.setColor(Color.BLACK);
            tp.setTextSize(40);
            tp.setColor(Color.parseColor(("#666666")));
            tp.setAntiAlias(true);

            // 行距倍数1.0F，额外行距0.0F，不包含字体内边距
            StaticLayout myStaticLayout = new StaticLayout(name, tp, w, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            // The translation stays on the canvas after this method returns. This is why every
            // style that captions calls this method last, since anything drawn after it would be
            // shifted by (x, y).
            canvas.translate(x, y);// 从哪个地方开始画，相对于左上角（0，0）
            myStaticLayout.draw(canvas);
        }

    }

    /**
     * Prefixes a fixed label and draws it in size-45 light grey. The box starts at x and is
     * exactly as wide as the text, so with centre alignment the text's left edge lands on x.
     * Leaves the paint light grey for whatever is drawn next.
     */
    private void drawAddress101(int x, int y) {
        String address = String.valueOf(calendar.getAddress());
        if (StringUtil.isNotEmpty(address)) {
            paint.setTextSize(45);
            paint.setColor(Color.parseColor(("#999999")));
            address = "地点：" + address;
            int iWordWidth = (int) paint.measureText(address);
            int left = x;
            int iWordLen = 100;
            int top = y;
            Rect targetRect = new Rect(left, top, left + iWordWidth, top + iWordLen);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Centres the text vertically in the 100-tall box. For example, with font top -50 and
            // bottom 15, the text is 65 tall and baseline = top + (100 - 65) / 2 + 50 = top + 67,
            // using integer division.
            int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(address, targetRect.centerX(), baseline, paint);
        }
    }

    /**
     * Same placement as drawAddress101, with a different fixed label and the calendar's date text.
     */
    private void drawDate101(int x, int y) {
        String date = String.valueOf(calendar.getDate());
        if (StringUtil.isNotEmpty(date)) {
            paint.setTextSize(45);
            paint.setColor(Color.parseColor(("#999999")));
            date = "时间：" + date;
            int iWordWidth = (int) paint.measureText(date);
            int left = x;
            int iWordLen = 100;
            int top = y;
            Rect targetRect = new Rect(left, top, left + iWordWidth, top + iWordLen);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(date, targetRect.centerX(), baseline, paint);
        }
    }

    /**
     * Gets a grid bitmap built for exactly width by height from calendarBitmap, so each style
     * sizes the grid to its layout, then recycles it once its pixels are on the page.
     */
    private void drawCalendar(int x, int y, int width, int height) {
        Bitmap image2 = calendarBitmap.getCalendar(calendar, width, height);
        canvas.drawBitmap(image2, x, y, paint);
        image2.recycle();
    }

    /**
     * Each note drawable is scaled to a fixed size that matches its style's column. For example,
     * note101 becomes 1128 wide, the same as the style-101 grid and caption width.
     */
    private void drawNote101(int x, int y) {
        Bitmap image2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.calendar_note101);
        image2 = Bitmap.createScaledBitmap(image2, 1128, 125, true); /* 创建缩放后的图片 */
        canvas.drawBitmap(image2, x, y, paint);
        image2.recycle();
    }

    private void drawNote102(int x, int y) {
        Bitmap image2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.calendar_note102);
        image2 = Bitmap.createScaledBitmap(image2, 681, 197, true); /* 创建缩放后的图片 */
        canvas.drawBitmap(image2, x, y, paint);
        image2.recycle();
    }

    private void drawNote103(int x, int y) {
        Bitmap image2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.calendar_note103);
        image2 = Bitmap.createScaledBitmap(image2, 421, 234, true); /* 创建缩放后的图片 */
        canvas.drawBitmap(image2, x, y, paint);
        image2.recycle();
    }

    private void drawNote104(int x, int y) {
        Bitmap image2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.calendar_note104);
        image2 = Bitmap.createScaledBitmap(image2, 698, 134, true); /* 创建缩放后的图片 */
        canvas.drawBitmap(image2, x, y, paint);
        image2.recycle();
    }

    /**
     * getChoiceyear yields a number, so the string is never empty here. The year is centred on x +
     * w / 2 at size 45 in the colour the caller left on the paint.
     */
    private void drawChoiceYear101(int x, int y) {
        String year = String.valueOf(calendar.getChoiceyear());
        if (StringUtil.isNotEmpty(year)) {

            int w = 1293;
            paint.setTextSize(45);
            int iWordWidth = (int) paint.measureText(year);
            // For a 100-wide year with w 1293 at x 1223, left = 596 + 1223 = 1819, and the box's
            // centre is 1869.
            int left = (w - iWordWidth) / 2 + x;
            int iWordLen = 100;
            int top = y;
            Rect targetRect = new Rect(left, top, left + iWordWidth, top + iWordLen);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(year, targetRect.centerX(), baseline, paint);
        }
    }

    /**
     * Same as drawChoiceYear101, centred over the 661-wide span that style 102 uses.
     */
    private void drawChoiceYear102(int x, int y) {
        String year = String.valueOf(calendar.getChoiceyear());
        if (StringUtil.isNotEmpty(year)) {

            int w = 661;
            paint.setTextSize(45);
            int iWordWidth = (int) paint.measureText(year);
            int left = (w - iWordWidth) / 2 + x;
            int iWordLen = 100;
            int top = y;
            Rect targetRect = new Rect(left, top, left + iWordWidth, top + iWordLen);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(year, targetRect.centerX(), baseline, paint);
        }
    }

    /**
     * Same as drawChoiceYear101, centred over the 500-wide span that style 103 uses.
     */
    private void drawChoiceYear103(int x, int y) {
        String year = String.valueOf(calendar.getChoiceyear());
        if (StringUtil.isNotEmpty(year)) {

            int w = 500;
            paint.setTextSize(45);
            int iWordWidth = (int) paint.measureText(year);
            int left = (w - iWordWidth) / 2 + x;
            int iWordLen = 100;
            int top = y;
            Rect targetRect = new Rect(left, top, left + iWordWidth, top + iWordLen);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(year, targetRect.centerX(), baseline, paint);
        }
    }

    /**
     * Same as drawChoiceYear101, centred over the 395-wide span of the left strip in style 104.
     */
    private void drawChoiceYear104(int x, int y) {
        String year = String.valueOf(calendar.getChoiceyear());
        if (StringUtil.isNotEmpty(year)) {

            int w = 395;
            paint.setTextSize(45);
            int iWordWidth = (int) paint.measureText(year);
            int left = (w - iWordWidth) / 2 + x;
            int iWordLen = 100;
            int top = y;
            Rect targetRect = new Rect(left, top, left + iWordWidth, top + iWordLen);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(year, targetRect.centerX(), baseline, paint);
        }
    }

    /**
     * Two centred lines: the month at size 100 in a 100-tall box at y, then its English form from
     * CalendarUtils.genEn at size 45 in a 50-tall box directly below at y + 100. It leaves the
     * paint at size 45, which drawChoiceYear101 sets again anyway.
     */
    private void drawChoiceMonth101(int x, int y) {
        String month = String.valueOf(calendar.getChoicemonth());
        if (StringUtil.isNotEmpty(month)) {

            int w = 1293;
            paint.setTextSize(100);
            int iWordLen = 100;
            int iWordWidth = (int) paint.measureText(month);
            int left = (w - iWordWidth) / 2 + x;
            int top = y;
            Rect targetRect = new Rect(left, top, left + iWordWidth, top + iWordLen);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(month, targetRect.centerX(), baseline, paint);

            //画英文
            String monthEn = CalendarUtils.genEn(month);
            paint.setTextSize(45);
            iWordLen = 50;
            iWordWidth = (int) paint.measureText(monthEn);
            left = (w - iWordWidth) / 2 + x;
            top = y + 100;
            Rect targetRectEn = new Rect(left, top, left + iWordWidth, top + iWordLen);
            Paint.FontMetricsInt fontMetricsEn = paint.getFontMetricsInt();
            int baselineEn = targetRectEn.top + (targetRectEn.bottom - targetRectEn.top - fontMetricsEn.bottom + fontMetricsEn.top) / 2 - fontMetricsEn.top;
            canvas.drawText(monthEn, targetRectEn.centerX(), baselineEn, paint);
        }
    }

    /**
     * Same two-line month block as drawChoiceMonth101, centred over a 661-wide span.
     */
    private void drawChoiceMonth102(int x, int y) {
        String month = String.valueOf(calendar.getChoicemonth());
        if (StringUtil.isNotEmpty(month)) {

            int w = 661;
            paint.setTextSize(100);
            int iWordLen = 100;
            int iWordWidth = (int) paint.measureText(month);
            int left = (w - iWordWidth) / 2 + x;
            int top = y;
            Rect targetRect = new Rect(left, top, left + iWordWidth, top + iWordLen);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(month, targetRect.centerX(), baseline, paint);

            //画英文
            String monthEn = CalendarUtils.genEn(month);
            paint.setTextSize(45);
            iWordLen = 50;
            iWordWidth = (int) paint.measureText(monthEn);
            left = (w - iWordWidth) / 2 + x;
            top = y + 100;
            Rect targetRectEn = new Rect(left, top, left + iWordWidth, top + iWordLen);
            Paint.FontMetricsInt fontMetricsEn = paint.getFontMetricsInt();
            int baselineEn = targetRectEn.top + (targetRectEn.bottom - targetRectEn.top - fontMetricsEn.bottom + fontMetricsEn.top) / 2 - fontMetricsEn.top;
            canvas.drawText(monthEn, targetRectEn.centerX(), baselineEn, paint);
        }
    }

    /**
     * Same two-line month block as drawChoiceMonth101, centred over a 500-wide span.
     */
    private void drawChoiceMonth103(int x, int y) {
        String month = String.valueOf(calendar.getChoicemonth());
        if (StringUtil.isNotEmpty(month)) {

            int w = 500;
            paint.setTextSize(100);
            int iWordLen = 100;
            int iWordWidth = (int) paint.measureText(month);
            int left = (w - iWordWidth) / 2 + x;
            int top = y;
            Rect targetRect = new Rect(left, top, left + iWordWidth, top + iWordLen);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(month, targetRect.centerX(), baseline, paint);

            //画英文
            String monthEn = CalendarUtils.genEn(month);
            paint.setTextSize(45);
            iWordLen = 50;
            iWordWidth = (int) paint.measureText(monthEn);
            left = (w - iWordWidth) / 2 + x;
            top = y + 100;
            Rect targetRectEn = new Rect(left, top, left + iWordWidth, top + iWordLen);
            Paint.FontMetricsInt fontMetricsEn = paint.getFontMetricsInt();
            int baselineEn = targetRectEn.top + (targetRectEn.bottom - targetRectEn.top - fontMetricsEn.bottom + fontMetricsEn.top) / 2 - fontMetricsEn.top;
            canvas.drawText(monthEn, targetRectEn.centerX(), baselineEn, paint);
        }
    }

    /**
     * Same two-line month block as drawChoiceMonth101, centred over a 395-wide span.
     */
    private void drawChoiceMonth104(int x, int y) {
        String month = String.valueOf(calendar.getChoicemonth());
        if (StringUtil.isNotEmpty(month)) {

            int w = 395;
            paint.setTextSize(100);
            int iWordLen = 100;
            int iWordWidth = (int) paint.measureText(month);
            int left = (w - iWordWidth) / 2 + x;
            int top = y;
            Rect targetRect = new Rect(left, top, left + iWordWidth, top + iWordLen);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(month, targetRect.centerX(), baseline, paint);

            //画英文
            String monthEn = CalendarUtils.genEn(month);
            paint.setTextSize(45);
            iWordLen = 50;
            iWordWidth = (int) paint.measureText(monthEn);
            left = (w - iWordWidth) / 2 + x;
            top = y + 100;
            Rect targetRectEn = new Rect(left, top, left + iWordWidth, top + iWordLen);
            Paint.FontMetricsInt fontMetricsEn = paint.getFontMetricsInt();
            int baselineEn = targetRectEn.top + (targetRectEn.bottom - targetRectEn.top - fontMetricsEn.bottom + fontMetricsEn.top) / 2 - fontMetricsEn.top;
            canvas.drawText(monthEn, targetRectEn.centerX(), baselineEn, paint);
        }
    }

    /**
     * Unlike the other month methods, the month starts at x instead of being centred, and the
     * English form follows on the same line.
     */
    private void drawChoiceMonthStyle1(int x, int y) {
        String month = String.valueOf(calendar.getChoicemonth());
        if (StringUtil.isNotEmpty(month)) {
            paint.setTextSize(100);
            int iWordLen = 100;
            int iWordWidth = (int) paint.measureText(month);
            int left = x;
            int top = y;
            Rect targetRect = new Rect(left, top, left + iWordWidth, top + iWordLen);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(month, targetRect.centerX(), baseline, paint);

            //画英文，紧跟在月份右侧并底部对齐
            String monthEn = CalendarUtils.genEn(month);
            paint.setTextSize(45);
            iWordLen = 50;
            int iWordWidthEn = (int) paint.measureText(monthEn);
            // The English box starts where the month text ends. Its top is y + 100 - 50 = y + 50,
            // so both boxes end at y + 100 and the two texts share a bottom edge.
            left = x + iWordWidth;
            top = y + 100 - iWordLen;
            Rect targetRectEn = new Rect(left, top, left + iWordWidthEn, top + iWordLen);
            Paint.FontMetricsInt fontMetricsEn = paint.getFontMetricsInt();
            int baselineEn = targetRectEn.top + (targetRectEn.bottom - targetRectEn.top - fontMetricsEn.bottom + fontMetricsEn.top) / 2 - fontMetricsEn.top;
            canvas.drawText(monthEn, targetRectEn.centerX(), baselineEn, paint);
        }
    }

    /**
     * Scales the horizontal sticker to 1562 by 100 and places it at (494, 1475). Its left and
     * right margins on the 2551-wide page are 494 and 495 pixels, so it is centred.
     */
    private void drawTagImage1() {
        Bitmap image2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.calendar_h_logo);
        image2 = Bitmap.createScaledBitmap(image2, 1562, 100, true); /* 创建缩放后的图片 */
        canvas.drawBitmap(image2, 494, 1475, paint);
        image2.recycle();
    }

    /**
     * Scales the vertical sticker to 1538 by 113 and places it at (110, 2214), just above style
     * 3's year line.
     */
    private void drawTagImage3() {
        Bitmap image2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.calendar_v_logo);
        image2 = Bitmap.createScaledBitmap(image2, 1538, 113, true); /* 创建缩放后的图片 */
        canvas.drawBitmap(image2, 110, 2214, paint);
        image2.recycle();
    }

    /**
     * Same sticker as drawTagImage3, placed higher at y 2130 for style 4.
     */
    private void drawTagImage4() {
        Bitmap image2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.calendar_v_logo);
        image2 = Bitmap.createScaledBitmap(image2, 1538, 113, true); /* 创建缩放后的图片 */
        canvas.drawBitmap(image2, 110, 2130, paint);
        image2.recycle();
    }

    /**
     * Builds the year label from the chosen year and the value DateUtils.getDate1 returns. Equal
     * values print once, and different ones are joined with a hyphen. The box sits at top 1575,
     * and the caller sets the colour and size.
     */
    private void drawChoiceYear1() {
        int start = calendar.getChoiceyear();
        int end = DateUtils.getDate1(calendar.getPagecount(), calendar.getChoicemonth(), calendar.getChoiceyear(), calendar.getChoicetype());
        String name;
        if (start == end) {
            name = start + "";
        }
        else {
            name = start + "-" + end;
        }

        if (StringUtil.isNotEmpty(name)) {
            int iWordWidth = (int) paint.measureText(name) + makeup;
            // The box is centred on the page. For a 2551-wide page and a 200-wide label, the box
            // is 233 wide, left = (2551 - 233) / 2 = 1159, and centerX = (1159 + 1392) / 2 = 1275,
            // which is width / 2.
            int left = (width - iWordWidth) / 2;
            int iWordLen = 100;
            int top = 1575;
            //左、上、右、下
            Rect targetRect = new Rect(left, top, left + iWordWidth, top + iWordLen);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(name, targetRect.centerX(), baseline, paint);
        }
    }

    /**
     * Same label and page centring as drawChoiceYear1, with the box's top taken from y so vertical
     * styles can place it lower.
     */
    private void drawChoiceYear3(int y) {
        int start = calendar.getChoiceyear();
        int end = DateUtils.getDate1(calendar.getPagecount(), calendar.getChoicemonth(), calendar.getChoiceyear(), calendar.getChoicetype());
        String name;
        if (start == end) {
            name = start + "";
        }
        else {
            name = start + "-" + end;
        }

        if (StringUtil.isNotEmpty(name)) {
            int iWordWidth = (int) paint.measureText(name) + makeup;
            int left = (width - iWordWidth) / 2;
            int iWordLen = 100;
            int top = y;
            //左、上、右、下
            Rect targetRect = new Rect(left, top, left + iWordWidth, top + iWordLen);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(name, targetRect.centerX(), baseline, paint);
        }
    }

    /**
     * Draws the photo file at (x, y) without resizing it here. If the photo cannot be loaded, it
     * is skipped, the page keeps its background, and the save still goes ahead.
     */
    private void drawImage1(int x, int y, String fileName) {

        Bitmap bmp = Photo.getBitmap(fileName);

        if (bmp != null) {
            canvas.drawBitmap(bmp, x, y, paint);
            bmp.recycle();
        }
    }

    /**
     * Fits the logo inside the box while keeping its aspect ratio, scaling down or up, then
     * centres it on the axis that has room left over.
     */
    private void drawLogo(int iLogoStyle1left, int iLogoStyle1top, int iLogoStyle1width, int iLogoStyle1height, String logoImageFileName1) {

        Bitmap bmp = Photo.getBitmap(logoImageFileName1);

        if (bmp != null) {
            int w;
            int h;
            w = Photo.getImageWidth(logoImageFileName1);
            h = Photo.getImageHeight(logoImageFileName1);
            int l, t;
            l = 0;
            t = 0;
            //等比例缩小
            float r = Math.min((float) iLogoStyle1width / (float) w, (float) iLogoStyle1height / (float) h);
            Matrix matrix = new Matrix();
            matrix.preScale(r, r); // 长和宽放大缩小的比例
            Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
            int neww = resizedBitmap.getWidth();
            int newh = resizedBitmap.getHeight();
            //判断是否要调整位置
            if (neww < iLogoStyle1width) {
                l = (iLogoStyle1width - neww) / 2;
            }
            if (newh < iLogoStyle1height) {
                t = (iLogoStyle1height - newh) / 2;
            }
            Log.i("aaa", "drawLogo: " + l + "--" + t);
            canvas.drawBitmap(resizedBitmap, iLogoStyle1left + l, iLogoStyle1top + t, paint);
            bmp.recycle();
            resizedBitmap.recycle();
        }
    }

    /**
     * Starts a chained re-render of every calendar in order, one page at a time through the
     * handler. The list must hold at least one entry, because get(0) on an empty list throws. It
     * must not be changed until the final broadcast, because the handler indexes into it by pos.
     */
    public void refresh(List<Calendar> calendars) {
        this.calendars = calendars;
        isRefresh = true;
        pos = 0;
        updatePhoto(this.calendars.get(pos));
    }

}
