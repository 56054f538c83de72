package com.lorneria.android.xqb.entity;

/**
 * Result of the v3 clipboard analysis; no field of it is read.
 */
public class ClipbordEntity {
}
