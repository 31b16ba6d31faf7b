package com.example.mybyj.global;

/**
 * 常量池
 */
public class Constants {


    /**
     * 日志tag
     */
    public static final String LOG_TAG_NAME ="AndroidNAdaption";





    /**
     * debug模式开关值
     * 低于该值的debug不会打印
     */
    public static final int DEBUGLEVEL =7;


}
