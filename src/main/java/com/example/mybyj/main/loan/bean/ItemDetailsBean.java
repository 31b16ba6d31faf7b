package com.example.mybyj.main.loan.bean;

/**
 * Loan product details; MyApplication keeps a list of its DataBean elements.
 */
public class ItemDetailsBean {

    /**
     * It has no fields, so Gson turns any JSON object into an empty instance.
     */
    public static class DataBean {
    }
}
