package com.velnonix.entity;

/**
 * 分割线
 *
 */
public class DividerBean {

}
