/*
 * Holds app-wide constants: enum tags for config kinds, resource kinds and analysis or scan result
 * cards, two server endpoint strings, broadcast action names and a share path built from
 * AppEnv.packageName, and two shared full-size layout parameter objects. Nothing here does more
 * than set these values during static initialization.
 */
package dr.security.drlibrary;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import window.AppEnv;

public class LibConstants {
	
	public enum ConfigType {
		APP,
		NAV,
		UPGRADE,
		ADDHOME
	}
	
	public enum ResourceType {
		APP_CONF_FILE,
	}	
	
	public enum AnalyseDealResultEnum {
		
		INGORE, //跳过
		PHONE_STATUE, //手机信息
		SUMMARISE,
		SCORE, // 评分
		SHARE, // 分享
		NOTIFY_CLEAN, // 通知栏清理
		BATTERY_INNER,
		CLEAN_INNER,
		BOOST_INNER,
		FILE_SCAN , //文件扫描
		FACEBOOK,
		SHARE_GURAD, //应用分享
		SUPO_BATTERY,
		SUPO_CLEAN,
		FUNCTION_CARD ,// 我的功能
		BATTERY_INFO,    //  电池信息
		FAST_CHARGE,     //  快速充电
		COVER ,
		CPU_NORMAL, // CPU正常
		CPU_HIGH,  // CPU过高
		APPLOCK_GUIDE,  //应用锁向导
		APPLOCK_MORE_APPS,  //单一应用锁推荐更多应用锁
		NOTIFICATION_CLEANER,  //通知栏清理

		NONE //无
	}
	
	public enum AnalyseMainCardEnum {
		BATTERY,
		NOTIFICATION_CLEANER ,
		DEEP_SCAN,
		SHARE ,
		SCORE,
		FUNCTION,
		NONE ,//无
	}
	
	public enum AnalyseScanResultEnum {
		
		REAL_TIME_PROTECTION, // 实时保护
		TORJAN , //木马
		PERMISSION , //权限
		BROWSING , //浏览历史
		SEARCH , //搜索历史
		CLIP , //剪切板
		JUNK,  // 垃圾
		USAGE ,
		APP_LOCK_GUIDE , // 应用锁引导页
		APP_LOCK_USAGE ,
		VULNERABILITY , //系统漏洞
		NONE //无
	}
	
	/**
	 * These fields are public static but not final, so any code can repoint an endpoint at runtime
	 * and every later reader sees the new value.
	 */
	public final static class ServerUrls {
		public static String configUrl = "http://conf.service.example/v1/config";
		public static String solidTrackingUrl = "http://api.stats.example";
	}

	/**
	 * Each action is the package name followed by a fixed suffix; for a package name p,
	 * fileChangeAction is p.APP_CONF_FILE_CHANGE, so the action strings differ between apps with
	 * different package names.
	 */
	public final static class ConfigActions {
		public final static String fileChangeAction = AppEnv.packageName
				+ ".APP_CONF_FILE_CHANGE";  // 配置文件发生变化 
		public final static String upgradeChangeAction = AppEnv.packageName + ".UPGRADE_CONFIG_CHANGE"; // 升级配置文件发生变化
		public final static String appConfigAction = AppEnv.packageName + ".APP_CONFIG_CHANGE"; // 更新配置文件
		public final static String adConfigAction = AppEnv.packageName + ".APP_AD_CONFIG_CHANGE"; // 更新广告配置文件
		public final static String pushConfigAction = AppEnv.packageName + ".APP_PUSH_CONFIG_CHANGE"; // 更新push配置文件
		public final static String permissionsAction = AppEnv.packageName
				+ ".APP_CONFIG_PERMISSIONS"; // 权限
		public final static String cameraPermissionsAction = AppEnv.packageName
				+ ".APP_CAMERA_PERMISSIONS"; //相机权限
	}
	
	/**
	 * Both fill the parent in width and height. Each is one shared mutable object, so changing a
	 * field on it affects every view laid out with that same object.
	 */
	public final static FrameLayout.LayoutParams fillFrameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	public final static ViewGroup.LayoutParams matchParentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	
	public final static class ShareConstants{
		/**
		 * For a package name p the path is /p/share/, with a leading and a trailing slash, so a
		 * file name can be appended directly.
		 */
		public static final String sharePath = "/" + AppEnv.packageName + "/share/";
	}
	

}
