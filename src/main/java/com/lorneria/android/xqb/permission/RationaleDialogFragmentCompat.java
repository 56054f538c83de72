/*
 * Permission rationale dialog that keeps its whole setup in its arguments Bundle, so a recreated
 * fragment rebuilds the same dialog. newInstance packs the texts, theme, request code and
 * permissions. onCreateDialog builds an AlertDialog with two buttons from them. onClick sends both
 * buttons back to the host: the positive one through PermissionHelper.directRequestPermissions,
 * and the negative one by building a denied result itself.
 */
package com.lorneria.android.xqb.permission;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorneria.android.xqb.permission.helper.PermissionHelper;

import java.util.Arrays;

/**
 * 权限说明弹窗：确认后向宿主（父 Fragment，没有则为 Activity）发起权限请求；取消则按全部被拒
 * 回调宿主的 onRequestPermissionsResult，与系统弹窗被拒一致。
 */
public class RationaleDialogFragmentCompat extends AppCompatDialogFragment implements DialogInterface.OnClickListener {
    /**
     * Keys of the arguments Bundle; newInstance writes them and onCreateDialog and onClick read
     * them, so a name changed on one side only loses that value.
     */
    private static final String ARG_RATIONALE = "rationale";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_THEME = "theme";
    private static final String ARG_REQUEST_CODE = "request_code";
    private static final String ARG_PERMS = "perms";

    /**
     * The way to create this dialog: onCreateDialog and onClick read getArguments without a null
     * check, so an instance needs the arguments set here.
     */
    public static RationaleDialogFragmentCompat newInstance(@NonNull String rationale, @NonNull String positiveButton,
                                                            @NonNull String negativeButton, @StyleRes int theme,
                                                            int requestCode, @NonNull String... perms) {
        Bundle args = new Bundle();
        args.putString(ARG_RATIONALE, rationale);
        args.putString(ARG_POSITIVE, positiveButton);
        args.putString(ARG_NEGATIVE, negativeButton);
        // Passed to AlertDialog.Builder as the theme; 0 makes the builder use the context's
        // default alert dialog theme.
        args.putInt(ARG_THEME, theme);
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putStringArray(ARG_PERMS, perms);
        RationaleDialogFragmentCompat fragment = new RationaleDialogFragmentCompat();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 宿主状态已保存时 show 会抛异常，这里允许丢失状态提交。
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 必须选择一个按钮
        setCancelable(false);
        Bundle args = getArguments();
        return new AlertDialog.Builder(requireContext(), args.getInt(ARG_THEME))
                .setMessage(args.getString(ARG_RATIONALE))
                .setPositiveButton(args.getString(ARG_POSITIVE), this)
                .setNegativeButton(args.getString(ARG_NEGATIVE), this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle args = getArguments();
        int requestCode = args.getInt(ARG_REQUEST_CODE);
        String[] perms = args.getStringArray(ARG_PERMS);
        // When the dialog was shown from a Fragment's child manager, that Fragment is the host;
        // otherwise the Activity is the host and must be an AppCompatActivity for the cast below.
        Fragment parent = getParentFragment();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            (parent != null ? PermissionHelper.newInstance(parent)
                    : PermissionHelper.newInstance((AppCompatActivity) requireActivity()))
                    .directRequestPermissions(requestCode, perms);
        } else {
            // Example: with two permissions this builds int[2] with both entries set to
            // PERMISSION_DENIED (-1), so the host's normal result code treats a declined rationale
            // as a refusal of all of them.
            int[] results = new int[perms.length];
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            if (parent != null) {
                parent.onRequestPermissionsResult(requestCode, perms, results);
            } else {
                requireActivity().onRequestPermissionsResult(requestCode, perms, results);
            }
        }
    }
}
