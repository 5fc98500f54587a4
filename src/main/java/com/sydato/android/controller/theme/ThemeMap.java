/*
 * Provides lookup of string values by Theme styleable index. The values come either from styled
 * attributes read from an AttributeSet or from a map of indices to string resource ids, which is
 * resolved into strings once, at construction. get returns null when an index has no value.
 */
package com.sydato.android.controller.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.sydato.android.appcore.R;

import java.util.HashMap;
import java.util.Map;

abstract class ThemeMap {
    public abstract String get(int attribute);

    public static ThemeMap fromAttributeSet(AttributeSet attributeSet, Context context) {
        return new TypedArrayThemeMap(
                context.obtainStyledAttributes(attributeSet, R.styleable.Theme));
    }

    public static ThemeMap fromMap(Map<Integer, Integer> map, Context context) {
        return new MapThemeMap(map, context);
    }

    private static class TypedArrayThemeMap extends ThemeMap {
        private final TypedArray attributes;

        public TypedArrayThemeMap(TypedArray attributes) {
            this.attributes = attributes;
        }

        @Override
        public String get(int attribute) {
            // TypedArray returns null here when the attribute was not set.
            return attributes.getString(attribute);
        }
    }

    private static class MapThemeMap extends ThemeMap {
        private final Map<Integer, String> map;

        public MapThemeMap(Map<Integer, Integer> map, Context context) {
            this.map = makeMap(map, context);
        }

        @Override
        public String get(int attribute) {
            return map.get(attribute);
        }

        /**
         * Each resource id is resolved through the context once, and null results are dropped, so
         * get later reports that index as absent.
         */
        private Map<Integer, String> makeMap(Map<Integer, Integer> map, Context context) {
            Map<Integer, String> thisMap = new HashMap<>();
            for (Integer key : map.keySet()) {
                String value = context.getString(map.get(key));
                if (value != null) {
                    thisMap.put(key, value);
                }
            }

            return thisMap;
        }
    }
}
