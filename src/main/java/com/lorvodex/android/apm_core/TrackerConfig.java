/*
 * Holds the tracker's settings: device and app identity, log switches, upload endpoint and
 * interval, network hooks, sampling, heartbeat and lazy-upload options. Builder collects values,
 * build() copies them into a new TrackerConfig, and TrackerBase.applyConfig stores that as the
 * global INSTANCE the tracker reads later. IConfig is the host's source of per-event user,
 * session, network and device data, and it makes the sampling decision through isHit.
 */
package com.lorvodex.android.apm_core;

import androidx.annotation.Keep;

import com.lorvodex.android.apm_core.heartbeat.IApmLiteHeartBeatParamsProvider;
import com.lorvodex.android.apm_core.util.ISentryReporter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.List;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

@Keep
public class TrackerConfig {

	/**
	 * Null until the first applyConfig; each applyConfig replaces it with a freshly built object,
	 * and TrackerBase reads it from several threads without a lock.
	 */
	public static TrackerConfig INSTANCE;

	//数据所处环境
	public TrackerDataEnv trackerDataEnv = TrackerDataEnv.DEV;
	//是否开启日志
	public boolean logEnable;
	//是否开启调试日志
	public boolean logDebugEnable;
	//备用域名开关
	public boolean isEnableBackupUrl;
	//备用域名
	public String backupUrl;
	//数据上传时间间隔
	public long uploadDurationMs;

	//设备id
	public String deviceId;
	//安卓版本名称
	public String osVersionName;
	//安卓版本号
	public int osVersionCode;
	//设备架构
	public String deviceAbi;
	//品牌
	public String brand;
	//型号
	public String model;
	//应用名和业务线
	public String appNameBiz;
	//应用版本名称
	public String appVersionName;
	//应用版本号
	public int appVersionCode;
	//渠道
	public String channel;
	//应用支持的app架构
	public String appAbi;
	//配置
	public IConfig config;
	//事件回调
	public TrackerCallback callback;

	//是否海外
	public boolean isOversea;

	//心跳采样率及参数提供者
	public float heartBeatSampleRate = 0.01f;
	/**
	 * The heartbeat provider and its sample rate are only copied from the Builder, which has no
	 * setters for them, so callers assign the Builder fields directly.
	 */
	public IApmLiteHeartBeatParamsProvider heartBeatParamsProvider = null;

	//是否打印json数据到日志，调试接口使用
	public boolean printJsonDataToLog;
	
	/**
	 * TrackerBase.checkDataSize calls this to report oversized events in the DEV environment, so
	 * it must be set there.
	 */
	public ISentryReporter sentryReporter;

	//网络配置
	public Dns dns;
	/**
	 * dns and okHttpClientBuilder are handed to the TrackerUploader constructor in init2.
	 */
	public OkHttpClient.Builder okHttpClientBuilder;

	//懒发送优化
	public boolean lazyEmit = false;
	/**
	 * When true, events named in lazyStoreOptWhiteList are held in TrackerBase's cache until
	 * lazyStoreActive is set; lazyEmit instead stops stored events from triggering an upload
	 * during that time.
	 */
	public boolean lazyStore = false;
	/**
	 * Must be non-null whenever lazyStore is true, since TrackerBase calls contains on it for
	 * dispatched and cached events.
	 */
	public List<String> lazyStoreOptWhiteList;


	/**
	 * Config接口
	 */
	public interface IConfig {
		/**
		 * @return 登录用户id
		 */
		String getUserId();

		/**
		 * @return 用户分组id
		 */
		String getUserGroupId();

		/**
		 * @return 设备id
		 */
		String getDid();

		/**
		 * @return sessionId
		 */
		String getSessionId();

		/**
		 * @return startId
		 */
		String getStartId();

		/**
		 * @return launchId
		 */
		String getLaunchId();

		/**
		 * @return 用户apm类型
		 */
		int getUserApmType();

		/**
		 * @return 是否在前台/后台
		 */
		TrackerAppMode getAppMode();

		/**
		 * @return 语种 + 翻译器
		 */
		String getLanguageAndTranslator();

		String getAccountHolderCountry();

		String getAccountGeographicZone();

		/**
		 * @return 网络类型
		 */
		TrackerNetworkType getNetworkType();

		/**
		 * @return 运营商
		 */
		String getISPName();

		/**
		 * @return 网络质量
		 */
		String getNetworkQuality();

		/**
		 * @return 设备等级
		 */
		int getDeviceLevel();

		/**
		 * @return ipV4的地址
		 */
		String getIpV4();

