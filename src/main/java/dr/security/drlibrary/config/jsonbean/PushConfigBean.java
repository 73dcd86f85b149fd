/*
 * Gson-mapped push notification configuration with the same shape as the popup config: a version,
 * a public global rule block and a map of named rules. getRuleItemByName returns a default
 * PushRuleItem on a miss, getStyle picks a push style by cycling through the configured list, and
 * the two applock interval getters floor at one day. Because globRule has no lazy getter here, a
 * missing block makes those getters return the 86400-second fallback.
 */
package dr.security.drlibrary.config.jsonbean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushConfigBean {

    @SerializedName("version")
    public long version; // 储存版本,默认是0

    @SerializedName("rules")
    public Map<String, PushRuleItem> mRules;

    @SerializedName("globRule")
    public GlobRule globRule;

    /**
     * A null map or an unknown name returns a fresh PushRuleItem without logging: open, priority
     * 2, dailyTimes 1, zero intervals and type, null name, and an empty style list so getStyle
     * returns 1. The fallback is not stored in mRules.
     */
    public PushRuleItem getRuleItemByName(String name) {
        PushRuleItem ruleItem = null;
        if (mRules != null) {
            ruleItem = mRules.get(name);
        }
        if (ruleItem == null) {
            ruleItem = new PushRuleItem();
        }
        return ruleItem;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public static class PushRuleItem { // 每个模块下的规则
        @SerializedName("showInteval")
        private long showInteval;

        @SerializedName("checkInteval")
        private long checkInteval;

        @SerializedName("isOpen")
        private boolean isOpen = true; // 是否开放的,默认开放

        @SerializedName("name")
        private String name;

        @SerializedName("priority")
        private int priority = 2;

        @SerializedName("pushType")
        private int pushType;

        @SerializedName("dailyTimes")
        private int dailyTimes = 1; // 每天显示次数，默认1次

        @SerializedName("autoDismissTime")
        private int autoDismissTime = 0;
        
        @SerializedName("pushStyle")
        private List<Integer> pushStyle = new ArrayList<Integer>();

        /**
         * With no styles, returns style 1. Otherwise length selects an entry by remainder, e.g.
         * styles [2, 5, 7] and length 10 give index 1 and style 5. length must not be negative,
         * since Java's % keeps the dividend's sign and a negative index would make get throw.
         */
        public int getStyle(long length){
            if(pushStyle == null || pushStyle.size() <= 0){
                return 1;         //默认样式
            }
            int index = (int) (length%pushStyle.size()) ;
            return pushStyle.get(index);
        }
        
        public long getShowInteval() {
            return showInteval;
        }

        public void setShowInteval(long showInteval) {
            this.showInteval = showInteval;
        }

        public long getCheckInteval() {
            return checkInteval;
        }

        public void setCheckInteval(long checkInteval) {
            this.checkInteval = checkInteval;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean isOpen) {
            this.isOpen = isOpen;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getPushType() {
            return pushType;
        }

        public void setPushType(int pushType) {
            this.pushType = pushType;
        }

        public int getDailyTimes() {
            return dailyTimes;
        }

        public void setDailyTimes(int dailyTimes) {
            this.dailyTimes = dailyTimes;
        }

        public int getAutoDismissTime() {
            return autoDismissTime;
        }

        public void setAutoDismissTime(int autoDismissTime) {
            this.autoDismissTime = autoDismissTime;
        }
    }

    public static class GlobRule {
        @SerializedName("multiInterval")
        public int multiInterval = 120; // 多个推送条弹出时的规则间隔
        @SerializedName("oneDayMaxNum")
        public int oneDayMaxNum = 3; // 同类推送一天接收的最大次数
        @SerializedName("threeDayMaxNum")
        public int threeDayMaxNum = 3; // 同类推送3天
        @SerializedName("senvenDayMaxNum")
        public int senvenDayMaxNum = 5; // 同类推送7天

        @SerializedName("junkSize")
        public int junkSize = 500;

        @SerializedName("maxMemory")
        public int maxMemory = 60;
        @SerializedName("battery")
        public int battery = 35;
        @SerializedName("cpuTemp")
        public int cpuTemp = 55;

        //同时显示通知的次数
        @SerializedName("same_time_limit")
        public int sameTimeLimit = 2;

        // 短时隐藏
        @SerializedName("promt_short")
        public long promtShort = 12*3600;

        // 长时隐藏
        @SerializedName("promt_long")
        public long promtLong = 48*3600;

        /**
         * These products are int arithmetic widened to long; 48*3600 is 172800, far inside the int
         * range, so the value matches the popup config's long literals.
         */
        @SerializedName("fistApplockInteval")
        public long fistApplockInteval = 48*3600;

        @SerializedName("snooperApplockInteval")
        public long snooperApplockInteval = 48*3600;

        //风险软件是否提示
        @SerializedName("risk_show_dialog")
        public boolean riskShowDialog = false;
        //病毒软件是否提示
        @SerializedName("virus_show_dialog")
        public boolean virusShowDialog = true;


        /**
         * Raises values below 50 to 50 and stores the result, so the public field holds the
         * clamped value only after this method has run.
         */
        public int getCpuTemp() {
            if (cpuTemp < 50) {
                cpuTemp = 50; // 最低50
            }
            return cpuTemp;
        }
    }


    /**
     * Uses 86400 when globRule is null, otherwise the configured value, then lifts anything at or
     * below 86400 to 86400; e.g. a configured 7200 returns 86400 and a configured 259200 returns
     * 259200. getFistApplockInteval applies the same rule.
     */
    public long getSnooperApplockInteval(){
        long ret = 24*60*60L;
        if(globRule != null){
            ret = globRule.snooperApplockInteval;
        }
        if(ret <= 24*60*60 ){
            ret = 24*60*60L;  //设置默认值
        }
        return ret;
    }

    public long getFistApplockInteval(){
        long ret = 24*60*60L;
        if(globRule != null){
            ret = globRule.fistApplockInteval;
        }

        if(ret <= 24*60*60 ){
            ret = 24*60*60L;  //设置默认值
        }
        return ret;
    }

}
