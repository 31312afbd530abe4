package com.melvetra.app.bean;

/**
 * One caption/content row of the hospital detail.
 */
public class YiYuanXiangQing_ListView_Bean extends CaptionBean {
}
