package com.melvetra.app.bean;

/**
 * One item of the home ad strip.
 */
public class ShouyeAdBean extends AdBean {
}
