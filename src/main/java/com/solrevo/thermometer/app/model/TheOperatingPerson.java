/*
 * Holds the person being measured: a profile, a float temperature, and lists of symptom and
 * self-judgement integers that callers fill directly through the public fields.
 */
package com.solrevo.thermometer.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作操作者——被测对象
 */
public class TheOperatingPerson {
    public static List<Integer> selfJudge;
    public List<Integer> symptoms;
    private Temperature temp;
    private Profile profile;
    private float temperature;

    public TheOperatingPerson() {
        symptoms = new ArrayList<Integer>();
        // selfJudge is static, so each new instance replaces the one shared list with an empty one
        // for every instance.
        selfJudge = new ArrayList<Integer>();
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public Temperature getTemp() {
        return temp;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

}
