/*
 * Builds a row of character boxes fed by one EditText that takes the keystrokes. Each edit is
 * filtered and appended to mStringBuilder up to mItemCount characters, then copied box by box into
 * the TextViews. The EditText is then emptied, and the listener is notified once the buffer is
 * full. The delete key removes the last buffered character. Changing the count or the item size
 * rebuilds the boxes through initItems, which also resets the buffer.
 */
package com.lorneria.android.xqb.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.tools.utils.KeybordUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class VerificationCodeLayout extends LinearLayout {
    /**
     * A negated class that matches anything other than an ASCII letter or digit. filterString
     * removes the matches, so "a-1 b" becomes "a1b".
     */
    public static final String VERIFICATION_CODE_PATTERN = "[^a-zA-Z0-9]";

    private static final int DEFAULT_COUNT = 4;
    private static final int ITEM_WIDTH_DIMEN_RES = R.dimen.verification_code_item_width;
    private static final int ITEM_HEIGHT_DIMEN_RES = R.dimen.verification_code_item_height;

    private EditText mEditText;
    private Pattern mPattern;

    private List<TextView> mTextViewList;
    private StringBuilder mStringBuilder;
    private OnInputCompleteListener mInputCompleteListener;

    private LinearLayout mContentLayout;
    /**
     * The number of boxes, which is also the maximum buffer length.
     */
    private int mItemCount = DEFAULT_COUNT;
    private int mItemWidthDimenResId = ITEM_WIDTH_DIMEN_RES;
    private int mItemHeightDimenResId = ITEM_HEIGHT_DIMEN_RES;
    /**
     * Both hold resource ids that are resolved when each box is created.
     */
    private int mItemTextColor = R.color.G2;
    private int mItemTextSize = R.dimen.font_size_20_SP;

    public VerificationCodeLayout(Context context) {
        this(context, null);
    }

    public VerificationCodeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The list has to exist before initView, because initItems clears and fills it.
        mTextViewList = new ArrayList<>();
        initView();
    }

    /**
     * 初始化布局信息
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_verification_code, this);
        mEditText = findViewById(R.id.edit_text);
        mContentLayout = findViewById(R.id.content_layout);
        setFilterKey(VERIFICATION_CODE_PATTERN);
        initItems(mItemCount);
        initTextChangedListener();
    }

    private void initTextChangedListener() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This check also stops recursion: setText("") below triggers afterTextChanged
                // again with empty text, which is ignored here.
                if (!TextUtils.isEmpty(s)) {
                    // Text is appended only while there is room, but a paste can overshoot. With
                    // count 4, "ab" held and "cde" pasted, the buffer becomes "abcde" and is cut
                    // to "abcd" below.
                    if (mStringBuilder.length() < mItemCount) {
                        mStringBuilder.append(filterString(s.toString()));
                    }
                    if (mStringBuilder.length() > mItemCount) {
                        mStringBuilder = new StringBuilder(mStringBuilder.subSequence(0, mItemCount));
                    }
                    // Only the first length boxes are written. Later boxes keep the blank set by
                    // delete or clear.
                    for (int i = 0; i < mStringBuilder.length(); i++) {
                        mTextViewList.get(i).setText(String.valueOf(mStringBuilder.charAt(i)));
                    }
                    // The field is emptied after each input, so the buffer, not the EditText,
                    // holds the typed code.
                    mEditText.setText("");
                    // This also fires again when more text is typed while the buffer is already
                    // full, because nothing is appended then and the length still equals
                    // mItemCount.
                    if (mInputCompleteListener != null && mStringBuilder.length() == mItemCount) {
                        mInputCompleteListener.onInputComplete(getInputString());
                    }
                }
            }
        });

        mEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press deletes one character. Returning true
                // consumes the key.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onDeleteKeyClicked();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Removes the last character and blanks the box at that index. It does nothing when the buffer
     * is empty.
     */
    private void onDeleteKeyClicked() {
        int length = mStringBuilder.length();
        if (length > 0) {
            mStringBuilder.delete(length - 1, length);
            mTextViewList.get(length - 1).setText("");
        }
    }

    /**
     * 清空输入框的内容
     */
    public void clearInputContent() {
        // Empties the buffer from the end and blanks each matching box. The completion listener is
        // not called.
        int length = mStringBuilder.length();
        if (length > 0) {
            while (length > 0) {
                mStringBuilder.delete(length - 1, length);
                mTextViewList.get(length - 1).setText("");
                length--;
            }
        }
    }

    /**
     * 设置输入完成的监听器
     */
    public void setInputCompleteListener(OnInputCompleteListener completeListener) {
        mInputCompleteListener = completeListener;
    }

    /**
     * 初始化子项
     */
    private void initItems(int count) {
        // A rebuild throws away the old boxes and the buffer, so anything typed is lost.
        mContentLayout.removeAllViews();
        mTextViewList.clear();
        mStringBuilder = new StringBuilder();
        int width = getResources().getDimensionPixelOffset(mItemWidthDimenResId);
        int height = getResources().getDimensionPixelOffset(mItemHeightDimenResId);
        // count boxes are separated by count-1 spacers, for example four boxes and three spacers,
        // which spreads the boxes across the width.
        for (int i = 0; i < count; i++) {
            addItem(width, height);
            if (i != count - 1) {
                addFillArea();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 宽度沿用父布局给定的值，高度固定为子项高度
        int height = getResources().getDimensionPixelOffset(mItemHeightDimenResId);
        setMeasuredDimension(widthMeasureSpec, height);
    }

    /**
     * 为ViewGroup动态新增子项布局
     *
     * @param itemWidth  设置子项宽度
     * @param itemHeight 设置子项高度
     */
    private void addItem(int itemWidth, int itemHeight) {
        LayoutParams params = new LayoutParams(itemWidth, itemHeight);
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.bg_verification_code_item);
        textView.setTextColor(getResources().getColor(mItemTextColor));
        // The dimension is already converted to pixels, so the size unit is px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
                mItemTextSize));
        mContentLayout.addView(textView, params);
        mTextViewList.add(textView);
    }

    /**
     * 为ViewGroup动态新增填充布局
     */
    private void addFillArea() {
        // Zero width with weight 1 makes the spacers share the leftover width equally.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        View view = new View(getContext());
        mContentLayout.addView(view, params);
    }

    /**
     * 设置输入过滤的正则表达式
     */
    public void setFilterKey(String regEx) {
        // The expression is compiled at once, so an invalid one throws PatternSyntaxException
        // here.
        mPattern = Pattern.compile(regEx);
    }

    /**
     * 通过正则表达式对字符串做过滤处理
     */
    private String filterString(String str) throws PatternSyntaxException {
        if (mPattern != null) {
            return mPattern.matcher(str).replaceAll("");
        } else {
            return str;
        }
    }

    /**
     * 弹出软键盘
     */
    public void showSoftKeyBoard() {
        KeybordUtils.showSoftKeyBoard(mEditText);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyBoard() {
        KeybordUtils.hideSoftKeyBoard(mEditText);
    }

    /**
     * Each size setter rebuilds the boxes, which clears any typed input.
     */
    public void setItemWidth(int dimenResId) {
        mItemWidthDimenResId = dimenResId;
        initItems(mItemCount);
    }

    public void setItemHeight(int dimenResId) {
        mItemHeightDimenResId = dimenResId;
        initItems(mItemCount);
    }

    /**
     * 输入完成的监听器
     */
    public interface OnInputCompleteListener {
        void onInputComplete(String code);
    }

    /**
     * 获取输入的字符串
     */
    public String getInputString() {
        return mStringBuilder.toString();
    }

    /**
     * Also sets the buffer limit used by the text watcher. The rebuild clears any typed input.
     */
    public void setVerificationCodeLength(int length) {
        mItemCount = length;
        initItems(mItemCount);
    }
}
