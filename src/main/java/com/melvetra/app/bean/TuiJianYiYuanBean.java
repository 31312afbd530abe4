package com.melvetra.app.bean;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public class TuiJianYiYuanBean {
}
