/*
 * Shows a list of text tags in a wrapping flow layout that is set up once, when the view is
 * created. Every constructor runs init, which inflates the layout into this view, wires the
 * RecyclerView to a flow layout manager with fixed spacing, and attaches a single adapter.
 * setNewData later hands the tag list to that adapter.
 */
package com.lorneria.android.xqb.ui.phase2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.tools.utils.MeasureUtils;
import com.lorneria.android.xqb.ui.phase2.adapter.GuessLikeAdapter;

import java.util.List;

public class GuessLikeView extends LinearLayout {

    private RecyclerView mRcyContent;
    private GuessLikeAdapter mLikeAdapter;

    public GuessLikeView(Context context) {
        super(context);
        init(context);
    }

    public GuessLikeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuessLikeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GuessLikeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root and attachToRoot true returns this view itself, so the cast
        // to LinearLayout holds because the class extends it.
        LinearLayout v = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_guess_like, this,true);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        mRcyContent = v.findViewById(R.id.rcy_content);
        // The 5 dp gap is converted to pixels for the current screen density, then truncated to an
        // int for the decoration.
        mRcyContent.addItemDecoration(new SpaceItemDecoration((int) MeasureUtils.dp2px(context,5)));
        mRcyContent.setLayoutManager(flowLayoutManager);
        mLikeAdapter = new GuessLikeAdapter(context);
        mRcyContent.setAdapter(mLikeAdapter);
    }

    /*设置数据*/
    public void setNewData(List<String>  tags){
        // Forwards the list straight to the adapter created in init, so it relies on a constructor
        // having run first.
        mLikeAdapter.setNewData(tags);
    }
}
