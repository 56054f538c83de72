package com.lorneria.android.xqb.ui.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Common base of the app's dialog fragments; each subclass builds its own Dialog in
 * onCreateDialog.
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
