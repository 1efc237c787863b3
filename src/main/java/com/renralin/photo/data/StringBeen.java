/*
 * Plain serializable pair of an id string and a str string, with no logic.
 */
package com.renralin.photo.data;

import java.io.Serializable;

public class StringBeen implements Serializable  {
    public String id;
    public String str;
}
