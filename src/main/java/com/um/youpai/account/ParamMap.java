/*
 * Holds tagged values in a TreeMap and writes them into a TlvWriter in ascending key order.
 */
package com.um.youpai.account;

import com.um.youpai.net.TlvWriter;

import java.util.TreeMap;

public class ParamMap
{

    private TreeMap params = new TreeMap(); 
    private int code;
    
    public int getCode() {
        return code;
    }
    
    public void writeTo(TlvWriter writer)
    {
        // Keys are cast to Integer, so a key of any other type throws ClassCastException. Values
        // that are not Integer, Long or String are skipped without being written.
        for (Object key : params.keySet())
        {
            if (key != null)
            {
                Object value = params.get(key);
                if (value instanceof Integer)
                {
                    writer.writeInt(((Integer)key).intValue(), (Integer)value);
                }
                else if (value instanceof Long)
                {
                    writer.writeLong(((Integer)key).intValue(),  (Long)value);
                }
                else if (value instanceof String)
                {
                    writer.writeString(((Integer)key).intValue(), String.valueOf(value));
                }
            }
            
        }
    }
}
