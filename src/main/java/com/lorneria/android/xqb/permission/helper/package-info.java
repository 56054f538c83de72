/**
 * Limits use of the helper package to the library group.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
package com.lorneria.android.xqb.permission.helper;

import androidx.annotation.RestrictTo;
