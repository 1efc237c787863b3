package com.renralin.photo.data;

import java.util.List;

/**
 * One kind of calendar from item/calendar-list: {"detail": [ {Calendar}, ... ]}.
 */
public class CalendarType {
	private List<Calendar> detail;

	public List<Calendar> getDetail() {
		return detail;
	}
}
