package com.kepler.jd.Listener;

// Stand-in for the JD Kepler SDK (com.kepler.jd).

public interface OpenAppAction {
    /** status: 1 opening, 2 opened, 3 nothing could open the URL. */
    void onStatus(int status, String url);
}
