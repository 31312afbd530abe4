package com.melvetra.app.bean;

/**
 * One home or department banner picture.
 */
public class ShouyeBannerBean extends AdBean {
}
