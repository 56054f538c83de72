/*
 * Adds nothing to the push SDK's common service; every behavior is inherited.
 */
package com.lorneria.android.xqb.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
