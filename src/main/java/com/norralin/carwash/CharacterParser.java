package com.norralin.carwash;

/**
 * 汉字转拼音（车型列表按字母排序用）；目前没有调用者用到它的方法
 */
public class CharacterParser {
}
