/*
 * Supplies the fragment_task layout to BaseActivity through setupLayout; initView is empty, so the
 * screen has no behaviour of its own.
 */
package com.lorneria.android.xqb.ui.phase2;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.ui.base.BaseActivity;

public class TaskActivity extends BaseActivity{


    @Override
    protected Integer setupLayout() {
        return R.layout.fragment_task;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView(){

    }




}
