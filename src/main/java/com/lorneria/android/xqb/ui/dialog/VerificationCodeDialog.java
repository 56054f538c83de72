/*
 * Shows a dialog that fetches a picture code for the phone number passed in its arguments, draws
 * that code as a bitmap, and lets the user type it into a VerificationCodeLayout. newInstance
 * stores the phone, and onCreateDialog inflates the view. initialView wires the refresh button and
 * the completion listener, then starts the first request when a phone is present. Each successful
 * request replaces mVerifyCode and the image. When the layout reports a full entry, the typed text
 * is compared with mVerifyCode, the result goes to the OnCheckListener set through
 * setOnCheckListener, and the dialog closes.
 */
package com.lorneria.android.xqb.ui.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.CodeEntity;
import com.lorneria.android.xqb.net.MainRequestHelper;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.tools.utils.ComponentUtils;
import com.lorneria.android.xqb.utils.PictureCode;
import com.lorneria.android.xqb.utils.ToastUtils;

public class VerificationCodeDialog extends BaseDialogFragment {
    private static final String EXTRA_STR_PHONE = "phone";

    private ImageView mCodeImage;
    private ImageView mRefreshBtn;
    private TextView mProgressView;
    private VerificationCodeLayout mVerificationLayout;

    private OnCheckListener mOnCheckListener;

    private String mPhone;
    private String mVerifyCode;

    /**
     * The phone is kept in the arguments bundle so initialView can read it back. The dialog is
     * cancelable, so back or an outside touch can close it.
     */
    public static VerificationCodeDialog newInstance(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_STR_PHONE, phone);
        VerificationCodeDialog fragment = new VerificationCodeDialog();
        fragment.setCancelable(true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the view is attached to the Dialog's content below,
        // not to a fragment container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_verification_code, null, false);
        initialView(view);
        final Dialog dialog = new Dialog(getActivity(), R.style.BaseDialog);
        dialog.addContentView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    private void initialView(View view) {
        mCodeImage = view.findViewById(R.id.image_code);
        mRefreshBtn = view.findViewById(R.id.refresh_icon);
        mProgressView = view.findViewById(R.id.progress_text);
        mVerificationLayout = view.findViewById(R.id.verification_layout);

        // Refresh clears partly typed characters before requesting a new code, so old input is not
        // checked against the new one.
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVerificationLayout.clearInputContent();
                requestVerificationCode(mPhone);
            }
        });
        // Read before the listener and the first request below, because both of them use mPhone.
        mPhone = ComponentUtils.getSafeArguments(this).getString(EXTRA_STR_PHONE);
        mVerificationLayout.setInputCompleteListener(new VerificationCodeLayout.OnInputCompleteListener() {
            @Override
            public void onInputComplete(String code) {
                // The comparison is a case-sensitive String.equals, so typed "ab12" against a
                // stored "AB12" reports false. The result and the expected code both go to the
                // listener, and the dialog closes whatever the outcome.
                mOnCheckListener.onCheckResult(code.equals(mVerifyCode), mVerifyCode);
                dismissAllowingStateLoss();
            }
        });

        // With an empty or missing phone no request is made, but the refresh button still calls
        // requestVerificationCode with mPhone.
        if (!TextUtils.isEmpty(mPhone)) {
            requestVerificationCode(mPhone);
        }
    }

    private void requestVerificationCode(String phone) {
        // The loading label stays visible until one of the callbacks below sets its final state.
        mProgressView.setText(R.string.label_getting_code);
        mProgressView.setVisibility(View.VISIBLE);
        MainRequestHelper.getPicNum(getActivity(), phone, new RequestCallback<CodeEntity>() {
            @Override
            public void onSuccess(CodeEntity entity) {
                Log.e("xxxx", "picture code received");
                // An empty code is handled like a failure: the refresh prompt shows and
                // mVerifyCode keeps its previous value.
                if (TextUtils.isEmpty(entity.getCode())) {
                    refreshProgressText(false);
                } else {
                    refreshProgressText(true);
                    // The same string is stored as the expected answer and drawn into the bitmap,
                    // so the image and the check agree.
                    mVerifyCode = entity.getCode();
                    Bitmap bitmap = PictureCode.getInstance().createBitmap(entity.getCode());
                    mCodeImage.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError(int code, Throwable throwable) {
                refreshProgressText(false);
                ToastUtils.showToast(R.string.label_request_pic_code_failed);
            }

            @Override
            public void onFailure(int code, String msg) {
                refreshProgressText(false);
                ToastUtils.showToast(R.string.label_request_pic_code_failed);
            }
        });
    }

    /**
     * true means a code arrived, so the label is reset to the loading text and hidden. false shows
     * the refresh prompt.
     */
    private void refreshProgressText(boolean hide) {
        if (hide) {
            mProgressView.setText(R.string.label_getting_code);
            mProgressView.setVisibility(View.GONE);
        } else {
            mProgressView.setText(R.string.label_refresh_code);
            mProgressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Receives whether the typed code matched and the code it was compared against.
     */
    public interface OnCheckListener {
        void onCheckResult(boolean success, String code);
    }

    public void setOnCheckListener(OnCheckListener listener) {
        mOnCheckListener = listener;
    }
}
