/*
 * Describes one disease as serializable data: an int id, a name, an int incidence value, and
 * free-text fields for affected groups, season, description, temperature-related symptoms,
 * treatment, prevention and prognosis. Each field has a plain getter and setter that store and
 * return values unchanged, so nothing ties the fields together or checks them.
 */
package com.solrevo.thermometer.app.model;

import java.io.Serializable;

/**
 * @Description: 疾病
 */

public class Disease implements Serializable {

	/**
	 * Serialized Disease objects can be read back only while this fixed id stays the same, so
	 * change it only when the stored form should stop being compatible.
	 */
	private static final long serialVersionUID = -3672764510820870673L;

	private int id;

	/** 疾病名称 */
	private String name;

	/** 发病率 发病几率 */
	private int incident;

	/** 发病人群 */
	private String incidentCrowd;

	/** 发病季节 */
	private String incidentSeason;

	/** 疾病描述 */
	private String desc;

	/** 与体温相关的症状 */
	private String commonSymptom;

	/**
	 * 诊断方法及治疗措施描述 诊断方法及治疗方法描述字段，例如：如果体温超过38度，需要就近就医，或使用物理降温或服用退烧药退烧。
	 */
	private String treatment;

	/** 预防措施 */
	private String precautionarMeasures;

	/**
	 * 疾病预后措施 疾病预后措施： 如果体温高于42摄氏度或者持续不退烧，出现抽搐，昏迷，瞳孔放大等情况会危及脑干影响到生命安全要及时就医，或拨打120.
	 */
	private String prognosisMeasures;

	
	
	/**
	 * Setters keep the given reference as is, so a null name or text field stays null and callers
	 * must check before use.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIncident() {
		return incident;
	}

	public void setIncident(int incident) {
		this.incident = incident;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIncidentCrowd() {
		return incidentCrowd;
	}

	public void setIncidentCrowd(String incidentCrowd) {
		this.incidentCrowd = incidentCrowd;
	}

	public String getIncidentSeason() {
		return incidentSeason;
	}

	public void setIncidentSeason(String incidentSeason) {
		this.incidentSeason = incidentSeason;
	}

	public String getCommonSymptom() {
		return commonSymptom;
	}

	public void setCommonSymptom(String commonSymptom) {
		this.commonSymptom = commonSymptom;
	}

	public String getTreatment() {
		return treatment;
	}

	public void setTreatment(String treatment) {
		this.treatment = treatment;
	}

	public String getPrecautionarMeasures() {
		return precautionarMeasures;
	}

	public void setPrecautionarMeasures(String precautionarMeasures) {
		this.precautionarMeasures = precautionarMeasures;
	}

	public String getPrognosisMeasures() {
		return prognosisMeasures;
	}

	public void setPrognosisMeasures(String prognosisMeasures) {
		this.prognosisMeasures = prognosisMeasures;
	}



	
}
