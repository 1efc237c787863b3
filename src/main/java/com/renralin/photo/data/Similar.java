/*
 * Wraps a single public string field named similar, with no behavior.
 */
package com.renralin.photo.data;

public class Similar {
    
    public String similar;
}
