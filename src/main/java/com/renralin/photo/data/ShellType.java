/*
 * Plain serializable holder for one shell type: its id and its type, mask, shell, image and detail
 * strings.
 */
package com.renralin.photo.data;

import java.io.Serializable;

public class ShellType implements Serializable {
    public int id;
    public String type;
    public String mask;
    public String shell;
    public String imageurl;
    public String detail;
}
