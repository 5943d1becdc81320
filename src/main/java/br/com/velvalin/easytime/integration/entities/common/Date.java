/*
 * Plain day, month and year holder; the setters store any int as given, with no range or calendar
 * check.
 */
package br.com.velvalin.easytime.integration.entities.common;

public class Date {
	private int Day;
	private int Month;
	private int Year;
	
	public int getDay() {
		return Day;
	}
	
	public void setDay(int day) {
		Day = day;
	}
	
	public int getMonth() {
		return Month;
	}
	
	public void setMonth(int month) {
		Month = month;
	}
	
	public int getYear() {
		return Year;
	}
	
	public void setYear(int year) {
		Year = year;
	}
}
