package com.melnelor.common.util;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * Copies the same-named properties of one bean into a new bean of another class, such as a DTO
 * into an entity and back.
 */
public class ParseUtil {
    public static <T> T parseValue(Class<T> type, Object source) {
        if (source == null) {
            return null;
        }
        T target = BeanUtils.instantiateClass(type);
        BeanUtils.copyProperties(source, target);
        return target;
    }

    public static <T> List<T> parseList(Class<T> type, List<?> sources) {
        List<T> list = new ArrayList<T>();
        for (Object source : sources) {
            list.add(parseValue(type, source));
        }
        return list;
    }
}
