package com.cz.gameplat.sports.util;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

/**
 * Turns the JSON the data feeds send into beans.
 */
public class JSONTransformUtils {

    /**
     * Each object of the array as a bean of the class, its keys matched to the bean's fields.
     */
    public static <T> List<T> jsonArrayTransform(JSONArray jsonArray, Class<T> clazz) {
        return jsonArray.toJavaList(clazz);
    }
}
