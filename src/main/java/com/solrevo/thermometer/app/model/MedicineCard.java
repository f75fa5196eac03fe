/*
 * Holds the short summary of a medicine that a list shows: its names, what it suits and a comment,
 * all as text and null until set. It is Serializable with a fixed serialVersionUID, so a card can
 * be written and read back with Java serialization.
 */
package com.solrevo.thermometer.app.model;

import java.io.Serializable;

/**
 * 药品卡片：列表中显示的药品摘要
 */
public class MedicineCard implements Serializable {

	private static final long serialVersionUID = -6035185613471052788L;

	private String name; // 药品名称

	private String comName; // 通用名

	private String adapter; // 适用

	private String comment; // 评价

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getAdapter() {
		return adapter;
	}

	public void setAdapter(String adapter) {
		this.adapter = adapter;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
