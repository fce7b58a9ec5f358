/*
 * Formats epoch milliseconds with a SimpleDateFormat pattern, using a new formatter per call in
 * the default time zone.
 */
package com.open.share.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter{

    /**
     * 将毫秒时间按给定的格式转换为字符串
     */
    public static  String  format2(long time,String formatter){
        Date date = new Date(time);
       return new SimpleDateFormat(formatter).format(date);
    }

}
