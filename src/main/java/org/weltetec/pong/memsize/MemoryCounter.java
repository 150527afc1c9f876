package org.weltetec.pong.memsize;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Estimates the heap bytes held by an object and everything it reaches, each object counted once.
 * Sizes follow a HotSpot layout: 12-byte headers and 4-byte references (compressed oops) on a
 * 64-bit VM, 8-byte headers on a 32-bit one, every object rounded up to 8 bytes. Objects whose
 * fields the VM will not open (JDK internals) count with their own size only.
 */
public class MemoryCounter {
    /**
     * Only an explicit "32" marks a 32-bit VM. A missing property counts as 64-bit.
     */
    private static final boolean Is32Bit = "32".equals(System.getProperty("sun.arch.data.model"));
    private static final int Header = Is32Bit ? 8 : 12;
    private static final int Reference = 4;
    /**
     * Arrays add a 4-byte length to the header: 16 bytes on 64-bit, 12 on 32-bit.
     */
    private static final int ArrayHeader = Header + 4;

    /**
     * Per-class caches are kept across estimate calls. The maps are unsynchronised, so one counter
     * serves one thread at a time.
     */
    private final Map<Class<?>, List<Field>> refFieldCache = new IdentityHashMap<>();
    private final Map<Class<?>, Long> shallowCache = new IdentityHashMap<>();

    public long estimate(Object root) {
        // Identity, not equals: two equal strings are separate objects and both count, and a cycle
        // ends here.
        Set<Object> visited = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        Deque<Object> stack = new ArrayDeque<>();
        if (root != null) {
            stack.push(root);
        }
        long total = 0;
        while (!stack.isEmpty()) {
            Object o = stack.pop();
            // An object reached along several paths is pushed each time. Only its first pop
            // counts.
            if (!visited.add(o)) {
                continue;
            }
            Class<?> c = o.getClass();
            if (c.isArray()) {
                // The array's own size is counted here. Elements of reference arrays are pushed
                // and counted on their own.
                total += arraySize(o, c.getComponentType(), stack);
                continue;
            }
            total += shallowSize(c);
            for (Field f : refFields(c)) {
                try {
                    Object v = f.get(o);
                    if (v != null) {
                        stack.push(v);
                    }
                } catch (IllegalAccessException e) {
                    // not opened: counted shallow only
                }
            }
        }
        return total;
    }

    private long arraySize(Object array, Class<?> type, Deque<Object> stack) {
        int length = Array.getLength(array);
        if (!type.isPrimitive()) {
            for (int i = 0; i < length; i++) {
                Object v = Array.get(array, i);
                if (v != null) {
                    stack.push(v);
                }
            }
        }
        // Example on 64-bit: int[10] is 16 + 40 = 56 bytes, and byte[3] is 16 + 3 = 19, rounded up
        // to 24.
        return align(ArrayHeader + (long) length * typeSize(type));
    }

    private long shallowSize(Class<?> c) {
        Long size = shallowCache.get(c);
        if (size == null) {
            long bytes = Header;
            // Superclass fields count too. Gaps between fields are not modelled, only the final
            // rounding. Example on 64-bit: one int and one long give 12 + 4 + 8 = 24.
            for (Class<?> k = c; k != null; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        bytes += typeSize(f.getType());
                    }
                }
            }
            size = align(bytes);
            shallowCache.put(c, size);
        }
        return size;
    }

    /** Instance reference fields of the class and its supers that can be read. */
    private List<Field> refFields(Class<?> c) {
        List<Field> fields = refFieldCache.get(c);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> k = c; k != null; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    // Primitive fields lead to no other object, and shallowSize already counts
                    // their bytes.
                    if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) {
                        continue;
                    }
                    try {
                        f.setAccessible(true);
                        fields.add(f);
                    } catch (RuntimeException e) {
                        // module not opened to us
                    }
                }
            }
            refFieldCache.put(c, fields);
        }
        return fields;
    }

    private static int typeSize(Class<?> type) {
        if (type == long.class || type == double.class) {
            return 8;
        }
        if (type == int.class || type == float.class) {
            return 4;
        }
        if (type == short.class || type == char.class) {
            return 2;
        }
        if (type == byte.class || type == boolean.class) {
            return 1;
        }
        return Reference;
    }

    private static long align(long bytes) {
        // Rounds up to the next multiple of 8: 19 becomes 24, and 24 stays 24.
        return (bytes + 7) / 8 * 8;
    }
}
