/*
 * Binds image URLs into fixed-size grid cells, each with a check box, and records which URLs the
 * user has ticked. convert sizes the cell, loads the image through the shared ImageLoader, and
 * wires the check box to add or remove its URL in selectImg. getSelectImg then hands that live
 * list back to the caller.
 */
package com.lorneria.android.xqb.ui.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.tools.utils.MeasureUtils;
import com.lorneria.android.xqb.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AutoImagesAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements LoadMoreModule{
    private int mWidth=0;
    private int mLineCount=0;
    private Context mContext;
    /**
     * Holds the selected URLs in tick order and outlives row recycling, so convert reads it to
     * restore each check box's state.
     */
    private List<String> selectImg=new ArrayList<>();
    public AutoImagesAdapter(Context context,int width,int lineCount) {
        super(R.layout.layout_share_image);
        mContext = context;
        mWidth=width;
        mLineCount=lineCount;
    }

    @Override
    protected void convert(BaseViewHolder holder, @Nullable String item) {
        //每行平分总宽度
        int width = mWidth / mLineCount;
        holder.getView(R.id.rl_share_image).getLayoutParams().width = width;
        //固定高度94dp
        holder.getView(R.id.rl_share_image).getLayoutParams().height =
                (int) MeasureUtils.dp2px(mContext, 94);
        ImageLoader.getInstance().displayImage(item,
                (ImageView)holder.getView(R.id.img_share_image),
                ImageLoaderUtils.getDefaultOptions());
        CheckBox cbCheck=holder.getView(R.id.cb_check_image);
        // Tapping the surrounding layout toggles the box, which in turn fires the listener set
        // below.
        holder.getView(R.id.ll_check_image).setOnClickListener(v -> {
            cbCheck.setChecked(!cbCheck.isChecked());
        });
        // Bound rows are recycled, so a reused check box is set from selectImg with its old
        // listener removed, and then gets the listener for this item.
        cbCheck.setOnCheckedChangeListener(null);
        cbCheck.setChecked(selectImg.contains(item));
        cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selectImg.add(item);
                }else{
                    selectImg.remove(item);
                }
            }
        });
    }

    /**
     * Returns the list itself rather than a copy, so later ticks change what the caller holds.
     */
    public List<String> getSelectImg() {
        return selectImg;
    }
}
