/*
 * One cell of the schedule grid. It holds a type and display value, a colour always set to black,
 * a grid position, an attribute map created on the first put, and a JSONArray of the cell's
 * resource entries that is created on demand and read by the slot click listener.
 */
package com.ralderel.pit.schedule;

import android.graphics.Color;

import java.util.HashMap;

import org.json.JSONArray;

final class ScheduleItem {
	
	final ScheduleActivity activity;
	
	private String type;
	private String value;
	private int color;
	private HashMap attributes;
	boolean enabled;
	boolean locked;
	private int position;
	//记录用户所点击当前单元格时，单元格对应的资源号信息
	private JSONArray list;
	
	/**
	 * The default cell has type "None" and an empty value.
	 */
	public ScheduleItem(ScheduleActivity activity) {
		this(activity, "None", "");
	}
	
	public ScheduleItem(ScheduleActivity activity, String value) {
		this(activity, value, false);
	}
	
	/**
	 * The char argument only selects this overload; its value is ignored and true is passed on as
	 * the boolean.
	 */
	public ScheduleItem(ScheduleActivity activity, String value, char v) {
		this(activity, value, true);
	}
	
	private ScheduleItem(ScheduleActivity activity, String type, String value) {
		this(activity, type, value, false);
	}
	
	/**
	 * Text cells: the boolean is passed unchanged to the four-argument constructor.
	 */
	private ScheduleItem(ScheduleActivity activity, String value, boolean locked) {
		this(activity, "Text", value, locked);
	}
	
	/**
	 * The boolean parameter ends up in enabled, while locked starts false on every path; only
	 * lock() sets it to true.
	 */
	private ScheduleItem(ScheduleActivity activity, String type, String value, boolean locked) {
		super();
		
		this.activity = activity;
		this.locked = false;
		
		this.type = type;
		this.value = value;
		this.color = Color.BLACK;
		this.enabled = locked;
		this.locked = false;
	}
	
	public final Object getAttribute(String key) {
		return this.attributes == null ? null : this.attributes.get(key);
	}
	
	public final JSONArray getList() {
		// The array is created on first access and kept, so entries added to the returned array
		// are seen by later callers.
		this.list = this.list == null ? new JSONArray() : this.list;
		return this.list;
	}
	
	public final void setPosition(int position) {
		this.position = position;
	}
	
	public final void putAttribute(String key, Object value) {
		// getAttribute returns null both before any put and for a key that is absent.
		if(this.attributes == null)
			this.attributes = new HashMap();
		
		this.attributes.put(key, value);
	}
	
	public final void lock() {
		this.locked = true;
	}
	
	public final void setType(String type) {
		this.type = type;
	}
	
	public final int getColor() {
		return this.color;
	}
	
	public final String getType() {
		return this.type;
	}
	
	public final int getPosition() {
		return this.position;
	}
	
	public final String getValue() {
		return this.value;
	}
}
