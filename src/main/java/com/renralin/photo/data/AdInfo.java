/*
 * Pairs an enabled flag string with a list of AD entries.
 */
package com.renralin.photo.data;

import java.util.List;

public class AdInfo {
	public String enabled;
	public List<AD> ads;
}
