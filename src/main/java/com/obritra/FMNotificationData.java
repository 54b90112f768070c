/*
 * Plain holder for one scheduled notification; the constructor copies its five arguments into
 * public fields, which stay mutable afterwards.
 */
package com.obritra;

/**
 * One local notification: what it shows, when it is due (epoch ms), and its keys.
 */
public class FMNotificationData {
	public String title;
	public String text;
	public long time;
	public int key;
	public String keyStr;

	public FMNotificationData(String title, String text, long time, int key, String keyStr) {
		this.title = title;
		this.text = text;
		this.time = time;
		this.key = key;
		this.keyStr = keyStr;
	}
}
