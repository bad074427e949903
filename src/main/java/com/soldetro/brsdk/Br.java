package com.soldetro.brsdk;

import com.hx.android.BRApplication;

/**
 * Application 入口
 */
public class Br extends BRApplication {
}
