package com.cz.framework;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class JsonUtil {

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    /**
     * Reads a JSON object into a map; null for a blank text.
     */
    public static Map<String, Object> toMapObject(String json) {
        return StringUtils.isBlank(json) ? null : JSON.parseObject(json);
    }
}
