package com.sylarix.nb25.entity;

/**
 * 首页中部广告的一项 (IndexActivity 只声明, 未使用)
 */
public class IndexGalleryMiddleADItemData {
}
