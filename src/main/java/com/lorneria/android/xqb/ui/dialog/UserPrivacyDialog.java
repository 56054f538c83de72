/*
 * Shows a privacy consent dialog on top of BaseDialog: a body with two clickable link labels, each
 * opening a web page in CommonWebViewActivity, plus agree and disagree buttons. The static show
 * method first checks a stored preference flag and returns false without showing when it is set.
 * Otherwise it configures the button texts and listeners and makes the dialog non-cancelable.
 * Agree records the flag before calling the caller's callback, and disagree finishes the host
 * activity; BaseDialog dismisses in both cases.
 */
package com.lorneria.android.xqb.ui.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.tools.utils.ComponentUtils;
import com.lorneria.android.xqb.tools.utils.LambdaUtils;
import com.lorneria.android.xqb.ui.CommonWebViewActivity;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.utils.PreferenceUtils;

/**
 * 用户隐私声明弹窗
 */
public class UserPrivacyDialog extends BaseDialog {

    private TextView mContent;

    public UserPrivacyDialog() {
    }

    @Override
    protected View getContentView() {
        // Both link labels are put into the content template as format arguments, then found again
        // by indexOf so spans can be placed on them.
        View contentView = getLayoutInflater().inflate(R.layout.dialog_user_privacy, null);
        mContent = contentView.findViewById(R.id.privacy_content);
        String link1 = MyApplication.appContext.getString(R.string.label_protocol_1);
        String link2 = MyApplication.appContext.getString(R.string.label_protocol_2);
        String content = MyApplication.appContext.getString(R.string.label_protocol_content, link1, link2);
        SpannableString privacyContent = new SpannableString(content);
        updateLink(privacyContent, content, link1, false);
        updateLink(privacyContent, content, link2, true);
        mContent.setText(privacyContent);
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
        mContent.setHighlightColor(Color.TRANSPARENT);

        // 重置按钮颜色
        setPositiveBtnTextColor(ActivityCompat.getColor(MyApplication.appContext, R.color.C5));
        setNegativeBtnTextColor(ActivityCompat.getColor(MyApplication.appContext, R.color.G3));
        return contentView;
    }

    /**
     * The protocol flag picks the page: the software agreement, or with it the privacy policy.
     */
    private void updateLink(SpannableString spannableString, String content, String linkContent, boolean protocol) {
        // Only the first occurrence is linked, e.g. link "B" in "See A and B" starts at 10 and the
        // span covers 10 to 11.
        int index = content.indexOf(linkContent);
        spannableString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Link text gets color C5 on a C8 background, and the highlight color set
                        // above is transparent, so taps add no extra highlight.
                        ds.setColor(ActivityCompat.getColor(MyApplication.appContext, R.color.C5));
                        ds.bgColor =ActivityCompat.getColor(MyApplication.appContext, R.color.C8);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        // false opens the software agreement page with its label as the title, and
                        // true switches to the privacy page and privacy label.
                        String targetUrl = "https://h5.host.example//pact.html";
                        int labelRes = R.string.label_software_protocol;
                        if (protocol) {
                            targetUrl = "https://h5.example//pact.html";
                            labelRes = R.string.label_login_privacy;
                        }
                        final String finalTargetUrl = targetUrl;
                        final int finalLabelRes = labelRes;
                        // The fragment's activity goes to LambdaUtils.execSafe, whose block builds
                        // the web view intent with URL and title extras and starts it.
                        LambdaUtils.execSafe(getActivity(), activity -> {
                            Intent intent = BaseActivity.getNoPermissionIntent(activity, CommonWebViewActivity.class);
                            intent.putExtra(CommonWebViewActivity.EXTRA_URL, finalTargetUrl);
                            intent.putExtra(CommonWebViewActivity.EXTRA_TITLE, getString(finalLabelRes));
                            activity.startActivity(intent);
                        });
                    }
                }, index, index + linkContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 弹窗显示逻辑
     *
     * @param activity 上下文
     * @return true - 之前没显示过；false - 显示过
     */
    public static boolean show(FragmentActivity activity, View.OnClickListener onAgreeClick) {
        if (PreferenceUtils.hasPrivacyShown(activity)) {
            // 已经显示过了
            return false;
        }
        UserPrivacyDialog dialog = new UserPrivacyDialog();
        dialog.setPositiveBtnText(activity.getString(R.string.label_protocol_agree));
        dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is recorded before the caller's callback, so later calls to show return
                // false.
                PreferenceUtils.setPrivacyShown(activity, true);
                onAgreeClick.onClick(v);
            }
        });
        dialog.setNegativeBtnText(activity.getString(R.string.label_protocol_disagree));
        dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host finishes, and BaseDialog.onClick then dismisses the dialog.
                activity.finish();
            }
        });
        // Touching outside and back are both disabled, so only the two buttons close the dialog.
        dialog.setCanceledTouchOutSide(false);
        dialog.setCancelable(false);
        ComponentUtils.show(dialog, activity.getSupportFragmentManager(), "ShowPrivacy");
        return true;
    }
}
