package com.example.mybyj.listener;

import java.util.List;

/**
 * 动态申请权限返回结果接口
 */
public interface PermissionListener {
    /**
     * 全部权限已授权
     */
    void onGranted();
    /**
     * 返回未授权权限
     */
    void onDenied(List<String> permissions);
}
