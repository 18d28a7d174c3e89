package com.torvibex.tool;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * This class allows to create typed object list or array from non
 * typed object.
 *
 */
public final class Types {

////////////////////////////////////////////////////////////////////////////////
//FUNCTIONS
////////////////////////////////////////////////////////////////////////////////

    /**
     * Private constructor to prevent instantiation.
     */
    private Types() {

    }

    /**
     * Gives an array of typed objects.
     * @param src Object[]
     * @param dest T[]
     * @return T[]
     */
    public static <T> T[] getTypedArray(Object[] src, T[] dest) {
        // dest is reused when it is large enough. Otherwise a new array with the same component
        // type is sized to src.
        T[] res = dest;

        if (res.length < src.length) {
            Class cs = res.getClass().getComponentType();
            res = (T[]) Array.newInstance(cs, src.length);
        }

        // If dest is longer than src, the slots past src.length keep their old contents. An
        // element that does not fit the component type raises ArrayStoreException.
        System.arraycopy(src, 0, res, 0, src.length);
        return res;
    }

    /**
     * Gives a list of typed objects.
     * @param src Object[]
     * @param dest T[]
     * @return ArrayList<T>
     */
    public static <T> ArrayList<T> getTypedList(Object[] src, T[] dest) {
        T[] res = dest;

        if (res.length < src.length) {
            Class cs = res.getClass().getComponentType();
            res = (T[]) Array.newInstance(cs, src.length);
        }

        System.arraycopy(src, 0, res, 0, src.length);
        // The list holds only the first src.length elements, even when dest is longer.
        ArrayList<T> list = new ArrayList<T>(res.length);
        for (int i = 0; i < src.length; ++i) {
            list.add(res[i]);
        }
        return list;
    }


}
