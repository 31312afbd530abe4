package com.melvetra.app.bean;

/**
 * One home image slot.
 */
public class ShouyeImgBean extends AdBean {
}
