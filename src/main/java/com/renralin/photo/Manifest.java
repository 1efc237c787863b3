/*
 * Groups a permission name constant under a nested permission class.
 */
package com.renralin.photo;

public final class Manifest
{
  
  public static final class permission 
  {
    public static final String photo="getui.permission.GetuiService.com.ipp.photo";
  }
}
