/*
 * Holds a shipping string, an int state and a list of Trace entries.
 */
package com.renralin.photo.data;

import java.util.List;

public class DeliveryInfo {
	
	public String shipping;
	public int state;
	public List<Trace> traces;
}
