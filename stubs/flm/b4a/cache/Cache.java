// Stand-in for the Cache library: here only the memory the process may still use.
package flm.b4a.cache;

public class Cache {
    /** Bytes the heap can still grow by. */
    public static long getFreeMemory() {
        Runtime r = Runtime.getRuntime();
        return r.maxMemory() - (r.totalMemory() - r.freeMemory());
    }
}