		/**
		 * 是否命中
		 * @param userId    用户id
		 * @param eventName 事件名称
		 * @param eventId   事件联合id
		 * @param simpleRate 采样率
		 * @return 是否命中
		 */
		boolean isHit(String userId, String eventName, String eventId, double simpleRate);
	}

	/**
	 * Lists only some fields; callback, isOversea, the heartbeat settings, sentryReporter, dns,
	 * okHttpClientBuilder, lazyStore and lazyStoreOptWhiteList are left out, and applyConfig logs
	 * this text.
	 */
	@Override
	public String toString() {
		return "TrackerConfig{" +
				"trackerDataEnv=" + trackerDataEnv +
				", logEnable=" + logEnable +
				", logDebugEnable=" + logDebugEnable +
				", uploadDurationMs=" + uploadDurationMs +
				", deviceId='" + deviceId + '\'' +
				", osVersionName='" + osVersionName + '\'' +
				", osVersionCode=" + osVersionCode +
				", deviceAbi='" + deviceAbi + '\'' +
				", isEnableBackupUrl='" + isEnableBackupUrl + '\'' +
				", backupUrl='" + backupUrl + '\'' +
				", brand='" + brand + '\'' +
				", model='" + model + '\'' +
				", appNameBiz='" + appNameBiz + '\'' +
				", appVersionName='" + appVersionName + '\'' +
				", appVersionCode=" + appVersionCode +
				", channel='" + channel + '\'' +
				", appAbi='" + appAbi + '\'' +
				", config=" + config +
				", printJsonDataToLog=" + printJsonDataToLog + '\'' +
				", lazyEmit=" + lazyEmit + '\'' +
				'}';
	}

	/**
	 * 基于 Builder 模式，创建不同的 TrackerConfig
	 */
	public static class Builder {
		/**
		 * Defaults match TrackerConfig's: DEV environment, not overseas, heartbeat rate 0.01;
		 * unset strings stay null and numbers stay 0.
		 */
		public TrackerDataEnv trackerDataEnv = TrackerDataEnv.DEV;
		public boolean isOversea = false;
		public boolean logEnable;
		public boolean logDebugEnable;
		/**
		 * isEnableBackupUrl, backupUrl and uploadDurationMs have no setters and are assigned
		 * directly; backupUrl becomes TrackerBase.serverUrl.
		 */
		public boolean isEnableBackupUrl;
		public String backupUrl;
		/**
		 * Stays 0 if never assigned, and is passed unchanged to the upload dispatcher in init2.
		 */
		public long uploadDurationMs;
		public String deviceId;
		public String osVersionName;
		public int osVersionCode;
		public String deviceAbi;
		public String brand;
		public String model;
		public String appNameBiz;
		public String appVersionName;
		public int appVersionCode;
		public String channel;
		public String appAbi;
		public IConfig config;
		//事件回调
		public TrackerCallback callback;
		//心跳参数提供者
		public IApmLiteHeartBeatParamsProvider heartBeatParamsProvider = null;
		//上报频率采样率
		public float heartBeatSampleRate = 0.01f;

		public ISentryReporter sentryReporter;
		public boolean printJsonDataToLog;


		/**
		 * Dns 接口
		 */
		public Dns dns;
		/**
		 * okHttpClientBuilder 对象
		 */
		public OkHttpClient.Builder okHttpClientBuilder;

		//懒发送优化
		public boolean lazyEmit;
		/**
		 * Like dns and okHttpClientBuilder, the three lazy settings have no setters and are set on
		 * the public fields.
		 */
		public List<String> lazyStoreOptWhiteList;
		public boolean lazyStore;

		/**
		 * Returns a new Builder with the field defaults unless PatchProxy supplies one.
		 */
		public static Builder create() {
			PatchProxyResult proxy = PatchProxy.proxy0Para(null, Builder.class, 38786);
			if (proxy.isSupported) {
				return (Builder)proxy.result;
			}
			return new Builder();
		}

		/**
		 * 设置数据环境
		 */
		public Builder setTrackerDataEnv(TrackerDataEnv trackerDataEnv) {
			// Every setter has this shape: return PatchProxy's result if it is supported,
			// otherwise store the value and return this for chaining.
			PatchProxyResult proxy = PatchProxy.proxy1Para(trackerDataEnv, this, Builder.class, 38787);
			if (proxy.isSupported) {
				return (Builder)proxy.result;
			}
			// DEV turns on the 1 MiB size report in TrackerBase.checkDataSize.
			this.trackerDataEnv = trackerDataEnv;
			return this;
		}

