/*
 * Holds one disease result with an id, a description, a float percent, a summary and evolve text,
 * and orders results by percent.
 */
package com.solrevo.thermometer.app.model.json;

public class DiseaseJson implements Comparable<DiseaseJson> {
	private int disease_id;
	private String disease_desc;
	private float percent;
	private String summary;
	private String evolve;
	
	@Override 
	public int compareTo(DiseaseJson another) { 
	    // Ascending order: 0.3 against 0.7 gives -1, so a sort puts lower percents first; NaN
	    // fails both tests and compares equal to any value.
	    return percent>another.percent?1:(percent<another.percent?-1:0); 
	    } 

	public int getDisease_id() {
		return disease_id;
	}

	public void setDisease_id(int disease_id) {
		this.disease_id = disease_id;
	}

	public String getDisease_desc() {
		return disease_desc;
	}

	public void setDisease_desc(String disease_desc) {
		this.disease_desc = disease_desc;
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getEvolve() {
		return evolve;
	}

	public void setEvolve(String evolve) {
		this.evolve = evolve;
	}

}
