/*
 * Builds a reusable dialog frame with a content area and a positive/negative button pair, and
 * leaves the body to subclasses through getContentView. Button texts, text colors and the
 * touch-outside flag are written into the fragment's arguments bundle, and onActivityCreated reads
 * them back. Each setter also applies its value at once if the views are already bound. Control
 * runs from onCreateDialog, which inflates the frame and binds the views, to onActivityCreated,
 * which applies colors, text and content and reveals the negative button. onClick runs the
 * caller's listener and then dismisses.
 */
package com.lorneria.android.xqb.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.tools.utils.ComponentUtils;

/**
 * 自定义Dialog容器
 */
public abstract class BaseDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "BaseDialog";
    private static final boolean DEBUG = false;

    /**
     * Fallback colors, used for a button only when neither a plain color nor a color state list
     * has been stored for it.
     */
    private static final int DEFAULT_POSITIVE_TEXT_COLOR_RES = R.color.C5;
    private static final int DEFAULT_NEGATIVE_TEXT_COLOR_RES = R.color.G3;

    /**
     * Zero means "not set" because Bundle.getInt returns 0 for a missing key, so an explicit color
     * int of 0 with no state list falls back to the default color.
     */
    private static final int INVALID_VALUE = 0;

    protected static final String POSITIVE_BTN_TEXT = "positive_btn_text";

    private static final String NEGATIVE_BTN_TEXT = "negative_btn_text";

    private static final String POSITIVE_BTN_TEXT_COLOR_STATE_LIST = "positive_btn_text_color_state_list";
    private static final String NEGATIVE_BTN_TEXT_COLOR_STATE_LIST = "negative_btn_text_color_state_list";

    private static final String POSITIVE_BTN_TEXT_COLOR = "positive_btn_text_color";
    private static final String NEGATIVE_BTN_TEXT_COLOR = "negative_btn_text_color";

    private static final String CANCELABLE_TOUCH_OUT_SIDE = "cancel_touch_out_side";

    /**
     * Stored text wins, and null or empty text falls back to the cancel label (confirm for the
     * positive button below), so onActivityCreated always gets a label.
     */
    protected String getNegativeText() {
        String result = getSafeArgument().getString(NEGATIVE_BTN_TEXT);
        return TextUtils.isEmpty(result) ? getString(R.string.label_cancel) : result;
    }

    protected String getPositiveText() {
        String result = getSafeArgument().getString(POSITIVE_BTN_TEXT);
        return TextUtils.isEmpty(result) ? getString(R.string.confirm) : result;
    }

    private LinearLayout mContainer;

    private TextView mPositiveBtn;
    private TextView mNegativeBtn;
    private View mHorizontalLine;
    private View mMidSeparator;
    /**
     * Click and dismiss listeners live only in these fields, unlike text, colors and the
     * touch-outside flag, which are kept in the arguments bundle.
     */
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;

    /**
     *  Type of negative button in button panel.
     */
    public static final int TYPE_NEGATIVE = 1;
    /**
    * Type of positive button in button panel.
    */
    public static final int TYPE_POSITIVE = 2;
    /**
     * Called from the dismiss listener installed on the dialog in onActivityCreated, so it can be
     * set or replaced at any time before dismissal.
     */
    private DialogInterface.OnDismissListener mDismissListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // initialView must run here, before onActivityCreated, which uses the bound button,
        // separator and container fields without null checks.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.base_dialog_layout, null, false);
        initialView(view);

        Dialog result = new Dialog(getActivity(),
                R.style.BaseDialog);
        result.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return result;
    }

    /**
     *  Get the view which will be placed in the content container. If view is null,
     *  content will not be shown.
     *  @return the view which will be placed in the content container.
     */
    protected abstract View getContentView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getSafeArgument();
        // Keys never written read as 0 (INVALID_VALUE), and the touch-outside flag defaults to
        // true when setCanceledTouchOutSide was never called.
        int positiveStateList = arguments.getInt(POSITIVE_BTN_TEXT_COLOR_STATE_LIST);
        int negativeStateList = arguments.getInt(NEGATIVE_BTN_TEXT_COLOR_STATE_LIST);
        int positiveColor = arguments.getInt(POSITIVE_BTN_TEXT_COLOR);
        int negativeColor = arguments.getInt(NEGATIVE_BTN_TEXT_COLOR);
        boolean cancelTouchOutSide = arguments.getBoolean(CANCELABLE_TOUCH_OUT_SIDE, true);
        if (null != getDialog()) {
            getDialog().setCanceledOnTouchOutside(cancelTouchOutSide);
            getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (null != mDismissListener) {
                        mDismissListener.onDismiss(dialog);
                    }
                }
            });
        }

        int defaultPositiveTextColor = getResources().getColor(DEFAULT_POSITIVE_TEXT_COLOR_RES);
        int defaultNegativeTextColor = getResources().getColor(DEFAULT_NEGATIVE_TEXT_COLOR_RES);

        // Default only when both are unset; otherwise the plain color is applied first and a state
        // list, if stored, replaces it, e.g. color 0xFFFF0000 with list 0 gives red, and color 0
        // with a list id gives the list.
        if (positiveColor == INVALID_VALUE && positiveStateList == INVALID_VALUE) {
            mPositiveBtn.setTextColor(defaultPositiveTextColor);
        } else {
            mPositiveBtn.setTextColor(positiveColor);
            if (positiveStateList != INVALID_VALUE) {
                // Going through the public setter writes the same id back into the bundle before
                // applying the list.
                setPositiveBtnTextColorStatusList(positiveStateList);
            }
        }

        if (negativeColor == INVALID_VALUE && negativeStateList == INVALID_VALUE) {
            mNegativeBtn.setTextColor(defaultNegativeTextColor);
        } else {
            mNegativeBtn.setTextColor(negativeColor);
            if (negativeStateList != INVALID_VALUE) {
                setNegativeBtnTextColorStateList(negativeStateList);
            }
        }

        // Negative text is set before positive text, and getPositiveText never returns empty, so
        // the positive button is not hidden on this path.
        initNegativeBtnText(getNegativeText());
        initPositiveBtnText(getPositiveText());

        // A null view leaves the container empty, and the returned view is added below the frame's
        // existing children.
        View contentView = getContentView();
        if (null != contentView) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mContainer.addView(contentView, params);
        }

        // Covers a negative listener set before the views existed; both buttons switch to their
        // paired backgrounds, and nothing here hides the negative button when no listener is set.
        if (null != mNegativeListener) {
            mNegativeBtn.setVisibility(View.VISIBLE);
            mMidSeparator.setVisibility(View.VISIBLE);
            mNegativeBtn.setBackgroundResource(R.drawable.bg_negative_dialog_button);
            mPositiveBtn.setBackgroundResource(R.drawable.bg_positive_dialog_button);
        }
    }

    protected Bundle getSafeArgument() {
        return ComponentUtils.getSafeArguments(this);
    }

    /**
     *  Set the negative button text str.
     */
    public void setNegativeBtnText(String text) {
        // Stored so onActivityCreated reapplies it, then pushed to the live button if the views
        // are bound.
        Bundle bundle = getSafeArgument();
        bundle.putString(NEGATIVE_BTN_TEXT, text);

        initNegativeBtnText(text);
    }

    /**
     * Set the positive button  text str.
     */
    public void setPositiveBtnText(String text) {
        Bundle bundle = getSafeArgument();
        bundle.putString(POSITIVE_BTN_TEXT, text);

        initPositiveBtnText(text);
    }

    /**
     * Empty text hides the positive button and the middle separator, while non-empty text only
     * sets the label and does not make a hidden button visible again.
     */
    private void initPositiveBtnText(String text) {
        if (null != mPositiveBtn) {
            if (!TextUtils.isEmpty(text)) {
                mPositiveBtn.setText(text);
            } else {
                mPositiveBtn.setVisibility(View.GONE);
                mMidSeparator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike the positive variant, empty text leaves the current label and never hides the button.
     */
    private void initNegativeBtnText(String text) {
        if (null != mNegativeBtn) {
            if (!TextUtils.isEmpty(text)) {
                mNegativeBtn.setText(text);
            }
        }
    }


    /**
     *  Initial views in layout.
     *  @param root root layout of container
     */
    private void initialView(View root) {
        // Both buttons route clicks to this class's onClick, and the positive button takes initial
        // focus.
        mContainer = root.findViewById(R.id.content_dialog);

        mNegativeBtn = root.findViewById(R.id.btn_negative);
        mNegativeBtn.setOnClickListener(this);

        mPositiveBtn = root.findViewById(R.id.btn_positive);
        mPositiveBtn.setOnClickListener(this);
        mPositiveBtn.requestFocus();
        mMidSeparator = root.findViewById(R.id.mid_seprate_line);

        mHorizontalLine = root.findViewById(R.id.horizontal_line);
    }

    /**
     * Set the positive button TextColor state list which resId is given.
     * @param colorStateList resource id of the color state list
     */
    public void setPositiveBtnTextColorStatusList(int colorStateList) {
        // Because onActivityCreated applies the state list after the plain color, a stored state
        // list takes precedence over setPositiveBtnTextColor.
        Bundle bundle = getSafeArgument();
        bundle.putInt(POSITIVE_BTN_TEXT_COLOR_STATE_LIST, colorStateList);
        if (mPositiveBtn != null) {
            ColorStateList colorList = getResources().getColorStateList(colorStateList);
            mPositiveBtn.setTextColor(colorList);
        }
    }

    /**
     *  Set the negative button TextColor state list which resId is given.
     * @param colorStateList resource id of the color state list
     */
    public void setNegativeBtnTextColorStateList(int colorStateList) {
        Bundle bundle = getSafeArgument();
        bundle.putInt(NEGATIVE_BTN_TEXT_COLOR_STATE_LIST, colorStateList);
        if (null != mNegativeBtn) {
            ColorStateList colorList = getResources().getColorStateList(colorStateList);
            mNegativeBtn.setTextColor(colorList);
        }

    }

    /**
     *  Set the color of positive button
     */
    public void setPositiveBtnTextColor(int color) {
        // A color of 0 is treated as unset when the bundle is read back, so with no state list the
        // default positive color is used.
        Bundle bundle = getSafeArgument();
        bundle.putInt(POSITIVE_BTN_TEXT_COLOR, color);
        if (null != mPositiveBtn) {
            mPositiveBtn.setTextColor(color);
        }

    }
    /**
     *  Set the color of negative button
     */
    public void setNegativeBtnTextColor(int color) {
        Bundle bundle = getSafeArgument();
        bundle.putInt(NEGATIVE_BTN_TEXT_COLOR, color);
        if (null != mNegativeBtn) {
            mNegativeBtn.setTextColor(color);
        }
    }

    public void setPositiveButtonOnClickListener(View.OnClickListener listener) {
        // Null is ignored, so this method cannot clear a listener once one is set.
        if (null != listener) {
            mPositiveListener = listener;

        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }

    public void setNegativeButtonOnClickListener(View.OnClickListener listener) {
        if (null != listener) {
            mNegativeListener = listener;

            // With views bound, the negative button is revealed now; otherwise onActivityCreated
            // does it from mNegativeListener.
            if (null != mNegativeBtn && null != mMidSeparator) {
                mNegativeBtn.setVisibility(View.VISIBLE);
                mMidSeparator.setVisibility(View.VISIBLE);

                mNegativeBtn.setBackgroundResource(R.drawable.bg_negative_dialog_button);
                mPositiveBtn.setBackgroundResource(R.drawable.bg_positive_dialog_button);
            }

        }
    }



    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling, whether by back or by touching outside, dismisses while allowing state loss,
        // and NullPointerException and IllegalStateException are swallowed so cancel never throws
        // from here.
        try {
            dismissAllowingStateLoss();
        } catch (NullPointerException | IllegalStateException e) {
        }

    }

    public void setCanceledTouchOutSide(boolean cancelable) {
        Bundle bundle = getSafeArgument();
        bundle.putBoolean(CANCELABLE_TOUCH_OUT_SIDE, cancelable);

        // Applies now only if the dialog exists; otherwise onActivityCreated reads the stored
        // flag.
        Dialog dialog = (null != getDialog()) ? getDialog() : null;
        if (null != dialog) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // A fragment already under this tag is removed in the same transaction, so only the new
        // one remains with that tag after commit, and the back stack entry lets a back press pop
        // the dialog.
        FragmentTransaction ft = manager.beginTransaction();

        Fragment preFragment = manager.findFragmentByTag(tag);

        if (null != preFragment) {
            ft.remove(preFragment);
        }
        ft.addToBackStack(null);

        // super.show commits the transaction, and an IllegalStateException, such as a commit after
        // the host saved its state, is swallowed and the dialog is simply not shown.
        try {
            super.show(ft, tag);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onClick(View v) {

        // The caller's listener always runs before the dismiss, so a listener cannot keep the
        // dialog open.
        int id = v.getId();
        if (R.id.btn_negative == id) {
            if (null != mNegativeListener) {
                mNegativeListener.onClick(v);
            }
            dismissAllowingStateLoss();
        } else if (R.id.btn_positive == id) {
            if (null != mPositiveListener) {
                mPositiveListener.onClick(v);
            }
            dismissAllowingStateLoss();
        }
    }

    protected TextView getPositiveBtn() {
        return mPositiveBtn;
    }

    protected TextView getNegativeBtn() {
        return mNegativeBtn;
    }

    protected View getButtonHorizontalLine(){
        return mHorizontalLine;
    }

    /**
     * TYPE_NEGATIVE also toggles the horizontal line, and other types do nothing; call this only
     * after onCreateDialog, because the getters return null before the views are bound.
     */
    protected void setVisible(int type, int visibility) {
        switch (type) {
            case TYPE_NEGATIVE:
                getNegativeBtn().setVisibility(visibility);
                getButtonHorizontalLine().setVisibility(visibility);
                break;
            case TYPE_POSITIVE:
                getPositiveBtn().setVisibility(visibility);
                break;
            default :
                break;
        }
    }

}
