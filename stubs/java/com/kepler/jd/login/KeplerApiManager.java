package com.kepler.jd.login;

// Stand-in for the JD Kepler SDK (com.kepler.jd). A plain stand-in: a JD page opens in whatever
// app views its URL.

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {

    private static final KeplerApiManager sInstance = new KeplerApiManager();

    public static KeplerApiManager getWebViewService() {
        return sInstance;
    }

    /**
     * The parameter is ignored here; the real SDK opens the page in the JD app when it is
     * installed.
     */
    public KelperTask openAppWebViewPage(Context context, String url, KeplerAttachParameter parameter,
                                         OpenAppAction action) {
        action.onStatus(1, url);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            action.onStatus(2, url);
        } catch (ActivityNotFoundException e) {
            action.onStatus(3, url);
        }
        return new KelperTask();
    }
}
