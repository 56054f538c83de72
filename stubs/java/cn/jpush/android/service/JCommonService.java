package cn.jpush.android.service;

// Stand-in for the JPush Android client (cn.jpush.android): the service apps extend; it has
// nothing to bind.

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
