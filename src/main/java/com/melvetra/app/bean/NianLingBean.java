package com.melvetra.app.bean;

/**
 * One option of a picker screen (age, cost, province, city, district, hospital kind or level).
 */
public class NianLingBean extends DataBean {
}
