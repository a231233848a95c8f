/*
 * Allocates raw native memory through sun.misc.Unsafe and exposes it as direct ByteBuffers over a
 * given address. The Unsafe instance and the private DirectByteBuffer constructor are both fetched
 * by reflection once, in the static initialiser. Callers allocate, wrap the address and must free
 * it themselves.
 */
package com.talrobex.ainas.local_thumb;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import sun.misc.Unsafe;

/**
 * Off-heap memory whose address goes to the Dart side, which reads the pixels there. The memory
 * lives until free(address).
 */
public final class NativeBuffer {
    private static final Unsafe UNSAFE;
    /** The direct buffer's constructor over an address and a capacity, as JNI's NewDirectByteBuffer. */
    private static final Constructor<?> DIRECT;

    static {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            UNSAFE = (Unsafe) field.get(null);
            Constructor<?> direct = null;
            // Picks the two-argument constructor whose first parameter is a long address.
            for (Constructor<?> c : Class.forName("java.nio.DirectByteBuffer").getDeclaredConstructors()) {
                if (c.getParameterCount() == 2 && c.getParameterTypes()[0] == long.class) direct = c;
            }
            direct.setAccessible(true);
            DIRECT = direct;
        } catch (ReflectiveOperationException e) {
            // A failure here leaves the class unusable for the rest of the process.
            throw new ExceptionInInitializerError(e);
        }
    }

    private NativeBuffer() {
    }

    public static long allocate(int bytes) {
        // The memory is not zeroed, and nothing frees it unless free is called.
        return UNSAFE.allocateMemory(bytes);
    }

    /**
     * The buffer only views the memory, so free must come after the buffer's last use.
     */
    public static ByteBuffer wrap(long address, int bytes) {
        try {
            return (ByteBuffer) DIRECT.newInstance(address, bytes);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void free(long address) {
        UNSAFE.freeMemory(address);
    }
}
