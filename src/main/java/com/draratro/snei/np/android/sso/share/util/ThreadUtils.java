package com.draratro.snei.np.android.sso.share.util;

/**
 * Thread utils
 */
public class ThreadUtils {
    /**
     * Does nothing with the given object.
     */
    public static void touch(Object obj) {
    }

    /**
     * Returns the given parameter.
     *
     * @param something something.
     * @param <T>       type class.
     * @return the given {@code something}.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static <T> T identity(T something) {
        return something;
    }

    /**
     * Wrapping the call lock.wait().
     */
    public static void await(Object lock) throws InterruptedException {
        // The caller must hold lock's monitor. Only one wait happens: any notify or spurious
        // wakeup returns, and an interrupt propagates unchanged.
        while (true) {
            try {
                lock.wait();
                break;
            } catch (InterruptedException e) {
                throw e;
            }
        }
    }
}
