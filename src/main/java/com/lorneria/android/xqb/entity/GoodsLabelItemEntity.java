package com.lorneria.android.xqb.entity;

import java.io.Serializable;

/**
 * Goods label passed to GoodsFragment in its arguments; no field of it is read.
 */
public class GoodsLabelItemEntity implements Serializable {
}
