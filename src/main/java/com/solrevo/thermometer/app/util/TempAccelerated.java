/*
 * Smooths and corrects a stream of integer temperature readings, keeping all state in static
 * fields so every instance shares one session. averageValueAndPushHistoryStack keeps a six-slot
 * history and returns the mean of its newest three, rounded to a multiple of 10. valueCorrection
 * reads that history to tell rising from falling readings, adds a boost that shrinks as
 * corrections pile up, and passes the result through a separate three-slot moving average.
 * cleanHistoryStack empties both histories and the first reading, so the next valueCorrection call
 * starts a fresh session.
 */
package com.solrevo.thermometer.app.util;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

public class TempAccelerated {


    private static String TAG = TempAccelerated.class.getSimpleName();


    // 历史记录为6条(后3条参与平均)
    static final int kHistoryCount = 6;
    /**
     * Oldest reading at index 0, newest at 5; -1 marks an empty slot, which averaging skips.
     */
    private static float kHistory[] = {-1,-1,-1,-1,-1,-1};


    // 首次记录的温度值
    private static int kFirstValue = -1;

    // 是否为急升类型
    private static boolean kIsShuiCao = false;

    // kHistory0的条数
    static final int kHistoryCount0 = 3;

    //上一次平滑处理的值
    private static int lastCache = 0;

    // 校正处理的次数上限（根据首次温度而定）
    private static int range = 0;

    // 校正处理的次数
    private static int kCount = 0;

    private static float kHistory0[] = {-1,-1,-1};

    /**
     * Shifts the history left, stores value in the last slot and averages the filled slots now at
     * indices 3 to 5; value always counts, so the divisor is at least 1.
     */
    public int averageValueAndPushHistoryStack(int value){
        Log.i(TAG, "前kHistory" + Arrays.toString(kHistory));
        float sum = 0;
        float average;
        int count = 0;
        for (int i = 1; i <= kHistoryCount; i++) {
            // 历史记录后3条参与平均
            if (i < kHistoryCount) {
                float tmp = kHistory[i];
                kHistory[i - 1] = tmp;
                if (tmp != -1 && i > kHistoryCount0) {
                    count++;
                    sum += tmp;
                }
            } else {
                kHistory[kHistoryCount - 1] = value;
                count++;
                sum += value;
            }
        }
        average = sum / count;
        Log.i(TAG, "average" + average);

        Log.i(TAG, "后kHistory" + Arrays.toString(kHistory));

        // 按百分之一保留一位小数
        float value1 = Float.parseFloat(new DecimalFormat("##.0", new DecimalFormatSymbols(Locale.US)).format(average * 0.01)) * 100;
        Log.i(TAG, "value1" + value1);
        Log.i(TAG,"(int) value1" + (int)value1);
        // Dividing by 100, keeping one decimal and multiplying back rounds to the nearest 10: an
        // average of 3667 becomes 36.67, formats as "36.7" and returns 3670.
        return Math.round(value1);
    }

    // 历史记录中是否为上升趋势
    private boolean isRaisingUp(){
        // Non-decreasing check over all six slots; empty -1 slots take part too, so an all-empty
        // history counts as rising.
        for (int i = 1; i <= kHistoryCount; i++) {
            if (i < kHistoryCount) {
                if (kHistory[i] < kHistory[i - 1]) {
                    return false;
                }
            }
        }
        return true;
    }

    // 历史记录是否持续下降
    private boolean isDeclineContinuously(){
        // Strictly decreasing check; any two equal neighbours, empty slots included, make it
        // false.
        for (int i = 1; i <= kHistoryCount; i++) {
            if (i < kHistoryCount) {
                if (kHistory[i] >= kHistory[i - 1]) {
                    return false;
                }
            }
        }
        return true;
    }



