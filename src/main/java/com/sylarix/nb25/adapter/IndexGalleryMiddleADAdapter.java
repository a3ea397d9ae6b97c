package com.sylarix.nb25.adapter;

/**
 * 首页中部广告适配器: IndexActivity declares a field of this type but never builds one.
 */
public class IndexGalleryMiddleADAdapter {
}
