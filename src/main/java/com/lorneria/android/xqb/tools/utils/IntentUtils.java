/*
 * Wraps reads of an Android Intent and its extras so that a null intent or an extra that fails to
 * unpack never reaches the caller as an exception. When the intent is null, each getter returns
 * the caller's default, or null for object and array types. When the read throws, the getter first
 * clears every extra with replaceExtras(null) and then returns the same fallback, so later reads
 * on that intent find no extras at all. isActivityAvailable is the one method that queries the
 * package manager rather than reading extras.
 */
package com.lorneria.android.xqb.tools.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntentUtils {

    private static final String TAG = "IntentUtils";
    private static final boolean DEBUG = false;

    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private IntentUtils() {

    }

    /**
     * True only when a package manager is obtained and queryIntentActivities returns at least one
     * activity. MATCH_DEFAULT_ONLY limits matches to activities that accept the default category.
     * A thrown exception, or an empty or null list, gives false.
     */
    public static boolean isActivityAvailable(@Nullable final Context context, @Nullable final Intent intent) {
        final PackageManager packageManager = SystemMgrUtils.getPackageManager(context);
        if (packageManager == null) {
            return false;
        }
        try {
            final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return list != null && list.size() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null intent yields false without being touched. The catch runs only for a non-null intent,
     * since the null check comes before any call that could fail.
     */
    public static boolean hasExtra(@Nullable final Intent intent, @NonNull final String name) {
        try {
            return intent != null && intent.hasExtra(name);
        } catch (Exception e) {
            // Dropping all extras means a bundle that failed once is not unpacked again by the
            // next call on this intent.
            intent.replaceExtras((Bundle) null);
            return false;
        }
    }

    /**
     * True when the intent carries an extras bundle, which may be empty; unlike getExtras below,
     * this does not read each value.
     */
    public static boolean hasExtras(@Nullable final Intent intent) {
        try {
            return intent != null && intent.getExtras() != null;
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return false;
        }
    }

    /**
     * Example: getBooleanExtra(null, "k", true) returns true. An intent whose extras cannot be
     * unpacked has them cleared and also returns true. The default therefore stands for a missing
     * key, an unreadable bundle and an absent intent alike.
     */
    public static boolean getBooleanExtra(@Nullable final Intent intent, @NonNull final String name, final boolean defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getBooleanExtra(name, defaultValue);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return defaultValue;
        }
    }

    public static byte getByteExtra(@Nullable final Intent intent, @NonNull final String name, final byte defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getByteExtra(name, defaultValue);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return defaultValue;
        }
    }

    public static short getShortExtra(@Nullable final Intent intent, @NonNull final String name, final short defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getShortExtra(name, defaultValue);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return defaultValue;
        }
    }

    public static char getCharExtra(@Nullable final Intent intent, @NonNull final String name, final char defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getCharExtra(name, defaultValue);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return defaultValue;
        }
    }

    public static int getIntExtra(@Nullable final Intent intent, @NonNull final String name, final int defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getIntExtra(name, defaultValue);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return defaultValue;
        }
    }

    public static long getLongExtra(@Nullable final Intent intent, @NonNull final String name, final long defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getLongExtra(name, defaultValue);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return defaultValue;
        }
    }

    public static float getFloatExtra(@Nullable final Intent intent, @NonNull final String name, final float defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getFloatExtra(name, defaultValue);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return defaultValue;
        }
    }

    public static double getDoubleExtra(@Nullable final Intent intent, @NonNull final String name, final double defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getDoubleExtra(name, defaultValue);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return defaultValue;
        }
    }

    /**
     * Returns null for a null intent, a missing key and an unreadable bundle alike; callers that
     * must tell these apart need hasExtra or hasExtras first.
     */
    @Nullable
    public static String getStringExtra(@Nullable final Intent intent, @NonNull final String name) {
        try {
            return intent == null ? null : intent.getStringExtra(name);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return null;
        }
    }

    @Nullable
    public static CharSequence getCharSequenceExtra(@Nullable final Intent intent, @NonNull final String name) {
        try {
            return intent == null ? null : intent.getCharSequenceExtra(name);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return null;
        }
    }

    /**
     * T is inferred at the call site and not checked here. A stored value of another Parcelable
     * type therefore fails with ClassCastException in the caller, outside this try block.
     */
    @Nullable
    public static <T extends Parcelable> T getParcelableExtra(@Nullable final Intent intent, @NonNull final String name) {
        try {
            return intent == null ? null : intent.getParcelableExtra(name);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return null;
        }
    }

    @Nullable
    public static Serializable getSerializableExtra(@Nullable final Intent intent, @NonNull final String name) {
        try {
            return intent == null ? null : intent.getSerializableExtra(name);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return null;
        }
    }

    /**
     * The array and list getters follow the same rule as getStringExtra: null covers a missing
     * key, a null intent and a read that threw.
     */
    public static byte[] getByteArrayExtra(@Nullable final Intent intent, @NonNull final String name) {
        try {
            return intent == null ? null : intent.getByteArrayExtra(name);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return null;
        }
    }

    public static boolean[] getBooleanArrayExtra(@Nullable final Intent intent, @NonNull final String name) {
        try {
            return intent == null ? null : intent.getBooleanArrayExtra(name);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return null;
        }
    }

    public static int[] getIntArrayExtra(@Nullable final Intent intent, @NonNull final String name) {
        try {
            return intent == null ? null : intent.getIntArrayExtra(name);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return null;
        }
    }

    public static long[] getLongArrayExtra(@Nullable final Intent intent, @NonNull final String name) {
        try {
            return intent == null ? null : intent.getLongArrayExtra(name);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return null;
        }
    }

    public static String[] getStringArrayExtra(@Nullable final Intent intent, @NonNull final String name) {
        try {
            return intent == null ? null : intent.getStringArrayExtra(name);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return null;
        }
    }

    public static ArrayList<String> getStringArrayListExtra(@Nullable final Intent intent, @NonNull final String name) {
        try {
            return intent == null ? null : intent.getStringArrayListExtra(name);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return null;
        }
    }

    /**
     * Elements are not checked against T here; a list holding another Parcelable type fails only
     * when the caller uses an element.
     */
    @Nullable
    public static <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(@Nullable final Intent intent, @NonNull final String name) {
        try {
            return intent == null ? null : intent.getParcelableArrayListExtra(name);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return null;
        }
    }

    public static Bundle getBundleExtra(@Nullable final Intent intent, @NonNull final String name) {
        try {
            return intent == null ? null : intent.getBundleExtra(name);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return null;
        }
    }

    /**
     * Returns the intent's extras bundle only after every value in it has been read. The first
     * value that throws causes all extras to be dropped and null to be returned, so a returned
     * bundle has already had each of its values read once.
     */
    public static Bundle getExtras(@Nullable final Intent intent) {
        Bundle zPacket = null;
        try {
            if (intent != null) {
                Bundle packet = intent.getExtras();
                if (packet != null) {
                    Iterator<String> iterator = packet.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // 逐个读取以便在此处暴露反序列化异常
                        packet.get(key);
                    }
                }
                // Reached whenever the intent exists; packet is null here if the intent has no
                // extras, and that null is returned.
                zPacket = packet;
            }
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return null;
        }
        return zPacket;
    }

    /**
     * Serializes the intent to a URI string using the given toUri flags. Since this writes out the
     * extras, a failing extra is handled as in the getters and gives null.
     */
    public static String toUri(@Nullable final Intent intent, int flags) {
        try {
            return intent == null ? null : intent.toUri(flags);
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return null;
        }
    }
}
