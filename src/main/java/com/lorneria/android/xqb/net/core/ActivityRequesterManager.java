/*
 * Cancels and releases in-flight requesters when their Activity is destroyed. The first addRequest
 * registers one instance of this class as the application's lifecycle observer; later calls only
 * append the requester to a static per-Activity list. On each onActivityDestroyed, the destroyed
 * Activity's list is removed, and every other tracked context that is no longer valid is swept as
 * well.
 */
package com.lorneria.android.xqb.net.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import com.lorneria.android.xqb.net.HttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class ActivityRequesterManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ActivityRequesterManager";
    private static final boolean DEBUG = false;
    /**
     * UN_TAG until the first valid add, REGISTER once the observer is installed, BAD when the
     * application context is not an Application, after which every add is ignored.
     */
    private static final int STATE_UN_TAG = 1, STATE_REGISTER = 2, STATE_BAD = 3;

    /**
     * Keeps strong references to Activities until their destroy callback removes them; guarded by
     * synchronizing on the map itself.
     */
    private final static SimpleArrayMap<Context, List<CoreRequester>> REQUESTERS = new SimpleArrayMap<Context, List<CoreRequester>>();
    private final static AtomicInteger STATE = new AtomicInteger(STATE_UN_TAG);

    private ActivityRequesterManager() {
    }

    static void addRequest(Context context, CoreRequester requester) {
        // Requests from non-Activity contexts are never tracked, so they are never auto-cancelled.
        if (!(context instanceof Activity) || !Utility.isValid(context) || STATE_BAD == STATE.get()) {
            return;
        }

        // compareAndSet lets exactly one caller register the observer.
        if (STATE.compareAndSet(STATE_UN_TAG, STATE_REGISTER)) {
            Context app = context.getApplicationContext();
            if (app instanceof Application) {
                ((Application) app).registerActivityLifecycleCallbacks(new ActivityRequesterManager());
            } else {
                STATE.set(STATE_BAD);
                return;
            }
        }

        synchronized (REQUESTERS) {
            List<CoreRequester> list = REQUESTERS.get(context);
            // A new list must be put back into the map; an existing one is re-put unchanged. The
            // same requester added twice appears twice.
            list = list != null ? list : new ArrayList<CoreRequester>();
            list.add(requester);
            REQUESTERS.put(context, list);
        }
    }

    private void release(List<CoreRequester> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // Each requester's call is cancelled, then its context reference is cleared so late
        // responses are dropped.
        for (CoreRequester requester : list) {
            HttpClient.RequestController controller = requester.getRequestController();
            if (controller != null) {
                controller.cancel();
            }
            requester.release();
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activity == null) {
            return;
        }

        synchronized (REQUESTERS) {
            List<CoreRequester> list = REQUESTERS.remove(activity);
            release(list);

            if (!REQUESTERS.isEmpty()) {
                // Keys are collected first and removed afterwards, because removing inside the
                // index loop would shift later keys.
                List<Context> invalidContexts = new ArrayList<Context>();
                for (int i = 0, count = REQUESTERS.size(); i < count; i++) {
                    Context context = REQUESTERS.keyAt(i);
                    if (!Utility.isValid(context)) {
                        invalidContexts.add(context);
                    }
                }

                for (Context context : invalidContexts) {
                    list = REQUESTERS.remove(context);
                    release(list);
                }

            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
