package com.kepler.jd.sdk.bean;

// Stand-in for the JD Kepler SDK (com.kepler.jd): extra parameters for a page; none are set.

public class KeplerAttachParameter {
}
