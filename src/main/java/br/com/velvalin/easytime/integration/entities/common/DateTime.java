/*
 * Plain holder for a date and a time of day split into six int fields. Nothing validates or
 * combines them, so values such as Month 13 or Hour 25 are stored exactly as given.
 */
package br.com.velvalin.easytime.integration.entities.common;

public class DateTime {
	private int Day;
	private int Month;
	private int Year;
	private int Hour;
	private int Minute;
	private int Second;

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
	
	public int getHour() {
		return Hour;
	}
	
	public void setHour(int hour) {
		Hour = hour;
	}
	
	public int getMinute() {
		return Minute;
	}
	
	public void setMinute(int minute) {
		Minute = minute;
	}
	
	public int getSecond() {
		return Second;
	}
	
	public void setSecond(int second) {
		Second = second;
	}
}
