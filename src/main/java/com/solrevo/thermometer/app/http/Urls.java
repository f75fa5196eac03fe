package com.solrevo.thermometer.app.http;

public class Urls {
	public static final String TEST_URL = "http://api-test.thermometer.example";
	public static final String BASE_URL = "http://203.0.113.10:8080";
	public static final String BASE_DOMAIN = "/fever/service";
	public static final String USER_URL = BASE_URL + BASE_DOMAIN + "/user";
	public static final String PROFILE_URL = BASE_URL + BASE_DOMAIN
		+ "/profile";
	public static final String ANALYSIS_URL = BASE_URL + BASE_DOMAIN
		+ "/analysis";
}
