package com.lorneria.android.xqb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lorneria.android.xqb.R;

/**
 * Search bar with a back button, the keyword input and a search button. The buttons keep the ids
 * back_btn and search_btn, so a listener shared by several views can switch on them.
 */
public class SearchBar extends LinearLayout {

    private View mBackBtn;
    private View mSearchBtn;
    private EditText mEditText;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_search_bar, this, true);
        mBackBtn = findViewById(R.id.back_btn);
        mSearchBtn = findViewById(R.id.search_btn);
        mEditText = findViewById(R.id.search_edit);
    }

    public void setBackBtnListener(OnClickListener listener) {
        mBackBtn.setOnClickListener(listener);
    }

    public void setSearchBtnListener(OnClickListener listener) {
        mSearchBtn.setOnClickListener(listener);
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * The cursor is put after the text, so typing goes on from the end.
     */
    public void setEditText(String text) {
        mEditText.setText(text);
        mEditText.setSelection(mEditText.length());
    }

    /**
     * The typed keyword without leading or trailing spaces.
     */
    public String getContent() {
        return mEditText.getText().toString().trim();
    }
}
