/*
 * Groups a list of Discoveries under one group name.
 */
package com.renralin.photo.data;

import java.util.List;

public class FindInfo {
	public String group;
	public List<Discoveries> discoveries;
	
}