		/**
		 * 开启日志开关
		 */
		public Builder setLogEnable(boolean logEnable) {
			PatchProxyResult proxy = PatchProxy.proxy1Para(Boolean.valueOf(logEnable), this, Builder.class, 38791);
			if (proxy.isSupported) {
				return (Builder)proxy.result;
			}
			// applyConfig passes this to TrackerLogger.setLogEnable.
			this.logEnable = logEnable;
			return this;
		}

		/**
		 * 开启日志调试信息开关
		 */
		public Builder setLogDebugEnable(boolean logDebugEnable) {
			PatchProxyResult proxy = PatchProxy.proxy1Para(Boolean.valueOf(logDebugEnable), this, Builder.class, 38792);
			if (proxy.isSupported) {
				return (Builder)proxy.result;
			}
			// applyConfig passes this to TrackerLogger.setLogDebugEnable.
			this.logDebugEnable = logDebugEnable;
			return this;
		}


		/**
		 * 设置设备Id
		 */
		public Builder setDeviceId(String deviceId) {
			PatchProxyResult proxy = PatchProxy.proxy1Para(deviceId, this, Builder.class, 38799);
			if (proxy.isSupported) {
				return (Builder)proxy.result;
			}
			// applyConfig copies this into TrackerEventDevice.INSTANCE.deviceId, along with the
			// other device fields.
			this.deviceId = deviceId;
			return this;
		}

		/**
		 * 设置系统版本名称
		 */
		public Builder setOsVersionName(String osVersionName) {
			PatchProxyResult proxy = PatchProxy.proxy1Para(osVersionName, this, Builder.class, 38801);
			if (proxy.isSupported) {
				return (Builder)proxy.result;
			}
			this.osVersionName = osVersionName;
			return this;
		}

		/**
		 * 设置系统版本号
		 */
		public Builder setOsVersionCode(int osVersionCode) {
			PatchProxyResult proxy = PatchProxy.proxy1Para(Integer.valueOf(osVersionCode), this, Builder.class, 38802);
			if (proxy.isSupported) {
				return (Builder)proxy.result;
			}
			this.osVersionCode = osVersionCode;
			return this;
		}

		/**
		 * 设置设备架构
		 */
		public Builder setDeviceAbi(String deviceAbi) {
			PatchProxyResult proxy = PatchProxy.proxy1Para(deviceAbi, this, Builder.class, 38803);
			if (proxy.isSupported) {
				return (Builder)proxy.result;
			}
			this.deviceAbi = deviceAbi;
			return this;
		}

		/**
		 * 设置品牌
		 */
		public Builder setBrand(String brand) {
			PatchProxyResult proxy = PatchProxy.proxy1Para(brand, this, Builder.class, 38805);
			if (proxy.isSupported) {
				return (Builder)proxy.result;
			}
			this.brand = brand;
			return this;
		}

		/**
		 * 设置型号
		 */
		public Builder setModel(String model) {
			PatchProxyResult proxy = PatchProxy.proxy1Para(model, this, Builder.class, 38806);
			if (proxy.isSupported) {
				return (Builder)proxy.result;
			}
			this.model = model;
			return this;
		}

		/**
		 * 设置应用名及业务线
		 */
		public Builder setAppNameBiz(String appNameBiz) {
			PatchProxyResult proxy = PatchProxy.proxy1Para(appNameBiz, this, Builder.class, 38807);
			if (proxy.isSupported) {
				return (Builder)proxy.result;
			}
			// applyConfig copies this into TrackerEventApp.INSTANCE, along with the other app
			// fields.
			this.appNameBiz = appNameBiz;
			return this;
		}

		/**
		 * 设置应用版本名
		 */
		public Builder setAppVersionName(String appVersionName) {
			PatchProxyResult proxy = PatchProxy.proxy1Para(appVersionName, this, Builder.class, 38810);
			if (proxy.isSupported) {
				return (Builder)proxy.result;
			}
			this.appVersionName = appVersionName;
			return this;
		}

		/**
		 * 设置应用版本号
		 */
		public Builder setAppVersionCode(int appVersionCode) {
			PatchProxyResult proxy = PatchProxy.proxy1Para(Integer.valueOf(appVersionCode), this, Builder.class, 38811);
			if (proxy.isSupported) {
				return (Builder)proxy.result;
			}
			this.appVersionCode = appVersionCode;
			return this;
		}

		/**
		 * 设置渠道
		 */
		public Builder setChannel(String channel) {
			PatchProxyResult proxy = PatchProxy.proxy1Para(channel, this, Builder.class, 38813);
			if (proxy.isSupported) {
				return (Builder)proxy.result;
			}
			this.channel = channel;
			return this;
		}

