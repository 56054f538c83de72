/*
 * Checks that MyApplication.onCreate restores a saved login. The test clears the stored user info
 * and confirms nobody is logged in. It then writes a user and a token to the preferences and runs
 * onCreate again. The static login flag, token, user and appContext must then match what was
 * saved.
 */
package com.lorneria.android.xqb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorneria.android.xqb.entity.MobileLoginEntity;
import com.lorneria.android.xqb.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startRestoresTheSavedUserAndToken() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        PreferenceUtils.clearUserInfo(app);
        assertFalse(MyApplication.isLogin());
        MobileLoginEntity user = new MobileLoginEntity();
        user.setPhoneNumber("13800000000");
        PreferenceUtils.setMobileUserInfo(app, user);
        PreferenceUtils.saveUserToken(app, "t-1");

        // Called directly, after the preferences are written, so the restore reads the user and
        // token this test saved.
        app.onCreate();

        assertTrue(MyApplication.isLogin());
        assertEquals("t-1", MyApplication.getToken());
        assertEquals("13800000000", MyApplication.getUserEntity().getPhoneNumber());
        assertEquals(app, MyApplication.appContext);
    }
}
