package com.example.mybyj;

/**
 * Reply of a request whose answer the app does not read, such as the click statistics.
 */
public class BaseData {
}
