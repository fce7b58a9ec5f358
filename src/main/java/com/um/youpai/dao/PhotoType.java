/*
 * Two photo storage kinds with integer codes 0 and 1. fromCode maps a code back, and any unknown
 * code, such as 5, falls back to TypeLocation.
 */
package com.um.youpai.dao;

public enum PhotoType {

    /**
     * 本地存储
     */
    TypeLocation(0),

    /**
     * 网络访问
     */
    TypeInternet(1);

    private int code;

    private PhotoType(int code) {
        this.code = code;
    }

    public static PhotoType fromCode(int code) {
        switch (code) {
            case 0:
                return TypeLocation;
            case 1:
                return TypeInternet;
        }
        return TypeLocation;
    }

    public int getCode() {
        return code;
    }
}
