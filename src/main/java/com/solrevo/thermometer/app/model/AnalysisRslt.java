/*
 * Holds one analysis result as plain serializable data: its own id, the id of the examination it
 * belongs to, a disease name and an integer percent. Each value is read and written through a
 * getter and setter that store it as given, with no checks.
 */
package com.solrevo.thermometer.app.model;

import java.io.Serializable;

public class AnalysisRslt implements Serializable {
    private static final long serialVersionUID = 1514993823032245960L;

    private int analysisId;//主键

    private int examId;//tb_examination主键

    // 疾病名称
    private String disease;

    //百分比
    private int percent;

    public int getAnalysisId() {
        return analysisId;
    }

    public void setAnalysisId(int analysisId) {
        this.analysisId = analysisId;
    }

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
