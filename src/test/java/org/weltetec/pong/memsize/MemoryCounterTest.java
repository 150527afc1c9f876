package org.weltetec.pong.memsize;

import org.junit.Test;
import org.weltetec.pong.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;

/** Main's output and the estimate's rules on a 64-bit VM: 12-byte headers, 4-byte references, 8-byte alignment. */
public class MemoryCounterTest {
    static class Pair {
        Object left;
        Object right;
    }

    static class Wide {
        long l;
        byte b;
    }

    @Test
    public void mainPrintsABareObjectABoxedIntegerAndAHolder() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Autoflush, so nothing is still buffered when the output is read.
        System.setOut(new PrintStream(out, true));
        try {
            Main.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        // A bare object and a boxed Integer, 12 + 4 = 16, then a holder of 32. Carriage returns
        // are removed so the check passes with any line separator.
        assertEquals("16\n16\n32\n", out.toString().replace("\r", ""));
    }

    @Test
    public void sharedAndCyclicReferencesCountOnceArraysAndFieldsAreAligned() {
        MemoryCounter counter = new MemoryCounter();
        Pair pair = new Pair();
        Integer shared = 7;
        pair.left = shared;
        pair.right = shared;
        // header 12 + two references 8 = 20 -> 24, plus one Integer of 16
        assertEquals(40, counter.estimate(pair));

        Pair cycle = new Pair();
        cycle.left = cycle;
        cycle.right = new Pair();
        // Two Pairs of 24 each. The self-reference is not counted a second time.
        assertEquals(48, counter.estimate(cycle));

        // 12 + 8 + 1 = 21 -> 24
        assertEquals(24, counter.estimate(new Wide()));
        // array header 16 + 3 ints 12 = 28 -> 32
        assertEquals(32, counter.estimate(new int[3]));
        // 16 + two references -> 24, and the one element counted once
        assertEquals(24 + 16, counter.estimate(new Object[]{shared, shared}));
        // Null costs nothing.
        assertEquals(0, counter.estimate(null));
    }
}
