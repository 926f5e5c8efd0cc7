package com.norralin.carwash.entity;

/**
 * 乡镇下的小区（下单页只声明，未用到其字段）
 */
public class CarLocationTownCommunityBean {
}
