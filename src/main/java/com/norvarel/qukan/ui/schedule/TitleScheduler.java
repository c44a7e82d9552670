/*
 * Chooses a title by time of day and throttles how often one is shown. Config lives in static
 * fields shared by every instance, and applyConfig sets each only while it still has its initial
 * value, so the first config wins; the default title is the exception, since any non-empty value
 * replaces it. pickTitle turns the current time into an HHmmss integer, takes the titles of the
 * first slot that strictly contains it and picks one at random, never the index picked last.
 * allowShow counts calls per instance and lets through one call in each cycle.
 */
package com.norvarel.qukan.ui.schedule;

import android.text.TextUtils;

import com.norvarel.qukan.ui.config.ScheduleConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 标题定时管理类.
 * <p>
 * STATIC对象，使用时请注意！
 */
public class TitleScheduler {
    /**
     * 首次设置的配置
     */
    private static ScheduleConfig currentConfig;

    /**
     * 时间约束集合
     */
    private static List<ScheduleConfig.TimeSlot> timeSlots;

    /**
     * (HH:mm:ss)
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * 默认标题字符
     */
    public static String loadingTitle = "努力加载数据中";

    /**
     * 上次选中的下标
     */
    private static int lastPickedIndex = 0;

    /**
     * 周期执行次数（1: 每次执行，N：每N次执行）
     */
    private static int cycleLength = 1;

    /**
     * 执行次数计数
     */
    private int cycleCounter = 0;

    /**
     * 标题记录
     */
    private static List<String> titleHistory = new ArrayList<>();

    private Random random;

    /**
     * Each new instance clears the shared titleHistory and seeds it with the current default
     * title.
     */
    public TitleScheduler() {
        this.random = new Random();
        if (titleHistory == null) {
            titleHistory = new ArrayList<>();
        } else {
            titleHistory.clear();
        }
        titleHistory.add(loadingTitle);
    }

    /**
     * 初始化
     *
     * @param theConfig 标题配置
     */
    public void applyConfig(ScheduleConfig theConfig) {
        if (currentConfig == null) {
            currentConfig = theConfig;
        }
        // Set only while null, so a config whose timeSlots is null leaves it open for a later
        // call.
        if (timeSlots == null) {
            timeSlots = theConfig.timeSlots;
        }
        // cycleLength leaves 1 only once; later configs cannot change it, and times of 0 or 1 keep
        // every call allowed.
        if (cycleLength == 1 && theConfig.times > 1) {
            cycleLength = theConfig.times;
        }
        String snapDefaultTitle = theConfig.defaultTitle;
        // Unlike the other fields, loadingTitle is overwritten by every config that has a
        // non-empty default title.
        if (!TextUtils.isEmpty(snapDefaultTitle)) {
            loadingTitle = snapDefaultTitle;
        }
    }

    /**
     * 按当前时点从“时间约束集合”中挑选一个标题
     *
     * @return 挑选的标题，无匹配时返回默认标题
     */
    public String pickTitle() {
        String pickedTitle = loadingTitle;
        List<ScheduleConfig.TimeSlot> dynamicTimeSlots = timeSlots;
        if (dynamicTimeSlots == null || dynamicTimeSlots.isEmpty()) {
            return pickedTitle;
        }

        //当前时点
        int currentTime = parseTime(timeFormat.format(new Date()));

        List<String> pickTitles = null;
        //遍历时间集合，判断当前时点在哪个时间约束下（如果有）
        for (ScheduleConfig.TimeSlot theTimeSlot : dynamicTimeSlots) {
            // Slots are checked in list order; the first match wins even if later slots also
            // match.
            if (isInTimeSlot(currentTime, theTimeSlot)) {
                //用第一个得到标题集合
                pickTitles = theTimeSlot.titles;
                break;
            }
        }

        //从集合中随机取一个
        if (pickTitles != null && !pickTitles.isEmpty()) {
            // A matching slot with an empty titles list keeps the default title.
            pickedTitle = pickRandomTitle(pickTitles);
        }
        return pickedTitle;
    }

    private boolean isInTimeSlot(int currentTime, ScheduleConfig.TimeSlot theTimeSlot) {
        int begin = parseTime(theTimeSlot.startTime);
        int end = parseTime(theTimeSlot.endTime);
        // Both bounds are exclusive: for 08:00:00 to 12:00:00, begin is 80000 and end is 120000,
        // so 08:00:00 itself is outside and 09:30:00 (93000) is inside. A slot crossing midnight,
        // such as 22:00:00 to 02:00:00, has begin 220000 above end 20000 and matches no time.
        return currentTime < end && currentTime > begin;
    }

    private int parseTime(String theTime) {
        //"HH:mm:ss"
        int intTime = 0;
        try {
            String integerTime = theTime.replace(":", "");
            // "09:05:30" becomes 90530; a null or non-numeric input throws here, is caught, and
            // yields 0.
            intTime = Integer.parseInt(integerTime);
        } catch (Exception ex) {

        }
        return intTime;
    }

    /**
     * 从标题集合中随机取一个，避免与上次选中的下标相同
     * @param pickTitles 标题集合
     * @return 选中的标题
     */
    private String pickRandomTitle(List<String> pickTitles) {
        String pickedTitle;
        // A single title skips the random draw and leaves lastPickedIndex unchanged.
        if (pickTitles.size() == 1) {
            pickedTitle = pickTitles.get(0);
        } else {
            int randomNumber = random.nextInt(pickTitles.size());
            // On a repeat the neighbouring index is taken: with 3 titles and last index 2, a draw
            // of 2 becomes 1; with last index 0, a draw of 0 becomes 1. The result stays in range
            // and never equals the last index, though neighbours get picked more often.
            if (randomNumber == lastPickedIndex) {
                //与上次相同时取相邻下标
                if (randomNumber == (pickTitles.size() - 1)) {
                    randomNumber = randomNumber - 1;
                } else {
                    randomNumber = randomNumber + 1;
                }
            }
            lastPickedIndex = randomNumber;
            pickedTitle = pickTitles.get(randomNumber);
        }
        return pickedTitle;
    }

    public boolean allowShow() {
        boolean allow = true;
        // 每执行N个周期出现一次
        if (cycleLength > 1) {
            boolean first = cycleCounter == 0;
            // With cycleLength 3 the counter runs 0, 1, 2, 3 and then resets, so calls 1, 4, 7 and
            // so on are allowed: only an instance's first call and each reset call keep allow
            // true.
            if (cycleLength == cycleCounter) {
                // 重置
                cycleCounter = 0;
            } else {
                allow = first;
            }
            cycleCounter++;
        }
        return allow;
    }
}
