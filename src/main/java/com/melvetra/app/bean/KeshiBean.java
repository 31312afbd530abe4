package com.melvetra.app.bean;

/**
 * One caption/content row of the department detail.
 */
public class KeshiBean extends CaptionBean {
}
