package com.cz.framework;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapperImpl;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    /**
     * Indexes the items by the value of one property; a later item with the same value wins.
     */
    @SuppressWarnings("unchecked")
    public static <K, E> Map<K, E> changeListToMap(List<E> list, String property) {
        Map<K, E> map = new LinkedHashMap<>();
        if (list != null) {
            for (E item : list) {
                map.put((K) new BeanWrapperImpl(item).getPropertyValue(property), item);
            }
        }
        return map;
    }

    /**
     * The value of one property of each item, in order.
     */
    @SuppressWarnings("unchecked")
    public static <E> List<E> getPropertyList(List<?> list, String property) {
        List<E> values = new ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                values.add((E) new BeanWrapperImpl(item).getPropertyValue(property));
            }
        }
        return values;
    }

    /**
     * Cuts the list into pieces of at most size items.
     */
    public static <E> List<List<E>> splitList(List<E> list, int size) {
        List<List<E>> pages = new ArrayList<>();
        for (int i = 0; list != null && i < list.size(); i += size) {
            pages.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return pages;
    }
}
