/*
 * Captures 16-bit PCM microphone audio on a background thread and passes each filled buffer, with
 * userData, sample rate and channel count, to the native onAudioDataNative callback. The
 * constructor reads three config values, then calls printAllMicrophoneInfo, which logs the input
 * devices and, when usePreferredDevice is 1 or 2, stores the builtin mic addressed "bottom" or
 * "back" in preferAudioDeviceInfo. startRecording reads sampleRate, channelConfig and that device
 * to build an AudioRecord and start the read loop. stopRecording clears isRecording and waits
 * briefly for the loop, which stops and releases the record itself. isRecording is volatile
 * because the loop thread reads it while stopRecording writes it from another thread.
 */
package com.lorvodex.library.videoedit.internal.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.MicrophoneInfo;
import android.os.Build;
import android.os.Process;

import com.lorvodex.configcenter.ConfigKt;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.XYUtilsCenter;
import com.lorvodex.xhs.log.XHSLog;

public class XavAudioRecorder {
    private static final String TAG = "XavAudioRecorder";

    /**
     * Set true only after AudioRecord.startRecording succeeds. While it is true, a second
     * startRecording returns false. The read loop keeps running only while it stays true.
     */
    private volatile boolean isRecording = false;
    /**
     * The read loop compares this field with the record it captured and exits when they differ. On
     * exit it nulls the field only if the field still holds that record, so a record set up by a
     * later start is not cleared.
     */
    private AudioRecord audioRecord;
    private Thread recordingThread;

    /**
     * Defaults to 44100 Hz mono. setParameters replaces both values, and they are read only when
     * startRecording builds the AudioRecord.
     */
    private int sampleRate = 44100;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    /**
     * Each sample is 2 bytes, so a mono frame takes 2 bytes and a stereo frame takes 4.
     */
    private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Passed unchanged to every native callback. It stays 0 until setUserData is called.
     */
    private long userData = 0L;

    private boolean nonBlocking;
    /**
     * 0 disables device preference, 1 selects the "bottom" builtin mic and 2 selects the "back"
     * one. Any other nonzero value still makes startRecording call setPreferredDevice, but no
     * device is chosen for it on API 28 and above.
     */
    private int usePreferredDevice;
    /**
     * Multiplies the minimum buffer size only when it is greater than 1. Values of 1, 0 or less
     * leave the minimum unchanged.
     */
    private int bufferSizeFactor;

    /**
     * Filled only by printAllMicrophoneInfo and stays null if no device matched. startRecording
     * hands it to setPreferredDevice whenever usePreferredDevice is nonzero.
     */
    private AudioDeviceInfo preferAudioDeviceInfo;

    /**
     * The enumeration has to run here, before any startRecording, because it is the only place
     * preferAudioDeviceInfo gets chosen.
     */
    public XavAudioRecorder() {
        this.nonBlocking = ConfigKt.getDefaultCenter().getValue("lattice_andr_record_non_blocking", Boolean.class, true);
        this.usePreferredDevice = ConfigKt.getDefaultCenter().getValue("lattice_andr_record_prefer_device", Integer.class, 0);
        this.bufferSizeFactor = ConfigKt.getDefaultCenter().getValue("lattice_andr_record_buffer_factor", Integer.class, 1);

        printAllMicrophoneInfo();
    }

    /**
     * Besides logging, this method chooses preferAudioDeviceInfo. On API 28 and above a later
     * matching mic overwrites an earlier one, so the last match wins. Below API 28 the null check
     * keeps the first builtin mic.
     */
    public void printAllMicrophoneInfo() {
        if (PatchProxy.proxyVoid0Para(this, XavAudioRecorder.class, 60456)) {
            return;
        }
        AudioManager audioManager = (AudioManager) XYUtilsCenter.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            XHSLog.errorAppLog(TAG, "无法获取 AudioManager");
            return;
        }

        XHSLog.infoAppLog(TAG, "=== 开始枚举麦克风设备 ===");

        // 1. 使用 AudioDeviceInfo 枚举音频输入设备
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
        XHSLog.infoAppLog(TAG, "发现音频输入设备数量: " + devices.length);

