/*
 * Listens for Bluetooth broadcasts and reports adapter power changes as a "state" string to one
 * module context set through setListener. Until setListener is called, every state change is
 * dropped.
 */
package com.dorrobex.uzble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrobex.acmpush.Utils.MouleUtil;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;

/**
 * 自定义接收者
 */
public class BleStateReceiver extends BroadcastReceiver {

    /**
     * Only one listener is held; a later setListener call replaces the earlier context.
     */
    private UZModuleContext uzModuleContext;

    public BleStateReceiver() {
    }

    /**
     * 注册监听
     *
     * @param moduleContext
     */
    public void setListener(UZModuleContext moduleContext) {
        this.uzModuleContext = moduleContext;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 1. 判断广播下来的动作类型是什么
        final String action = intent.getAction();

        // An intent without an action is ignored, which also keeps the switch on a String from
        // throwing.
        if (action == null) {
            return;
        }

        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED: // 状态改变
                // The fallback 0 matches none of the four cases below, so an intent without the
                // extra sends no callback.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                // Any other state value falls through with no callback.
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:   // 正在打开
                        stateCallback("turningOn");
                        break;
                    case BluetoothAdapter.STATE_ON:   // 已经打开
                        stateCallback("poweredOn");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:   // 正在关闭
                        stateCallback("turningOff");
                        break;
                    case BluetoothAdapter.STATE_OFF:   // 已经关闭
                        stateCallback("poweredOff");
                        break;
                }
                break;
            // Connect and disconnect actions are matched but currently send nothing.
            case BluetoothDevice.ACTION_ACL_CONNECTED:  // 连接

                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:   // 断开

                break;

        }
    }

    /**
     * 蓝牙状态的回调
     *
     * @param state state
     */
    public void stateCallback(String state) {
        if (uzModuleContext == null) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>(3);
        map.put("state", state);
        // Passes false as the third argument, unlike the push receiver, which passes true.
        MouleUtil.succes(uzModuleContext, map, false);
    }
}