    // 温度校正处理
    public int valueCorrection(int temp){
        // 温度处理
        if (kFirstValue == -1) {
            // lastCache and kCount are reset here rather than in cleanHistoryStack, which leaves
            // them alone and only clears kFirstValue.
            kFirstValue = temp;
            lastCache = 0;
            kCount = 0;
            // A first reading of 3250 or more allows 135 corrections, a lower one 210; range ==
            // 135 later picks the shorter boost table.
            range = (kFirstValue >= 3250) ? 135 : 210;
        }
        // 首次温度不高于3400且当前温度在范围内时处理
        if ((kFirstValue <= 3400 && temp >= 2500 && temp <= 3900) && kCount <= range) {
            // kCount only rises inside this window and stops at range + 1, after which each
            // reading is returned unchanged; a first reading above 3400 disables correction for
            // the whole session.
            kCount++;
            // 温度的差值，在平均温度的基础上递增、递减某个值
            int add = 0;

            // 温度上升的趋势
            if (isRaisingUp()) {

                if (!kIsShuiCao) {
                    // Once set, this stays true until cleanHistoryStack; it needs a jump of more
                    // than 700 over the first reading within the first four corrections (kCount 1
                    // to 4).
                    kIsShuiCao = (kCount < 5 && temp - kFirstValue > 700);
                }
                if (kIsShuiCao) {
                    // 急升类
                    if (kCount < 15) {
                        add = 20;
                    } else if (kCount < 30) {
                        add = 10;
                    }
                } else {
                    // 普通情况
                    if (range == 135) {
                        // 高温
                        if (kCount < 15) {
                            add = 60;
                        } else if (kCount < 30) {
                            add = 50;
                        } else if (kCount < 50) {
                            add = 40;
                        } else if (kCount < 80) {
                            add = 30;
                        } else if (kCount < 110) {
                            add = 20;
                        } else if (kCount < range) {
                            add = 10;
                        }
                    } else {
                        // 低温
                        if (kCount < 15) {
                            add = 100;
                        } else if (kCount < 30) {
                            add = 90;
                        } else if (kCount < 50) {
                            add = 80;
                        } else if (kCount < 65) {
                            add = 70;
                        } else if (kCount < 80) {
                            add = 60;
                        } else if (kCount < 110) {
                            add = 50;
                        } else if (kCount < 130) {
                            add = 40;
                        } else if (kCount < 150) {
                            add = 30;
                        } else if (kCount < 190) {
                            add = 20;
                        } else if (kCount < range) {
                            add = 10;
                        }
                    }
                }
                Log.i(TAG, "kIsShuiCao：" + kIsShuiCao +
                        ";" + "   range：" + range +
                        ";" + "   add：" + add +
                        ";" + "   lastCache：" + lastCache +
                        ";" + "   kCount：" + kCount);
                // 温度上升，但是这个数据也有可能是错误的
                if (temp + add <= lastCache - 20) {
                    // If the boosted reading would still sit 20 or more below the last corrected
                    // value, an extra 10 narrows the drop.
                    add += 10;
                }
                // Example: a first reading of 3300 gives range 135; on the first rising call with
                // temp 3310, add is 60, so lastCache becomes 3370 and an empty window returns
                // 3370.
                lastCache = temp + add;
                temp = averageCorrectionValue(lastCache);

            } else {
                // 温度下降之后
                if (lastCache > 0) {
                    // lastCache stays 0 until a rising call has produced a corrected value, so
                    // falling readings before that pass through raw.
                    Log.i(TAG, "" + kCount);
                    // 历史记录是否持续下降
                    if (isDeclineContinuously()) {
                        // On a steady fall the corrected value is held while kCount is below 60,
                        // lowered by 3 per call up to 89, then snapped to the raw reading; without
                        // a steady fall lastCache is only re-averaged.
                        if (kCount < 60) {
                            Log.i(TAG,"不降");
                        } else if (kCount < 90) {
                            lastCache -= 3;
                        } else {
                            lastCache = temp;
                        }
                        Log.i(TAG, "下降：lastCache：" + lastCache);
                    }
                    temp = averageCorrectionValue(lastCache);
                    Log.i(TAG, "下降后的温度为：" + temp);
                } else {
                    Log.i(TAG,"正常temp：" + temp);
                }
            }
        }
        return temp;
    }

    /**
     * Same shift-and-append as the six-slot history, but every filled slot is averaged; the mean
     * is truncated to int before the same round-to-10 step.
     */
    private static int averageCorrectionValue(int temp){

        float sum = 0;
        int average;
        int count = 0;
        Log.i(TAG, "求平均参数：" + temp + ",");

        for (int i = 1; i <= kHistoryCount0; i++) {
            // 3条记录都参与平均
            if (i < kHistoryCount0) {
                float tmp = kHistory0[i];
                kHistory0[i - 1] = tmp;
                if (tmp != -1) {
                    count++;
                    sum += tmp;
                }
            } else {
                kHistory0[kHistoryCount0 - 1] = temp;
                count++;
                sum += temp;
            }
        }

        Log.i(TAG, "平均数：" + Arrays.toString(kHistory0) + ",");

        average = (int) (sum / count);
        // 按百分之一保留一位小数
        float value1 = Float.parseFloat(new DecimalFormat("##.0", new DecimalFormatSymbols(Locale.US)).format(average * 0.01)) * 100;

        return Math.round(value1);
    }

    // 清空历史记录
    public void cleanHistoryStack(){
        for (int i = 0; i < kHistoryCount; i++) {
            kHistory[i] = -1;
        }
        kHistory0[0] = -1;
        kHistory0[1] = -1;
        kHistory0[2] = -1;
        kFirstValue = -1;
        kIsShuiCao = false;
    }


}
