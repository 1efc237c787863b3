/*
 * Keeps a fixed table of print sizes in a static list, built on first use and looked up by size
 * number. getList runs init when the list is empty and returns that same list instance. getRegion
 * scans it in order for the first entry whose size matches. Every caller shares one mutable list,
 * so changes made through getList are visible everywhere.
 */
package com.renralin.photo.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SizeRegionArray {


    /**
     * Empty until getList first runs. After that it holds five entries, with sizes 4 through 8 in
     * that order.
     */
    private  static List<SizeRegion> list = new ArrayList<>();

    /**
     * Appends the entries without clearing the list first. getList calls it only when the list is
     * empty, which keeps the entries from being duplicated.
     */
    private static void init(){
        SizeRegion sr = new SizeRegion();

        sr.setName("LOMO");
        sr.setSize(4);
        sr.setHeight(10.2F);
        sr.setWidth(7.6F);
        sr.setPixWidth(1001);
        sr.setPixHeight(1418);
        sr.setReferMinFileSize(500);
        list.add(sr);
        sr = new SizeRegion();
        sr.setName("5寸");
        sr.setSize(5);
        sr.setHeight(8.9F);
        sr.setWidth(12.7F);
        sr.setPixWidth(1500);
        sr.setPixHeight(1050);
        sr.setReferMinFileSize(250);
        list.add(sr);
        sr = new SizeRegion();
        sr.setName("6寸");
        sr.setSize(6);
        sr.setHeight(10.2F);
        sr.setWidth(15.2F);
        sr.setPixWidth(1800);
        sr.setPixHeight(1200);
        sr.setReferMinFileSize(300);
        list.add(sr);
        sr = new SizeRegion();
        sr.setName("7寸");
        sr.setSize(7);
        sr.setHeight(12.7F);
        sr.setWidth(17.8F);
        sr.setPixWidth(2100);
        sr.setPixHeight(1500);
        sr.setReferMinFileSize(400);
        list.add(sr);
        sr = new SizeRegion();
        sr.setName("8寸");
        sr.setSize(8);
        sr.setHeight(15.2F);
        sr.setWidth(20.3F);
        sr.setPixWidth(2400);
        sr.setPixHeight(1800);
        sr.setReferMinFileSize(500);
        list.add(sr);
        
    }
    
    // Filled lazily on first access
    public static List<SizeRegion> getList(){
        if(list.size()==0){
            init();
        }
        return list;
    }

    /**
     * For example, getRegion(6) returns the "6寸" entry (1800 by 1200 pixels). getRegion(3) matches
     * nothing and returns null, so callers must handle null.
     */
    public static SizeRegion getRegion(int size) {
        Iterator<SizeRegion> iterator = getList().iterator();
        while (iterator.hasNext()) {
            SizeRegion sizeRegion = iterator.next();
            if(sizeRegion.getSize() == size){
                return sizeRegion;
            }
        }
        return null;
    }
}
