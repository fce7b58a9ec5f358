/*
 * Serializable holder for OpenApiRequest's reply: a message and integer key/value pairs.
 */
package com.um.youpai.request;

import java.io.Serializable;
import java.util.HashMap;

public class IdCountMapResult implements Serializable {

    public String message;
    public HashMap valueMap = new HashMap();
}
