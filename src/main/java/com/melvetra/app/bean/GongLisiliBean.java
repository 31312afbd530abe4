package com.melvetra.app.bean;

/**
 * One choice of the public/private hospital filter.
 */
public class GongLisiliBean extends DataBean {
}
