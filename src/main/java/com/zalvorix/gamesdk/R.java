package com.zalvorix.gamesdk;

/**
 * FileProvider 资源 ID 壳。
 */
public final class R {
    private R() {}

    public static final class xml {
        public static final int provider_paths_android7 = 0x7f0b0000;

        private xml() {}
    }
}
