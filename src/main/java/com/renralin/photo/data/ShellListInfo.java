/*
 * Plain holder pairing a logo string with a list of ShellType entries, with no logic.
 */
package com.renralin.photo.data;

import java.util.List;

public class ShellListInfo {
   public String logo;
   public List<ShellType> types;
}
