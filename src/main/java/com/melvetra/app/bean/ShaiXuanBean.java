package com.melvetra.app.bean;

/**
 * One choice of the price, level or service filter.
 */
public class ShaiXuanBean extends DataBean {
}
