/*
 * Gson-mapped popup configuration: a version, a global rule block and a map of named per-module
 * rules. Lookups never return null: getRuleItemByName and getGlobRule substitute default objects
 * when data is missing, and the two applock interval getters floor their result at one day (86400
 * seconds). When globRule was missing, getGlobRule stores the default it creates, which changes
 * what the interval getters return afterwards.
 */
package dr.security.drlibrary.config.jsonbean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dragonboy.alog.ALog;

public class PopConfigBean {
    @SerializedName("version")
    public long version; // 储存版本,默认是0

    @SerializedName("globRule")
    private GlobRule globRule;

    /**
     * A null map or an unknown name logs an error through ALog and returns a fresh PopRuleItem
     * with its defaults (showInteval 999999999, percent 0, priority 1, dailyTimes 1, empty
     * popStyle). The fallback is not put into mRules, so each miss yields a new object and setters
     * called on it are not kept.
     */
    public PopRuleItem getRuleItemByName(String name) {
        PopRuleItem ruleItem = null;
        if (mRules != null) {
            ruleItem = mRules.get(name);
        }
        if (ruleItem == null) {
            ALog.e("PopRuleItem", 2, "rule not exsit");
            ruleItem = new PopRuleItem();
        }
        return ruleItem;
    }
    
    @SerializedName("rules")
    public Map<String, PopRuleItem> mRules;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
    
    /**
     * Creates and stores a default GlobRule on the first call if none was parsed, so later calls
     * return that same object and its 48-hour applock defaults replace the one-day fallback in the
     * interval getters.
     */
    public GlobRule getGlobRule() {      
        if(globRule == null){
            globRule = new GlobRule();
        }
        return globRule;
    }  
    
    /**
     * Starts from 86400 seconds, takes the configured value if globRule exists, then raises
     * anything at or below 86400 to 86400; e.g. 3600 becomes 86400 while the 172800 default stays
     * 172800. getFistApplockInteval follows the same steps.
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
    
    public static class PopRuleItem { // 每个模块下的规则
        @SerializedName("showInteval")
        private long showInteval = 999999999L;

        @SerializedName("percent")
        private int percent = 0;

        @SerializedName("name")
        private String name = "";

        @SerializedName("priority")
        private int priority = 1;

        @SerializedName("dailyTimes")
        private int dailyTimes = 1; // 每天显示次数，默认1次
        
        @SerializedName("popStyle")
        private List<Integer> popStyle = new ArrayList<Integer>();
       
    

        public List<Integer> getPopStyle() {
            return popStyle;
        }
        
        public int getPercent() {
            return percent;
        }
        
   
        public long getShowInteval() {
            return showInteval;
        }

        public void setShowInteval(long showInteval) {
            this.showInteval = showInteval;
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

        public int getDailyTimes() {
            return dailyTimes;
        }

        public void setDailyTimes(int dailyTimes) {
            this.dailyTimes = dailyTimes;
        }

    }

    public static class GlobRule {
        @SerializedName("enable")
        public boolean enable = true;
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
        @SerializedName("maxNoticeNum")
        public int maxNoticeNum = 5;

        //同时显示通知的次数
        @SerializedName("same_time_limit")
        public int sameTimeLimit = 2;

        // 短时隐藏
        @SerializedName("promt_short")
        public long promtShort = 12*3600L;

        // 长时隐藏
        @SerializedName("promt_long")
        public long promtLong = 48*3600L;
        
        @SerializedName("fistApplockInteval")
        public long fistApplockInteval = 48*3600L;   
        @SerializedName("snooperApplockInteval")
        public long snooperApplockInteval = 48*3600L;
        //风险软件是否提示
        @SerializedName("risk_show_dialog")
        public boolean riskShowDialog = false;
        //病毒软件是否提示
        @SerializedName("virus_show_dialog")
        public boolean virusShowDialog = true;
        


        /**
         * Raises values below 50 to 50 and writes the result back into cpuTemp, so a parsed 40
         * returns 50 and stays 50; reading the public field directly before this call gives the
         * unclamped value.
         */
        public int getCpuTemp() {
            if (cpuTemp < 50) {
                cpuTemp = 50; // 最低50
            }
            return cpuTemp;
        }
    }

    
}
