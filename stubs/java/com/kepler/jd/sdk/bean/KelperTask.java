package com.kepler.jd.sdk.bean;

// Stand-in for the JD Kepler SDK (com.kepler.jd): a page being opened.

public class KelperTask {
}
