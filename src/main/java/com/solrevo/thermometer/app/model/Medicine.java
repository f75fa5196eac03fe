/*
 * Holds the full description of one medicine as eleven text fields, from its names and dosage
 * through side effects and contraindications to its good and bad points. The class is
 * Serializable, so a whole description can be written and read back with Java serialization. The
 * fixed serialVersionUID keeps earlier written forms readable for as long as the fields stay
 * compatible.
 */
package com.solrevo.thermometer.app.model;

import java.io.Serializable;

/**
 * 药品说明
 */
public class Medicine implements Serializable {

	/**
	 * Fixed so that an edit to the class does not by itself make earlier serialized forms
	 * unreadable; change it only when the field layout breaks compatibility.
	 */
	private static final long serialVersionUID = 4217904785327149210L;

	/**
	 * Every field is null until set; the data files do not always give them all.
	 */
	private String name; // 药品名称

	private String comName; // 通用名

	private String intendPepole; // 适用人群

	private String ingredient; // 成分

	private String adaptDisease; // 适应症

	private String usage; // 用法用量

	private String untowardEffect; // 不良反应

	private String taboo; // 禁忌

	private String attention; // 注意事项

	private String advantage; // 优点

	private String shortcoming; // 缺点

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

	public String getIntendPepole() {
		return intendPepole;
	}

	public void setIntendPepole(String intendPepole) {
		this.intendPepole = intendPepole;
	}

	public String getIngredient() {
		return ingredient;
	}

	public void setIngredient(String ingredient) {
		this.ingredient = ingredient;
	}

	public String getAdaptDisease() {
		return adaptDisease;
	}

	public void setAdaptDisease(String adaptDisease) {
		this.adaptDisease = adaptDisease;
	}

	public String getUsage() {
		return usage;
	}

	/**
	 * Null when the data did not give it, so code that shows it must handle null.
	 */
	public void setUsage(String usage) {
		this.usage = usage;
	}

	public String getUntowardEffect() {
		return untowardEffect;
	}

	public void setUntowardEffect(String untowardEffect) {
		this.untowardEffect = untowardEffect;
	}

	public String getTaboo() {
		return taboo;
	}

	public void setTaboo(String taboo) {
		this.taboo = taboo;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getAdvantage() {
		return advantage;
	}

	public void setAdvantage(String advantage) {
		this.advantage = advantage;
	}

	public String getShortcoming() {
		return shortcoming;
	}

	public void setShortcoming(String shortcoming) {
		this.shortcoming = shortcoming;
	}
}
