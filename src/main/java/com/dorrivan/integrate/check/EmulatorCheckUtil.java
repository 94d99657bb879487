/*
 * Decides from a device-info JSON (hardware, sensorNumber, baseBand, board) whether the app runs
 * in an emulator. Each property check returns a CheckResult holding one of three codes. A definite
 * emulator code returns true at once. Weaker "maybe" signals are counted, and two or more give
 * true. getInstance creates one shared instance on first call. The object keeps no state, so the
 * verdict depends only on the JSON passed in.
 */
package com.dorrivan.integrate.check;

import org.json.JSONObject;

public class EmulatorCheckUtil {

    private static EmulatorCheckUtil mInstance;

    /** 检测结果：为模拟器 */
    public static final int RESULT_EMULATOR=1;

    /** 检测结果：可能为模拟器 */
    public static final int RESULT_MAYBE_EMULATOR=0;

    /** 检测结果：不为模拟器/不可识别 */
    public static final int RESULT_UNKNOWN=2;

    private EmulatorCheckUtil() {

    }

    public static EmulatorCheckUtil getInstance() {
        if(mInstance==null) {
            mInstance = new EmulatorCheckUtil();
        }
        return mInstance;
    }



    //----API------------------------------------------------------------------------------------

    public boolean checkIsRunningInEmulator(JSONObject deviceInfo) {
        // optString gives "" for a missing key, and isEmpty treats that as a "maybe" signal.
        String hardware = deviceInfo.optString("hardware");
        CheckResult checkHardware = checkFeaturesByHardware(hardware);
        // Example: hardware missing (+1), sensorNumber 20 (0), baseBand "abc" (0) and board
        // missing (+1) gives 2, so the result is true.
        int maybeCount = 0;
        switch (checkHardware.result) {
            case RESULT_EMULATOR:
                return true;
            case RESULT_MAYBE_EMULATOR:
                maybeCount++;
                break;
            default:
                break;
        }

        // optInt gives 0 when the key is missing, so a missing count also adds a maybe. Any count
        // of 12 or fewer adds one.
        int sensorNum = deviceInfo.optInt("sensorNumber");
        if (sensorNum <= 12) {
            maybeCount++;
        }

        String baseBand = deviceInfo.optString("baseBand");
        CheckResult checkBaseBand = checkFeaturesByBaseBand(baseBand);
        switch (checkBaseBand.result) {
            case RESULT_EMULATOR:
                return true;
            case RESULT_MAYBE_EMULATOR:
                maybeCount++;
                break;
            default:
                break;
        }

        String board = deviceInfo.optString("board");
        CheckResult checkBoard = checkFeaturesByBoard(board);
        switch (checkBoard.result) {
            case RESULT_EMULATOR:
                return true;
            case RESULT_MAYBE_EMULATOR:
                maybeCount++;
                break;
            default:
                break;
        }

        // A single maybe is not enough: with every other check unknown, the result is false.
        if (maybeCount >= 2) {
            return true;
        }

        return false;
    }

    /**
     * 检查基带信息 gsm.version.baseband字段
     */
    private CheckResult checkFeaturesByBaseBand(String baseBandVersion) {
        // An empty value gives "maybe" with a null value, never "emulator".
        if(isEmpty(baseBandVersion)){
            return new CheckResult(RESULT_MAYBE_EMULATOR,null);
        }

        int result=0;
        // This is a substring match, so a marker anywhere in the version string counts.
        if (baseBandVersion.contains("1.0.0.0") || baseBandVersion.contains("00.00")) {
            result=RESULT_EMULATOR;
        } else {
            result=RESULT_UNKNOWN;
        }

        return new CheckResult(result,baseBandVersion);
    }

    /**
     * 检查硬件 ro.hardware字段
     */
    private CheckResult checkFeaturesByHardware(String hardware) {
        if (isEmpty(hardware)) {
            return new CheckResult(RESULT_MAYBE_EMULATOR, null);
        }

        int result = 0;
        // The value is lowercased, then matched exactly. "VBOX86" matches, but "vbox86p" falls to
        // unknown.
        String tempValue = hardware.toLowerCase();
        switch (tempValue) {
            case "cancro":
            case "nox":
            case "intel":
            case "vbox":
            case "vbox86":
            case "android_x86":
            case "android_x86_x64":
            case "ttvm":
                result = RESULT_EMULATOR;
                break;

            default:
                result = RESULT_UNKNOWN;
                break;
        }

        return new CheckResult(result, hardware);
    }

    /**
     * 检查 ro.product.board字段
     */
    private CheckResult checkFeaturesByBoard(String board) {
        if (isEmpty(board)) {
            return new CheckResult(RESULT_MAYBE_EMULATOR, null);
        }

        int result = 0;
        String tempValue = board.toLowerCase();
        // This is a substring match on the lowercased board. For example, "Goldfish_arm" counts as
        // emulator.
        if (tempValue.contains("android") || tempValue.contains("goldfish")) {
            result = RESULT_EMULATOR;
        } else {
            result = RESULT_UNKNOWN;
        }

        return new CheckResult(result, board);
    }


    /**
     * Only null and "" count as empty; a string of spaces does not.
     */
    private boolean isEmpty(String str) {
        if (str == null || "".equals(str)) {
            return true;
        }
        return false;
    }

    /**
     * Holds one check's code, plus the raw input, or null when the input was empty.
     */
    public class CheckResult {
        public int result; //检测结果
        public String value; //检测值

        public CheckResult(int result, String value) {
            this.result = result;
            this.value = value;
        }
    }
}
