package com.norralin.carwash.entity;

/**
 * 服务区域的乡镇（下单页只声明，未用到其字段）
 */
public class CarLocationTownBean {
}
