/*
 * Prints what MemoryCounter.estimate returns for a bare Object, a boxed Integer and an instance of
 * the nested class that holds one Integer field.
 */
package org.weltetec.pong;

import org.weltetec.pong.memsize.MemoryCounter;

public class Main {
    public static void main(String[] args) throws Exception {
        System.out.println(new MemoryCounter().estimate(new Object()));
        System.out.println(new MemoryCounter().estimate(new Integer(31111213)));
        System.out.println(new MemoryCounter().estimate(new sub()));
    }

    static class sub{
        Integer t = new Integer(0);
    }
}
