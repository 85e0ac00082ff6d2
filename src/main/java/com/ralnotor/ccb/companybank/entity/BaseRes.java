package com.ralnotor.ccb.companybank.entity;

/**
 * 建行返回基本类
 */
public abstract class BaseRes {
}
