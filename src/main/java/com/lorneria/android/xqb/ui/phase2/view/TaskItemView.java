/*
 * Renders one task row as a compound RelativeLayout: it inflates its own children, fills icon,
 * title, tips and button text from XML attributes, and can later be rebound from a
 * TaskEntity.SearchInfoBean or from plain values. The nested TaskEnum turns the bean's type string
 * into an icon and into the value passed to OnTaskClickListener on a button tap. setItemInfo(bean)
 * installs the button handler itself, so it overwrites a handler set earlier through
 * setBtnClickListener.
 */
package com.lorneria.android.xqb.ui.phase2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.TaskEntity;

public class TaskItemView extends RelativeLayout {

    private ImageView mImgTaskIcon;
    private TextView mTvTaskTitle;
    private TextView mTvTaskTips;
    private TextView mTvTaskGold;
    private TextView mTvTaskBtn;
    /**
     * Read at tap time, so it may be set before or after binding; while it is null, taps do
     * nothing.
     */
    public OnTaskClickListener mOnTaskClickListener;

    public TaskItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public TaskItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TaskItemView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // With attachToRoot true, inflate returns the root passed in, so rootView is this view
        // itself and the cast holds.
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_task_item, this, true);
        mImgTaskIcon = rootView.findViewById(R.id.img_item_icon);
        mTvTaskTitle = rootView.findViewById(R.id.tv_item_title);
        mTvTaskTips = rootView.findViewById(R.id.tv_item_tips);
        mTvTaskGold = rootView.findViewById(R.id.tv_item_gold);
        mTvTaskBtn = rootView.findViewById(R.id.tv_item_click);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.task_item, defStyleAttr, defStyleRes);
        // Only attributes actually supplied are counted, so any attribute left unset keeps
        // whatever the layout file shows.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.task_item_btn_text:
                    mTvTaskBtn.setText(typedArray.getString(attr));
                    break;
                case R.styleable.task_item_icon:
                    // Falls back to the search icon when no resource id resolves for the icon
                    // attribute.
                    mImgTaskIcon.setImageResource(typedArray.getResourceId(attr, R.mipmap.ic_gold_search));
                    break;
                case R.styleable.task_item_item_tips:
                    mTvTaskTips.setText(typedArray.getString(attr));
                    break;
                case R.styleable.task_item_item_title:
                    mTvTaskTitle.setText(typedArray.getString(attr));
                    break;
            }
        }
        typedArray.recycle();
    }

    /**
     * The entity must be non-null, since every getter is called on it directly; a type that
     * matches no TaskEnum entry shows the SEARCH icon.
     */
    public void setItemInfo(TaskEntity.SearchInfoBean entity) {
        mTvTaskTitle.setText(entity.getTitle());
        mTvTaskTips.setText(entity.getDesc());
        mTvTaskGold.setText(String.valueOf(entity.getGoldCount()));
        mImgTaskIcon.setImageResource(TaskEnum.getByType(entity.getType()).getTaskImage());
        // Both branches write the button text, so a reused view never keeps the previous row's
        // button label.
        if(entity.isFlag()){
            setDoSuccess();
        }else{
            mTvTaskBtn.setText(entity.getDescribe());
        }
        // The type is resolved again on each tap: a bean typed day_share reports SHARE, while an
        // unknown type reports SEARCH.
        mTvTaskBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnTaskClickListener!=null){
                    mOnTaskClickListener.onClick(TaskEnum.getByType(entity.getType()));
                }
            }
        });
    }

    /**
     * Lighter binding that leaves the icon, the button text and the button handler as they were.
     */
    public void setItemInfo(String title, String tip, int goldNumber) {
        mTvTaskTitle.setText(title);
        mTvTaskTips.setText(tip);
        mTvTaskGold.setText(String.valueOf(goldNumber));
    }

    public void setDoSuccess(){
        mTvTaskBtn.setText("已完成");
    }

    public void setItemGold(String goldNumber) {
        mTvTaskGold.setText(goldNumber);
    }


    /**
     * A later setItemInfo(bean) call replaces this handler with its own.
     */
    public void setBtnClickListener(OnClickListener onClick) {
        mTvTaskBtn.setOnClickListener(onClick);
    }

    public void setOnTaskClickListener(OnTaskClickListener listener){
        mOnTaskClickListener = listener;
    }

    public interface OnTaskClickListener{
        void onClick(TaskEnum taskType);
    }

    public enum TaskEnum {
        SEARCH("每日搜索", "day_search",R.mipmap.ic_gold_search),
        SHARE("每日分享", "day_share",R.mipmap.ic_gold_share),
        WX("绑定微信", "wx",R.mipmap.ic_gold_wechat),
        INVITE("推广拉新", "new_pull",R.mipmap.ic_gold_share),
        COURSE("新手教程", "noob_course",R.mipmap.ic_gold_share),
        ELM("饿了么", "elm",R.mipmap.ic_task_elm),
        MT("美团", "mt",R.mipmap.ic_task_mt),
        WPH("唯品会", "wph",R.mipmap.ic_task_wph);


        private final String taskType;
        private final int taskImage;
        private final String taskName;

        TaskEnum(String taskName, String taskType, int taskImage) {
            this.taskType = taskType;
            this.taskImage = taskImage;
            this.taskName = taskName;
        }


        /**
         * Case-sensitive scan of values(); a null or unmatched type returns SEARCH and never null,
         * so callers need no null check.
         */
        public static TaskEnum getByType(String taskType) {
            for (TaskEnum value : TaskEnum.values()) {
                if (value.getTaskType().equals(taskType)) {
                    return value;
                }
            }
            return SEARCH;
        }

        public String getTaskName() {
            return taskName;
        }

        public String getTaskType() {
            return taskType;
        }

        public int getTaskImage() {
            return taskImage;
        }
    }
}
