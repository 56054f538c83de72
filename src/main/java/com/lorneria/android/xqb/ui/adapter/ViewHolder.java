/*
 * Caches the child views of one RecyclerView row by id, so binding the row again skips
 * findViewById. The setters cast the cached view to TextView or ImageView and fill it. Images are
 * loaded through the shared ImageLoader with ImageLoaderUtils' default options.
 */
package com.lorneria.android.xqb.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.lorneria.android.xqb.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Row holder for RvBaseAdapter; child views are looked up once and kept by id.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View getView(@IdRes int viewId) {
        // An id that is not in this row gives null from findViewById; a stored null reads as a
        // miss, so that id is looked up again on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public void setText(@IdRes int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setFormatText(Context context, @IdRes int viewId, @StringRes int formatRes, Object... args) {
        // The args fill the format resource in order; for example, a format "%s元" with arg "9.9"
        // shows 9.9元.
        setText(viewId, context.getString(formatRes, args));
    }

    /**
     * The same visibility is applied to every id given; with no ids nothing changes.
     */
    public void setViewsVisibility(int visibility, @IdRes int... viewIds) {
        for (int viewId : viewIds) {
            getView(viewId).setVisibility(visibility);
        }
    }

    public void setImg(String url, @IdRes int viewId) {
        ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId),
                ImageLoaderUtils.getDefaultOptions());
    }
}
