package com.valleno.wavewear;

import java.util.Comparator;

/**
 * Sorts Float values by falling magnitude, so -3 comes before 2. A null first argument always
 * compares as smaller than a value, which puts nulls first; two nulls, or two values of equal
 * magnitude, compare as equal, so they keep their order.
 */
final class AbsValueComparatorSeventh implements Comparator {
    public int compareAbs(Float value1, Float value2) {
        int result = -1;
        if (value1 != null) {
            if (value2 == null) {
                result = 1;
            } else {
                if (Math.abs(value1.floatValue()) < Math.abs(value2.floatValue())) {
                    result = 1;
                }
            }
        }
        if (value1 == null ? value2 == null
                : value2 != null && Math.abs(value1.floatValue()) == Math.abs(value2.floatValue())) {
            result = 0;
        }
        return result;
    }

    @Override
    public int compare(Object one, Object two) {
        return compareAbs((Float) one, (Float) two);
    }
}
