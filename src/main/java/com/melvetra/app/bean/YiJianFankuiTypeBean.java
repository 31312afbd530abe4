package com.melvetra.app.bean;

/**
 * One feedback type; datavalue is sent as messageid.
 */
public class YiJianFankuiTypeBean extends DataBean {
}
