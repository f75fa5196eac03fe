package com.solrevo.thermometer.app.http;

public class Urls {
	public static final String TEST_URL = "http://api-test.thermometer.example";
	// The server's address is the "thermometer.server" system property when it is set.
	public static final String BASE_URL = System.getProperty("thermometer.server", "https://203.0.113.10:8080");
	public static final String BASE_DOMAIN = "/fever/service";
	public static final String USER_URL = BASE_URL + BASE_DOMAIN + "/user";
	public static final String PROFILE_URL = BASE_URL + BASE_DOMAIN
		+ "/profile";
	public static final String ANALYSIS_URL = BASE_URL + BASE_DOMAIN
		+ "/analysis";
	/** The version document of the latest package, see UpdateManager. */
	public static final String UPDATE_URL = BASE_URL + "/update/version.json";
}
