package com.soldetro.bkm.resources;

/**
 * 资源 ID 壳。
 */
public final class R {
    private R() {}

    public static final class drawable {
        public static final int ic_launcher = 0x7f050022;

        private drawable() {}
    }
}
