/*
 * Plain holder of three string fields: Remark, AcceptTime and AcceptStation.
 */
package com.renralin.photo.data;

public class Trace {
    public String Remark;
    public String AcceptTime;
    public String AcceptStation;
}
