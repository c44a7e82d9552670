/*
 * Gson-mapped configuration for TitleScheduler: a show cycle length, a fallback title, and time
 * slots that each carry their own titles. Each field maps to the JSON key in its SerializedName
 * annotation.
 */
package com.norvarel.qukan.ui.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 和标题的时间约束有关的所有数据集合.
 */
public class ScheduleConfig {

    /**
     * 显示的执行周期（每多少次才出现一次）
     */
    @SerializedName("times")
    public int times;

    /**
     * 默认标题
     */
    @SerializedName("default_title")
    public String defaultTitle;

    /**
     * 时间约束集合
     */
    @SerializedName("time_data")
    public List<TimeSlot> timeSlots;

    /**
     * One window of the day; TitleScheduler strips the colons from both bounds and compares them
     * as integers, excluding both ends.
     */
    public static class TimeSlot {

        /**
         * 时间的起
         * <p>
         * (HH:mm:ss)
         */
        @SerializedName("start_time")
        public String startTime;

        /**
         * 时间的止
         * <p>
         * (HH:mm:ss)
         */
        @SerializedName("end_time")
        public String endTime;

        /**
         * 时间约束对应的标题集合
         */
        @SerializedName("title")
        public List<String> titles;
    }
}
