/*
 * Holds one symptom that can be picked: its id, its name, and two icons, one for the unselected
 * state and one for the selected state.
 */
package com.solrevo.thermometer.app.model;

import android.graphics.drawable.Drawable;

/**
 * 症状选项（featuremap.xml 中的一个 Feature）
 */
public class SymptomItem {

	private int id;

	private String text; // 症状名称

	private Drawable defaultImg; // 未选中图标

	private Drawable clickedImg; // 选中图标

	public int getId() {
		return id;
	}

	/**
	 * Nothing here checks that the id is unique among the symptoms.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Drawable getDefaultImg() {
		return defaultImg;
	}

	public void setDefaultImg(Drawable defaultImg) {
		this.defaultImg = defaultImg;
	}

	public Drawable getClickedImg() {
		return clickedImg;
	}

	public void setClickedImg(Drawable clickedImg) {
		this.clickedImg = clickedImg;
	}
}
