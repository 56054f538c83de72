/*
 * Shows a product card built from a ClipBordV2Entity passed in the arguments, with image, title
 * and shop icon, final price, subsidy, and buy or share actions. newInstance stores the entity,
 * onCreateDialog inflates the layout, and initView reads the entity back and fills the views.
 * Every clickable view routes to onClick, which forwards buy and share to one OnClipBordListener
 * and close to a separate click listener. Only the close button dismisses the dialog; buy and
 * share leave it open.
 */
package com.lorneria.android.xqb.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.ClipBordV2Entity;
import com.lorneria.android.xqb.utils.DecimalUtils;
import com.lorneria.android.xqb.utils.ImageLoaderUtils;
import com.lorneria.android.xqb.utils.TextAndIconUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;

/**
 * 复制口令弹窗
 */
public class ClipbordDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "ClipbordDialog";
    private static final boolean DEBUG = false;

    private static final String ARG_CONTENT = "content";

    /**
     * Read from the arguments in initView; if it is null, every view keeps its inflated text and
     * visibility.
     */
    private ClipBordV2Entity mData;

    private ImageView mCloseBtn;
    private TextView mGoodsTitle;
    private TextView mFinishPriceValue;
    private TextView mSubsidyValue;
    private TextView mBuyBtn;
    private ImageView mGoodsIcon;

    private OnClipBordListener mBuyListener;
    private View.OnClickListener mCloseListener;

    /**
     * initView reads ARG_CONTENT from getArguments, so instances should come from this factory
     * rather than the bare constructor.
     */
    public static ClipbordDialog newInstance( ClipBordV2Entity entity) {
        ClipbordDialog fragment = new ClipbordDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONTENT, entity);
        fragment.setArguments(args);
        return fragment;
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent; the layout params come from addContentView below.
        View root = inflater.inflate(R.layout.clipbord_dialog_layout,null);
        initView(root);
        Dialog dialog = new Dialog(activity, R.style.dialog_style);
        dialog.addContentView( root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    private void initView(View view) {
        Bundle bundle = getArguments();
        mData = (ClipBordV2Entity) bundle.getSerializable(ARG_CONTENT);
        mCloseBtn = view.findViewById(R.id.close_btn);
        mGoodsIcon = view.findViewById(R.id.goods_icon);
        mGoodsTitle = view.findViewById(R.id.goods_title);
        mFinishPriceValue = view.findViewById(R.id.finish_price_value);
        mSubsidyValue = view.findViewById(R.id.subsidy_value);
        mBuyBtn = view.findViewById(R.id.buy_btn);
        // The ll_tb_show row is given this listener too, but onClick has no case for its id, so
        // tapping the row itself does nothing.
        mCloseBtn.setOnClickListener(this);
        mBuyBtn.setOnClickListener(this);
        view.findViewById(R.id.ll_tb_show).setOnClickListener(this);
        view.findViewById(R.id.tv_buy_tb).setOnClickListener(this);
        view.findViewById(R.id.tv_share_tb).setOnClickListener(this);

        if (mData != null) {
            // For "tb" the row with separate buy and share buttons is shown, and the share label
            // is formatted with shareRebateMoney, while the single buy button is hidden; any other
            // platform reverses this.
            if (mData.belongPlatformType.equals("tb")) {
                ((TextView) view.findViewById(R.id.tv_share_tb)).setText(String.format("分享赚%s元", mData.shareRebateMoney));
                view.findViewById(R.id.ll_tb_show).setVisibility(View.VISIBLE);
                mBuyBtn.setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.ll_tb_show).setVisibility(View.GONE);
                mBuyBtn.setVisibility(View.VISIBLE);
            }
            // ImageLoader loads the picture into the icon with the shared default display options.
            ImageLoader.getInstance().displayImage(
                    mData.itemPic, mGoodsIcon, ImageLoaderUtils.getDefaultOptions());
            String title = mData.itemTitle;
            if (TextUtils.isEmpty(title)) {
                title = mData.itemTitle;
            }
            // The title is drawn with the shop icon returned by getShopIconByType; an empty title
            // leaves the inflated text.
            if (!TextUtils.isEmpty(title)) {
                SpannableString result
                        = TextAndIconUtils.getText(MyApplication.appContext, title, mData.getShopIconByType());
                mGoodsTitle.setText(result);
            }

            SpannableStringBuilder finishPriceStr = TextAndIconUtils.getFinishPriceStr(
                    getString(R.string.label_finish_price_value, mData.itemFinishPrice),
                    20);
            mFinishPriceValue.setText(finishPriceStr);

            mSubsidyValue.setText(getString(R.string.label_subsidy_value, mData.subsidyMoney));
            // The buy label shows coupon plus subsidy, summed as BigDecimal, converted to float
            // and formatted by DecimalUtils, e.g. coupon 5 and subsidy 3.5 give 8.5; the same text
            // goes to both buy buttons.
            try {
                mBuyBtn.setText(getString(R.string.label_clipbord_dialog_buy,
                        DecimalUtils.getTwoDecimalPlaces(new BigDecimal(mData.couponMoney)
                                .add(new BigDecimal(
                                        mData.subsidyMoney)).floatValue())));
                ((TextView) view.findViewById(R.id.tv_buy_tb)).setText(getString(R.string.label_clipbord_dialog_buy,
                        DecimalUtils.getTwoDecimalPlaces(new BigDecimal(mData.couponMoney)
                                .add(new BigDecimal(
                                        mData.subsidyMoney)).floatValue())));
            } catch (Exception e) {
                // If either amount cannot be turned into a BigDecimal, both buy buttons show the
                // subsidy money alone.
                mBuyBtn.setText(getString(R.string.label_clipbord_dialog_buy, mData.subsidyMoney));
                ((TextView) view.findViewById(R.id.tv_buy_tb)).setText(getString(R.string.label_clipbord_dialog_buy,mData.subsidyMoney));
            }
        }
    }

    /**
     * One listener receives buy clicks from both buy buttons and share clicks.
     */
    public void setBuyBtnOnClickListener(OnClipBordListener listener) {
        mBuyListener = listener;
    }

    public void setCloseImageOnClickListener(View.OnClickListener listener) {
        mCloseListener = listener;
    }


    /**
     * Same as BaseDialog.show: it replaces any fragment under the tag, adds a back stack entry and
     * swallows IllegalStateException.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();

        Fragment preFragment = manager.findFragmentByTag(tag);

        if (null != preFragment) {
            ft.remove(preFragment);
        }
        ft.addToBackStack(null);

        try {
            super.show(ft, tag);
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Adds nothing beyond the superclass.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        // Buy and share notify the listener without dismissing; close runs its listener first and
        // then dismisses with state loss allowed.
        switch (v.getId()) {
            case R.id.tv_buy_tb:
            case R.id.buy_btn:
                if (mBuyListener != null) {
                    mBuyListener.onBuy(v);
                }
                break;
            case R.id.tv_share_tb:
                if (mBuyListener != null) {
                    mBuyListener.onShare();
                }
                break;
            case R.id.close_btn:
                if (mCloseListener != null) {
                    mCloseListener.onClick(v);
                }
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }
    /**
     * onBuy gets the view that was tapped, so callers can tell the two buy buttons apart.
     */
    public interface OnClipBordListener {
        public void onBuy(View v);
        public void onShare();
    }

}