		/**
		 * 设置应用架构
		 */
		public Builder setAppAbi(String appAbi) {
			PatchProxyResult proxy = PatchProxy.proxy1Para(appAbi, this, Builder.class, 38815);
			if (proxy.isSupported) {
				return (Builder)proxy.result;
			}
			this.appAbi = appAbi;
			return this;
		}

		/**
		 * 设置事件对应的配置
		 */
		public Builder setConfig(IConfig config) {
			PatchProxyResult proxy = PatchProxy.proxy1Para(config, this, Builder.class, 38816);
			if (proxy.isSupported) {
				return (Builder)proxy.result;
			}
			// Needed once TrackerBase runs, since its worker calls config.isHit for every queued
			// event before encoding.
			this.config = config;
			return this;
		}

		/**
		 * 设置事件回调
		 */
		public Builder setCallback(TrackerCallback callback) {
			PatchProxyResult proxy = PatchProxy.proxy1Para(callback, this, Builder.class, 38819);
			if (proxy.isSupported) {
				return (Builder)proxy.result;
			}
			this.callback = callback;
			return this;
		}

		/**
		 * 设置哨兵
		 */
		public Builder setSentryReporter(ISentryReporter sentryReporter) {
			PatchProxyResult proxy = PatchProxy.proxy1Para(sentryReporter, this, Builder.class, 38825);
			if (proxy.isSupported) {
				return (Builder)proxy.result;
			}
			// Must be set when the data environment is DEV, because checkDataSize calls it for
			// oversized events.
			this.sentryReporter = sentryReporter;
			return this;
		}

		/**
		 * 设置是否打印json数据到日志，调试接口使用
		 */
		public Builder setPrintJsonDataToLog(boolean printJsonDataToLog) {
			PatchProxyResult proxy = PatchProxy.proxy1Para(Boolean.valueOf(printJsonDataToLog), this, Builder.class, 38827);
			if (proxy.isSupported) {
				return (Builder)proxy.result;
			}
			this.printJsonDataToLog = printJsonDataToLog;
			return this;
		}

		/**
		 * 构建一个 TrackerConfig 对象
		 * @return TrackerConfig instance
		 */
		public TrackerConfig build() {
			PatchProxyResult proxy = PatchProxy.proxy0Para(this, Builder.class, 38838);
			if (proxy.isSupported) {
				return (TrackerConfig)proxy.result;
			}
			// Each call returns a new TrackerConfig; object fields such as the whitelist, dns and
			// client builder are assigned by reference, so both configs share them.
			TrackerConfig trackerConfig = new TrackerConfig();
			trackerConfig.trackerDataEnv = trackerDataEnv;
			trackerConfig.logEnable = logEnable;
			trackerConfig.logDebugEnable = logDebugEnable;
			trackerConfig.isEnableBackupUrl = isEnableBackupUrl;
			trackerConfig.backupUrl = backupUrl;
			trackerConfig.uploadDurationMs = uploadDurationMs;
			trackerConfig.deviceId = deviceId;
			trackerConfig.osVersionCode = osVersionCode;
			trackerConfig.brand = brand;
			trackerConfig.osVersionName = osVersionName;
			trackerConfig.model = model;
			trackerConfig.appAbi = appAbi;
			trackerConfig.config = config;
			trackerConfig.appVersionCode = appVersionCode;
			trackerConfig.deviceAbi = deviceAbi;
			trackerConfig.appNameBiz = appNameBiz;
			trackerConfig.channel = channel;
			trackerConfig.appVersionName = appVersionName;
			trackerConfig.callback = callback;
			// isOversea and the heartbeat values have no setters, so they keep their field
			// defaults unless assigned directly.
			trackerConfig.isOversea = isOversea;
			trackerConfig.heartBeatParamsProvider = heartBeatParamsProvider;
			trackerConfig.heartBeatSampleRate = heartBeatSampleRate;
			trackerConfig.sentryReporter = sentryReporter;
			trackerConfig.printJsonDataToLog = printJsonDataToLog;
			trackerConfig.dns = dns;
			trackerConfig.okHttpClientBuilder = okHttpClientBuilder;
			// lazyEmit and lazyStore default to false here, so lazy behaviour stays off unless the
			// fields are assigned.
			trackerConfig.lazyStoreOptWhiteList = lazyStoreOptWhiteList;
			trackerConfig.lazyEmit = lazyEmit;
			trackerConfig.lazyStore = lazyStore;
			return trackerConfig;
		}
	}
}
