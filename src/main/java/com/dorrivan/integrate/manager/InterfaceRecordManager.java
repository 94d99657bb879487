/*
 * Appends each call type, duplicates included, to a static list kept for the life of the process,
 * and logs it.
 */
package com.dorrivan.integrate.manager;

import com.dorrivan.integrate.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录 SDK 接口的调用
 */
public class InterfaceRecordManager {
    private static final List<Integer> mRecords = new ArrayList<Integer>();

    public static void addRecord(int type) {
        mRecords.add(type);
        LogUtil.i("interface record: " + type);
    }
}
