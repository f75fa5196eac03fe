package com.solrevo.thermometer.app.controller;

import android.app.Activity;

// TODO(issue 6): compile-only skeleton; the family members issue gives it its behaviour.
public class RegisterActivity extends Activity {
}
