/*
 * Process-wide singleton created when the class loads; getSM hands out the SettingManager
 * singleton rather than holding any settings itself.
 */
package com.qq.e.comm.managers;

import com.qq.e.comm.plugin.setting.SettingManager;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public SettingManager getSM() {
        return SettingManager.getInstance();
    }
}