        int deviceIndex = 0;
        // Only devices whose isSource() is true are logged and considered for preference, and
        // deviceIndex counts only those devices.
        for (AudioDeviceInfo deviceInfo : devices) {
            if (deviceInfo.isSource()) { // 确保是输入设备
                XHSLog.infoAppLog(TAG, "--- 设备信息[" + deviceIndex + "] ---");
                XHSLog.infoAppLog(TAG, "设备ID: " + deviceInfo.getId());
                XHSLog.infoAppLog(TAG, "产品名称: " + (deviceInfo.getProductName() != null ? deviceInfo.getProductName() : "未命名设备"));
                XHSLog.infoAppLog(TAG, "设备类型: " + getAudioDeviceTypeString(deviceInfo.getType()));

                // getAddress exists only from API 28, so the address line and the bottom/back
                // match are limited to that level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Android 9.0+
                    XHSLog.infoAppLog(TAG, "设备地址: " + (deviceInfo.getAddress() != null ? deviceInfo.getAddress() : "未知"));
                }
                deviceIndex++;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Only builtin mics are matched, and only when a preference is configured;
                    // wired, Bluetooth and USB inputs are never selected here.
                    if (deviceInfo.getType() == AudioDeviceInfo.TYPE_BUILTIN_MIC && usePreferredDevice != 0) {
                        // For example, with usePreferredDevice 1 and two builtin mics addressed
                        // "bottom" and "back", only the "bottom" one is stored. With 2, only the
                        // "back" one is stored.
                        if (usePreferredDevice == 1 && deviceInfo.getAddress().equals("bottom")) {
                            preferAudioDeviceInfo = deviceInfo;
                            XHSLog.infoAppLog(TAG, "prefer bottom mic");
                        }
                        if (usePreferredDevice == 2 && deviceInfo.getAddress().equals("back")) {
                            preferAudioDeviceInfo = deviceInfo;
                            XHSLog.infoAppLog(TAG, "prefer back mic");
                        }
                    }
                } else {
                    // API 28 以下版本无法区分麦克风位置（底部/背面），
                    // 仅使用第一个内置麦克风作为后备方案
                    if (usePreferredDevice != 0 && deviceInfo.getType() == AudioDeviceInfo.TYPE_BUILTIN_MIC
                            && preferAudioDeviceInfo == null) {
                        // The preferAudioDeviceInfo == null condition keeps the first builtin mic,
                        // because later ones fail that test.
                        preferAudioDeviceInfo = deviceInfo;
                        XHSLog.warnAppLog(TAG, "API < 28 cannot distinguish mic location, use first builtin mic as fallback");
                    }
                }
            }
        }

        // 2. 使用 API 28+ 的 AudioManager.getMicrophones() 获取更详细的物理麦克风信息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Android 9.0+ (API 28)
            // getMicrophones can throw IOException. It is logged here, and by this point the
            // device choice above is already made.
            try {
                @SuppressLint("NewApi")
                java.util.List<android.media.MicrophoneInfo> microphoneInfos = audioManager.getMicrophones();
                XHSLog.infoAppLog(TAG, "发现物理麦克风数量: " + microphoneInfos.size());

                int micIndex = 0;
                for (android.media.MicrophoneInfo micInfo : microphoneInfos) {
                    XHSLog.infoAppLog(TAG, "=== 物理麦克风详细信息[" + micIndex + "] ===");
                    XHSLog.infoAppLog(TAG, "描述: " + micInfo.getDescription());
                    XHSLog.infoAppLog(TAG, "类型: " + getAudioDeviceTypeString(micInfo.getType()));
                    XHSLog.infoAppLog(TAG, "位置: " + getMicrophoneLocationString(micInfo.getLocation()));
                    XHSLog.infoAppLog(TAG, "指向性: " + getDirectionalityString(micInfo.getDirectionality()));

                    // 打印麦克风特性（-Float.MAX_VALUE 表示未知）
                    float sensitivity = micInfo.getSensitivity();
                    if (sensitivity != -Float.MAX_VALUE) {
                        XHSLog.infoAppLog(TAG, "灵敏度: " + sensitivity + " dBFS");
                    }
                    float minSpl = micInfo.getMinSpl();
                    if (minSpl != -Float.MAX_VALUE) {
                        XHSLog.infoAppLog(TAG, "最小声压级: " + minSpl + " dB SPL");
                    }
                    float maxSpl = micInfo.getMaxSpl();
                    if (maxSpl != -Float.MAX_VALUE) {
                        XHSLog.infoAppLog(TAG, "最大声压级: " + maxSpl + " dB SPL");
                    }

                    // 打印 3D 位置
                    android.media.MicrophoneInfo.Coordinate3F position = micInfo.getPosition();
                    // The comparison with POSITION_UNKNOWN is by reference to the framework
                    // constant, and a null position is also skipped.
                    if (position != null && position != android.media.MicrophoneInfo.POSITION_UNKNOWN) {
                        XHSLog.infoAppLog(TAG, "物理位置: (" + position.x + ", " + position.y + ", " + position.z + ")");
                    }
                    micIndex++;
                }
            } catch (java.io.IOException e) {
                XHSLog.errorAppLog(TAG, "获取物理麦克风信息时发生IO异常: " + e.getMessage());
            }
        } else {
            XHSLog.infoAppLog(TAG, "获取详细物理麦克风信息需要 API 28 (Android 9.0) 或更高版本。");
        }
    }

    /**
     * Used only for logging. Below API 28 it returns a fixed "API not supported" label, and an
     * unmatched location gives a label that contains the raw number.
     */
    private String getMicrophoneLocationString(int location) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(location), this, XavAudioRecorder.class, 60465);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return "API not supported";
        switch (location) {
            case android.media.MicrophoneInfo.LOCATION_MAINBODY:
                return "设备主体";
            case android.media.MicrophoneInfo.LOCATION_MAINBODY_MOVABLE:
                return "设备可活动部分";
            case android.media.MicrophoneInfo.LOCATION_PERIPHERAL:
                return "外设";
            case android.media.MicrophoneInfo.LOCATION_UNKNOWN:
                return "未知";
            default:
                return "其他 (" + location + ")";
        }
    }

    /**
     * 打印当前正在使用的麦克风信息
     */
    public void printActiveMicInfo(AudioRecord record) {
        // Called from the recording thread right after it starts. Every path only logs, and when
        // the record is not recording it warns and continues.
        if (PatchProxy.proxyVoid1Para(record, this, XavAudioRecorder.class, 60460)) {
            return;
        }
        if (record == null) {
            XHSLog.errorAppLog(TAG, "AudioRecord instance is null");
            return;
        }

        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            XHSLog.warnAppLog(TAG, "AudioRecord is not in recording state");
        }

        XHSLog.infoAppLog(TAG, "=== 活跃麦克风信息 ===");

        // 1. 获取路由设备信息 (Android N+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getRoutedDevice needs API 24 and may return null. The null case is logged instead of
            // dereferenced.
            AudioDeviceInfo routedDevice = record.getRoutedDevice();
            if (routedDevice != null) {
                // 使用 AudioDeviceInfo 的详细信息 (与 printAllMicrophoneInfo 保持一致)
                XHSLog.infoAppLog(TAG, "  ID: " + routedDevice.getId());
                XHSLog.infoAppLog(TAG, "类型: " + getAudioDeviceTypeString(routedDevice.getType()));
                XHSLog.infoAppLog(TAG, "  名称: " + routedDevice.getProductName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // API 28+
                    XHSLog.infoAppLog(TAG, "  地址: " + routedDevice.getAddress());
                }
                // The supported rates and channel counts are printed as arrays, so an empty array
                // shows as [].
                XHSLog.infoAppLog(TAG, "  采样率: " + java.util.Arrays.toString(routedDevice.getSampleRates()));
                XHSLog.infoAppLog(TAG, "  通道: " + java.util.Arrays.toString(routedDevice.getChannelCounts()));

            } else {
                XHSLog.infoAppLog(TAG, "Routed Device: No device routed");
            }
        } else {
            XHSLog.infoAppLog(TAG, "Routed Device: API < 24 not supported");
        }

        // 2. 获取活跃麦克风信息 (Android Q+)
        // 这个 API 获取的是物理麦克风的信息，位置、指向性等。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10+ (API 29)
            try {
                // getActiveMicrophones needs API 29 and may throw IOException, which is caught
                // below. A null or empty list logs a single line.
                java.util.List<MicrophoneInfo> microphones = record.getActiveMicrophones();
                if (microphones != null && !microphones.isEmpty()) {
                    XHSLog.infoAppLog(TAG, "活跃麦克风 (数量: " + microphones.size() + "):");
                    for (int i = 0; i < microphones.size(); i++) {
                        MicrophoneInfo micInfo = microphones.get(i);

                        // 使用与 printAllMicrophoneInfo 一致的详细信息格式
                        XHSLog.infoAppLog(TAG, "  麦克风 #" + (i + 1) + ":");
                        XHSLog.infoAppLog(TAG, "    描述: " + micInfo.getDescription());
                        XHSLog.infoAppLog(TAG, "    类型: " + getAudioDeviceTypeString(micInfo.getType()));

                        XHSLog.infoAppLog(TAG, "    地址: " + micInfo.getAddress());


                        // 3D 物理位置
                        MicrophoneInfo.Coordinate3F position = micInfo.getPosition();
                        if (position != null && position != MicrophoneInfo.POSITION_UNKNOWN) {
                            String locationStr = "(" + position.x + ", " + position.y + ", " + position.z + ")";
                            XHSLog.infoAppLog(TAG, "    位置: " + locationStr);
                        } else {
                            XHSLog.infoAppLog(TAG, "    位置: 未知");
                        }

                        // 3D 方向
                        MicrophoneInfo.Coordinate3F orientation = micInfo.getOrientation();
                        if (orientation != null && orientation != MicrophoneInfo.ORIENTATION_UNKNOWN) {
                            String orientationStr = "(" + orientation.x + ", " + orientation.y + ", " + orientation.z + ")";
                            XHSLog.infoAppLog(TAG, "    方向: " + orientationStr);
                        } else {
                            XHSLog.infoAppLog(TAG, "    方向: 未知");
                        }

                        // 指向性
                        XHSLog.infoAppLog(TAG, "    指向性: " + getDirectionalityString(micInfo.getDirectionality()));

                        // 灵敏度等
                        XHSLog.infoAppLog(TAG, "    灵敏度: " + micInfo.getSensitivity() + " dB");
                        XHSLog.infoAppLog(TAG, "    最小声压级: " + micInfo.getMinSpl() + " dB SPL");
                        XHSLog.infoAppLog(TAG, "    最大声压级: " + micInfo.getMaxSpl() + " dB SPL");
                    }
                } else {
                    XHSLog.infoAppLog(TAG, "Active Microphones: No active microphones found");
                }
            } catch (java.io.IOException e) {
                XHSLog.errorAppLog(TAG, "IOException while getting active microphones: " + e.getMessage());
            }
        } else {
            XHSLog.infoAppLog(TAG, "Active Microphones: API < 29 not supported");
        }
    }

    /**
     * Receives the loop's reused byte array with size set to the bytes actually read. The next
     * read refills that same array. The rate and channel values come from the AudioRecord, not
     * from the configured fields.
     */
    private native static void onAudioDataNative(long userData, byte[] data, int size, int sampleRate, int channels);

    /**
     * Takes effect only at the next startRecording. A channels value of 2 selects stereo, and any
     * other value, including 0 or 6, falls back to mono.
     */
    public void setParameters(int sampleRateIn, int channels) {
        if (PatchProxy.proxyVoid2Para(new Integer(sampleRateIn), new Integer(channels), this, XavAudioRecorder.class, 60455)) {
            return;
        }
        this.sampleRate = sampleRateIn;
        if (channels == 2) {
            this.channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        } else {
            this.channelConfig = AudioFormat.CHANNEL_IN_MONO;
        }
    }

    @SuppressLint({"MissingPermission", "DefaultLocale"})
    public boolean startRecording() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavAudioRecorder.class, 60467);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        long startTS = System.nanoTime();
        if (isRecording) {
            return false;
        }

        // getMinBufferSize returns a negative error code for an unsupported rate and channel
        // combination, and the check below rejects that result along with 0.
        final int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);

        if (bufferSize <= 0) {
            XHSLog.errorAppLog(TAG, "Invalid buffer size: " + bufferSize);
            return false;
        }

        XHSLog.debugAppLog(TAG, "minBufferSize: " + bufferSize);

        int finalBufferSize = bufferSize;
        // For example, if getMinBufferSize returns 3584 and the factor is 2, both the AudioRecord
        // buffer and the read array become 7168 bytes.
        if (bufferSizeFactor > 1) {
            XHSLog.debugAppLog(TAG, "bufferSizeFactor: " + bufferSizeFactor);
            finalBufferSize *= bufferSizeFactor;
        }
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    sampleRate, channelConfig, audioFormat, finalBufferSize);
            XHSLog.debugAppLog(TAG, String.format("start耗时0: %.3f 毫秒", (System.nanoTime() - startTS) / 1_000_000.0));

            // check initialization
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                XHSLog.errorAppLog(TAG, "AudioRecord initialization failed");
                audioRecord.release();
                audioRecord = null;
                return false;
            }

            // setPreferredDevice returning false is treated as fatal, and startRecording fails
            // without retrying on the default device.
            if (usePreferredDevice != 0 && !audioRecord.setPreferredDevice(preferAudioDeviceInfo)) {
                XHSLog.errorAppLog(TAG, "setPreferredDevice failed");
                audioRecord.release();
                audioRecord = null;
                return false;
            }

            XHSLog.debugAppLog(TAG, String.format("start耗时1: %.3f 毫秒", (System.nanoTime() - startTS) / 1_000_000.0));

            audioRecord.startRecording();
            // The flag is set before the thread starts, so the loop condition holds on the
            // thread's first check.
            isRecording = true;
            XHSLog.debugAppLog(TAG, String.format("start耗时2: %.3f 毫秒", (System.nanoTime() - startTS) / 1_000_000.0));

            // The lambda captures these locals so the thread keeps working on its own record and
            // size, even if the fields change later.
            final int readBufferSize = finalBufferSize;
            final AudioRecord record = audioRecord;
            recordingThread = new Thread(() -> {
                if (PatchProxy.proxyVoid1Para(new Integer(readBufferSize), this, XavAudioRecorder.class, 60474)) {
                    return;
                }
                Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);

                XHSLog.errorAppLog(TAG, "recordingThread start");
                printActiveMicInfo(record);

                // The loop takes the rate and channel count from the record itself, and these are
                // the values passed to the native side.
                int channelCount = record.getChannelCount();
                int sampleRateVal = record.getSampleRate();

                XHSLog.debugAppLog(TAG, "sampleRate: " + sampleRateVal);
                XHSLog.debugAppLog(TAG, "channelCount: " + channelCount);

                byte[] audioData = new byte[readBufferSize];

                // The loop ends when stopRecording clears the flag, when the field no longer holds
                // this record, or when a read returns an error.
                while (isRecording && audioRecord == record) {
                    int readSize;
                    long ts0;

                    if (nonBlocking) {
                        // In non-blocking mode the read returns at once, often with 0 bytes, and
                        // the 0 branch below handles that with a 1 ms sleep. Blocking mode waits
                        // for data, which can delay noticing stopRecording.
                        readSize = record.read(audioData, 0, readBufferSize, AudioRecord.READ_NON_BLOCKING);
                    } else {
                        readSize = record.read(audioData, 0, readBufferSize);
                    }

                    XHSLog.debugAppLog(TAG, "readSize: " + readSize);

                    // Only the first readSize bytes are valid and passed on; a short read of, for
                    // example, 1024 bytes from a 7168-byte array sends 1024.
                    if (readSize > 0) {
                        ts0 = System.nanoTime();

                        onAudioDataNative(userData, audioData, readSize, sampleRateVal, channelCount);

                        XHSLog.debugAppLog(TAG, String.format("onAudioDataNative: %.3f 毫秒", (System.nanoTime() - ts0) / 1_000_000.0));
                    } else if (readSize == 0) {
                        // 非阻塞模式下没有数据
                        try { Thread.sleep(1); } catch (InterruptedException e) { e.printStackTrace(); }
                    } else {
                        // Any negative result ends the loop, but isRecording stays true. Until
                        // stopRecording clears it, a later startRecording returns false.
                        switch (readSize) {
                            case AudioRecord.ERROR_INVALID_OPERATION:
                                XHSLog.errorAppLog(TAG, "ERROR_INVALID_OPERATION");
                                break;
                            case AudioRecord.ERROR_BAD_VALUE:
                                XHSLog.errorAppLog(TAG, "ERROR_BAD_VALUE");
                                break;
                            case AudioRecord.ERROR_DEAD_OBJECT:
                                XHSLog.errorAppLog(TAG, "ERROR_DEAD_OBJECT");
                                break;
                            default:
                                XHSLog.errorAppLog(TAG, "ERROR: " + readSize);
                                break;
                        }
                        // 错误时退出循环，在循环后处理资源释放
                        break;
                    }
                }

                System.nanoTime();

                // 停止录制和释放资源
                try {
                    // stop can throw IllegalStateException on a record that failed. That exception
                    // is ignored so release still runs.
                    record.stop();
                } catch (IllegalStateException ignored) {
                }
                record.release();
                // The loop thread owns the release of its record. The field is nulled only if it
                // still points at this record.
                if (audioRecord == record) {
                    audioRecord = null;
                }

                XHSLog.debugAppLog(TAG, "recordingThread end");
            });

            recordingThread.start();

            XHSLog.debugAppLog(TAG, String.format("start耗时: %.3f 毫秒", (System.nanoTime() - startTS) / 1_000_000.0));

            return true;
        } catch (Exception e) {
            if (audioRecord != null) {
                try {
                    audioRecord.release();
                } catch (IllegalStateException ignored) {
                }
                audioRecord = null;
            }
            XHSLog.errorAppLogWithThrowable(TAG, "Start recording error", e);
            return false;
        }
    }

    @SuppressLint("DefaultLocale")
    public void stopRecording() {
        if (PatchProxy.proxyVoid0Para(this, XavAudioRecorder.class, 60471)) {
            return;
        }
        long startTS = System.nanoTime();
        if (!isRecording) {
            return;
        }

        isRecording = false;

        if (recordingThread != null) {
            try {
                recordingThread.join(1000); // 等待线程结束，最多1秒
            } catch (InterruptedException e) {
                // 线程中断，但仍需清理资源
            }
            recordingThread = null;
        }
        XHSLog.debugAppLog(TAG, String.format("stop耗时: %.3f 毫秒", (System.nanoTime() - startTS) / 1_000_000.0));
    }

    /**
     * 获取音频设备类型字符串描述
     *
     * @param type AudioDeviceInfo 中定义的类型常量
     * @return 设备类型的可读字符串
     */
    private String getAudioDeviceTypeString(int type) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(type), this, XavAudioRecorder.class, 60463);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        switch (type) {
            case AudioDeviceInfo.TYPE_BUILTIN_MIC:
                return "内置麦克风";
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                return "有线耳机麦克风";
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                return "蓝牙SCO麦克风";
            case AudioDeviceInfo.TYPE_USB_DEVICE:
                return "USB麦克风";
            case AudioDeviceInfo.TYPE_TELEPHONY:
                return "电话";
            case AudioDeviceInfo.TYPE_REMOTE_SUBMIX:
                return "混音";
            case 16:
                return "收音机";
            default:
                return "其他类型 (" + type + ")";
        }
    }

    /**
     * 获取麦克风指向性描述
     *
     * @param directionality 指向性常量
     * @return 指向性的可读描述
     */
    private String getDirectionalityString(int directionality) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(directionality), this, XavAudioRecorder.class, 60466);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        switch (directionality) {
            case MicrophoneInfo.DIRECTIONALITY_UNKNOWN:
                return "未知指向性";
            case MicrophoneInfo.DIRECTIONALITY_OMNI:
                return "全指向";
            case MicrophoneInfo.DIRECTIONALITY_BI_DIRECTIONAL:
                return "双指向";
            case MicrophoneInfo.DIRECTIONALITY_CARDIOID:
                return "心形指向";
            case MicrophoneInfo.DIRECTIONALITY_HYPER_CARDIOID:
                return "超心形指向";
            case MicrophoneInfo.DIRECTIONALITY_SUPER_CARDIOID:
                return "超级心形指向";
            default:
                return "未知指向性";
        }
    }

    /**
     * Sets the user data passed to the native audio callback
     *
     * @param userData value handed to onAudioDataNative
     */
    public void setUserData(long userData) {
        // The read loop reads this field on each callback, so a change made during recording
        // applies from the next buffer on.
        this.userData = userData;
    }
}
