/*
 * Keys naming where a pop may appear; PopManager treats an activity that is not a TargetProvider
 * as a GlobalTarget with key "global".
 */
package com.norvarel.qukan.pop;

public class PopTargets {

    public static String[] targetKeys = {"content","video","my","tab_web"};

    public interface TargetProvider {
        String getTargetViewKey();
    }

    public static class GlobalTarget implements TargetProvider {
        @Override
        public String getTargetViewKey() {
            return "global";
        }
    }
}
