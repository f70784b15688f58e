/*
 * Collects device facts and returns each group as a JSON string: build properties, every camera,
 * hardware video decoders, hardware video encoders and the default display. The methods share no
 * state and can be called in any order; each builds a fresh JSONObject or JSONArray from Android
 * system APIs and serialises it with toString. Each method first asks PatchProxy, under its own
 * id, for a replacement string and returns it if supported. Failures are caught per method: the
 * build, camera and screen methods return whatever was gathered before the exception, while the
 * decoder and encoder methods return an empty string.
 */
package com.lorvodex.library.videoedit.internal;

import android.content.Context;
import android.graphics.ColorSpace;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.SizeF;
import android.view.Display;
import android.view.WindowManager;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XavBenchmark {
    public XavBenchmark() {}

    /**
     * Returns one JSON object; because the object is created outside the try, keys put before an
     * exception stay in the output.
     */
    public String getBuildInfo() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavBenchmark.class, 60066);
        if(proxy.isSupported){
            return (String) proxy.result;
        }
        JSONObject build_info = new JSONObject();

        try {
            String release = Build.VERSION.RELEASE;
            int sdk = Build.VERSION.SDK_INT;
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String hardware = Build.HARDWARE;
            String cpu_abi = Build.CPU_ABI;
            // SUPPORTED_ABIS is copied element by element into a JSONArray so the list appears as
            // a JSON array in Build's order.
            String[] supported_abis = Build.SUPPORTED_ABIS;
            build_info.put("release", release);
            // sdk is stored as a JSON number; the other build fields are stored as strings.
            build_info.put("sdk", sdk);
            build_info.put("manufacturer", manufacturer);
            build_info.put("model", model);
            build_info.put("hardware", hardware);
            build_info.put("abi", cpu_abi);
            JSONArray abis = new JSONArray();
            String[] abi = supported_abis;

            for(String s : abi){
                abis.put(s);
            }

            build_info.put("abis", abis);
        }catch(Exception e){
            XHSLog.j("XavBenchmark", "Failed to get build info", e);
        }

        return build_info.toString();
    }

    /**
     * Returns a JSON array with one object per camera id, in the order CameraManager lists them;
     * optional characteristics that come back null are left out of that camera's object.
     */
    public String getCameraInfo(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(context, this, XavBenchmark.class, 60064);
        if(proxy.isSupported){
            return (String) proxy.result;
        }
        JSONArray camerasInfo = new JSONArray();

        try {
            // A null context or a failure from the camera service is caught below, so the returned
            // array holds only the cameras finished before it.
            CameraManager manager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
            String[] cameraIds = manager.getCameraIdList();

            for(int i = 0; i < cameraIds.length; ++i) {
                String id = cameraIds[i];
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                SizeF sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                Rect activeArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // 256 is ImageFormat.JPEG
                Size[] picture_sizes = map.getOutputSizes(256);
                // Passing MediaRecorder.class asks for the sizes usable as MediaRecorder output,
                // which are reported as video_sizes.
                Size[] video_sizes = map.getOutputSizes(MediaRecorder.class);
                Boolean has_flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                Float min_focus = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
                Float max_focus = characteristics.get(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE);
                JSONObject camera_info = new JSONObject();
                camera_info.put("id", id);
                // facing is written as the raw LENS_FACING integer, not a name.
                if (facing != null) {
                    camera_info.put("facing", facing.intValue());
                }

                if (sensorSize != null) {
                    // Sizes are stored as their toString text, for example a Size of 1920 by 1080
                    // becomes "1920x1080", not as nested objects.
                    camera_info.put("sensor_size", sensorSize.toString());
                }

                if (has_flash != null) {
                    camera_info.put("has_flash", has_flash.booleanValue());
                }

                if (min_focus != null) {
                    camera_info.put("min_focus_distance", min_focus.floatValue());
                }

                if (max_focus != null) {
                    camera_info.put("max_focus_distance", max_focus.floatValue());
                }

                // The active array is reduced to its width and height; the rectangle's offsets are
                // not recorded.
                if (activeArraySize != null) {
                    JSONObject array_size = new JSONObject();
                    array_size.put("width", activeArraySize.width());
                    array_size.put("height", activeArraySize.height());
                    camera_info.put("active_array_size", array_size);
                }

                if (picture_sizes != null) {
                    JSONArray array_picture_sizes = new JSONArray();
                    Size[] arr = picture_sizes;
                    int size = picture_sizes.length;
                    for(int j = 0; j < size; ++j) {
                        Size sz = arr[j];
                        array_picture_sizes.put(sz.toString());
                    }
                    camera_info.put("picture_sizes", array_picture_sizes);
                }

                if (video_sizes != null) {
                    JSONArray array_video_sizes = new JSONArray();
                    Size[] arr = video_sizes;
                    int size = video_sizes.length;
                    for(int j = 0; j < size; ++j) {
                        Size sz = arr[j];
                        array_video_sizes.put(sz.toString());
                    }
                    camera_info.put("video_sizes", array_video_sizes);
                }

                // A camera object is appended only after all its fields are set, so a camera that
                // throws midway is absent rather than partial.
                camerasInfo.put(camera_info);
            }
        }catch(Exception e){
            XHSLog.j("XavBenchmark", "Failed to get camera info", e);
        }

        return camerasInfo.toString();
    }

    /**
     * Returns a JSON array of video decoders; on API 29 and above only hardware-accelerated codecs
     * are kept, while older releases, which lack isHardwareAccelerated, keep every codec.
     */
    public String getDecoderInfo() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavBenchmark.class, 60068);
        if(proxy.isSupported){
            return (String) proxy.result;
        }
        JSONArray decoderInfo = new JSONArray();

        try {
            int sdk = Build.VERSION.SDK_INT;
            int codec_count = MediaCodecList.getCodecCount();

            for(int i = 0; i < codec_count; ++i) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (sdk >= 29 && !codecInfo.isHardwareAccelerated()) {
                    continue;
                }

                // type ends as the last supported MIME type not starting with "audio/", for
                // example ["audio/mp4a-latm", "video/avc", "video/hevc"] yields "video/hevc"; a
                // codec with only audio types leaves it empty and is skipped.
                String type = "";
                String[] type_arr = codecInfo.getSupportedTypes();
                int size = type_arr.length;

                for(int j = 0; j < size; ++j) {
                    String s = type_arr[j];
                    if (!s.startsWith("audio/")) {
                        type = s;
                    }
                }

                if (type.isEmpty()) {
                    continue;
                }

                // Encoders are skipped here; getEncoderInfo applies the opposite test.
                if (codecInfo.isEncoder()) {
                    continue;
                }

                // type and name are put before the capability lookup, but a null lookup skips the
                // codec via continue, so no partial object is added.
                JSONObject codec = new JSONObject();
                codec.put("type", type);
                codec.put("name", codecInfo.getName());
                MediaCodecInfo.CodecCapabilities codec_capabilities = codecInfo.getCapabilitiesForType(type);
                if (codec_capabilities == null) {
                    continue;
                }

                // highest level reported for each profile
                Map<Integer, Integer> profile_level_map = new HashMap<>();
                MediaCodecInfo.CodecProfileLevel[] profileLevels = codec_capabilities.profileLevels;
                int profileLevelCount = profileLevels.length;

                // Worked example: profileLevels (1,8), (1,32), (2,16) leave the map as {1:32,
                // 2:16}, and a later (1,16) would not lower 32.
                for(int k = 0; k < profileLevelCount; ++k) {
                    MediaCodecInfo.CodecProfileLevel profile_level = profileLevels[k];
                    if (profile_level_map.containsKey(profile_level.profile)) {
                        int old_profile_level = profile_level_map.get(profile_level.profile);
                        if (profile_level.level > old_profile_level) {
                            profile_level_map.put(profile_level.profile, profile_level.level);
                        }
                    } else {
                        profile_level_map.put(profile_level.profile, profile_level.level);
                    }
                }

                // JSON keys are strings, so each profile becomes its decimal text, giving
                // {"1":32,"2":16}; key order follows HashMap iteration, not the codec's list.
                JSONObject profile_level_array = new JSONObject();
                Iterator<Map.Entry<Integer, Integer>> entryIterator = profile_level_map.entrySet().iterator();
                while(entryIterator.hasNext()) {
                    Map.Entry<Integer, Integer> map = entryIterator.next();
                    profile_level_array.put(map.getKey().toString(), map.getValue());
                }

                codec.put("profile_level", profile_level_array);
                JSONArray color_formats_array = new JSONArray();
                // Color formats are copied as raw integers in the codec's own order.
                int[] colorFormats = codec_capabilities.colorFormats;
                int colorFormatCount = colorFormats.length;

                for(int k = 0; k < colorFormatCount; ++k) {
                    int color_format = colorFormats[k];
                    color_formats_array.put(color_format);
                }

                codec.put("color_formats", color_formats_array);
                // max_inst is the codec's reported maximum number of concurrent instances.
                codec.put("max_inst", codec_capabilities.getMaxSupportedInstances());

                // Bitrate and size ranges are added only when the codec reports video
                // capabilities; each Integer bound is unboxed to int.
                MediaCodecInfo.VideoCapabilities video_capabilities = codec_capabilities.getVideoCapabilities();
                if (video_capabilities != null) {
                    JSONObject bitrate = new JSONObject();
                    int range_min = video_capabilities.getBitrateRange().getLower().intValue();
                    int range_max = video_capabilities.getBitrateRange().getUpper().intValue();
                    bitrate.put("range_min", range_min);
                    bitrate.put("range_max", range_max);
                    codec.put("bitrate", bitrate);
                    JSONObject sizeInfo = new JSONObject();
                    int width_range_min = video_capabilities.getSupportedWidths().getLower().intValue();
                    int width_range_max = video_capabilities.getSupportedWidths().getUpper().intValue();
                    int width_alignment = video_capabilities.getWidthAlignment();
                    int height_range_min = video_capabilities.getSupportedHeights().getLower().intValue();
                    int height_range_max = video_capabilities.getSupportedHeights().getUpper().intValue();
                    int height_alignment = video_capabilities.getHeightAlignment();
                    sizeInfo.put("width_range_min", width_range_min);
                    sizeInfo.put("width_range_max", width_range_max);
                    sizeInfo.put("width_alignment", width_alignment);
                    sizeInfo.put("height_range_min", height_range_min);
                    sizeInfo.put("height_range_max", height_range_max);
                    sizeInfo.put("height_alignment", height_alignment);
                    codec.put("size", sizeInfo);
                }

                decoderInfo.put(codec);
            }
        }catch(Exception e){
            XHSLog.j("XavBenchmark", "Failed to get decoder info", e);
            // Any exception discards the decoders already gathered and returns an empty string,
            // not "[]".
            return "";
        }

        return decoderInfo.toString();
    }

    /**
     * Mirrors getDecoderInfo for encoders and also reports the supported bitrate modes, the
     * frame-rate range and, on API 29 and above, a newParameter object.
     */
    public String getEncoderInfo() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavBenchmark.class, 60075);
        if(proxy.isSupported){
            return (String) proxy.result;
        }
        JSONArray encoderInfo = new JSONArray();

        try {
            int sdk = Build.VERSION.SDK_INT;
            int count = MediaCodecList.getCodecCount();

            for(int i = 0; i < count; ++i) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (sdk >= 29 && !codecInfo.isHardwareAccelerated()) {
                    continue;
                }

                String type = "";
                String[] type_arr = codecInfo.getSupportedTypes();
                int size = type_arr.length;

                for(int j = 0; j < size; ++j) {
                    String s = type_arr[j];
                    if (!s.startsWith("audio/")) {
                        type = s;
                    }
                }

                if (type.isEmpty()) {
                    continue;
                }

                if (!codecInfo.isEncoder()) {
                    continue;
                }

                JSONObject codec = new JSONObject();
                codec.put("type", type);
                codec.put("name", codecInfo.getName());
                MediaCodecInfo.CodecCapabilities codec_capabilities = codecInfo.getCapabilitiesForType(type);
                if (codec_capabilities == null) {
                    continue;
                }

                MediaCodecInfo.EncoderCapabilities encoderCapabilities = codec_capabilities.getEncoderCapabilities();
                // Codecs without encoder capabilities are skipped, so every listed encoder carries
                // cq, vbr and cbr flags.
                if (encoderCapabilities == null) {
                    continue;
                }

                // bitrate collects the three mode flags and, when video capabilities exist, the
                // bitrate range.
                JSONObject bitrate = new JSONObject();
                // Modes 0, 1 and 2 are the EncoderCapabilities CQ, VBR and CBR constants; the
                // answers are written under cq, vbr and cbr.
                Boolean isCQsupport = encoderCapabilities.isBitrateModeSupported(0);
                Boolean isVBRsupport = encoderCapabilities.isBitrateModeSupported(1);
                Boolean isCBRsupport = encoderCapabilities.isBitrateModeSupported(2);
                // highest level reported for each profile
                Map<Integer, Integer> profile_level_map = new HashMap<>();

                MediaCodecInfo.CodecProfileLevel profile_level;
                int old_profile_level;

                // Same highest-level-per-profile reduction as in getDecoderInfo.
                for(MediaCodecInfo.CodecProfileLevel level : codec_capabilities.profileLevels) {
                    profile_level = level;
                    if (profile_level_map.containsKey(profile_level.profile)) {
                        old_profile_level = profile_level_map.get(profile_level.profile);
                        if (profile_level.level > old_profile_level) {
                            profile_level_map.put(profile_level.profile, profile_level.level);
                        }
                    } else {
                        profile_level_map.put(profile_level.profile, profile_level.level);
                    }
                }

                JSONObject profile_level_array = new JSONObject();
                Iterator<Map.Entry<Integer, Integer>> entryIterator = profile_level_map.entrySet().iterator();

                while(entryIterator.hasNext()) {
                    Map.Entry<Integer, Integer> map = entryIterator.next();
                    profile_level_array.put(map.getKey().toString(), map.getValue());
                }

                codec.put("profile_level", profile_level_array);
                JSONArray color_formats_array = new JSONArray();

                for(int color_format : codec_capabilities.colorFormats) {
                    color_formats_array.put(color_format);
                }

                codec.put("color_formats", color_formats_array);
                bitrate.put("cq", isCQsupport);
                bitrate.put("vbr", isVBRsupport);
                bitrate.put("cbr", isCBRsupport);
                codec.put("bitrate", bitrate);
                codec.put("max_inst", codec_capabilities.getMaxSupportedInstances());
                MediaCodecInfo.VideoCapabilities video_capabilities = codec_capabilities.getVideoCapabilities();
                if (video_capabilities != null) {
                    int range_min = video_capabilities.getBitrateRange().getLower().intValue();
                    int range_max = video_capabilities.getBitrateRange().getUpper().intValue();
                    // bitrate is already inside codec, and the JSONObject holds it by reference,
                    // so these two keys still appear under codec's bitrate.
                    bitrate.put("range_min", range_min);
                    bitrate.put("range_max", range_max);
                    JSONObject sizeInfo = new JSONObject();
                    int width_range_min = video_capabilities.getSupportedWidths().getLower().intValue();
                    int width_range_max = video_capabilities.getSupportedWidths().getUpper().intValue();
                    int width_alignment = video_capabilities.getWidthAlignment();
                    int height_range_min = video_capabilities.getSupportedHeights().getLower().intValue();
                    int height_range_max = video_capabilities.getSupportedHeights().getUpper().intValue();
                    int height_alignment = video_capabilities.getHeightAlignment();
                    // Frame-rate bounds are cut to int by intValue, and unlike the decoder report
                    // they are stored in the size object.
                    int fps_range_min = video_capabilities.getSupportedFrameRates().getLower().intValue();
                    int fps_range_max = video_capabilities.getSupportedFrameRates().getUpper().intValue();
                    sizeInfo.put("width_range_min", width_range_min);
                    sizeInfo.put("width_range_max", width_range_max);
                    sizeInfo.put("width_alignment", width_alignment);
                    sizeInfo.put("height_range_min", height_range_min);
                    sizeInfo.put("height_range_max", height_range_max);
                    sizeInfo.put("height_alignment", height_alignment);
                    sizeInfo.put("fps_range_max", fps_range_max);
                    sizeInfo.put("fps_range_min", fps_range_min);
                    codec.put("size", sizeInfo);
                }

                JSONObject newPara = new JSONObject();
                // On API 29 and above each encoder gets newParameter holding operating_Rate_key
                // with the fixed value 32767; below that newPara is built but never attached.
                if (sdk >= 29) {
                    newPara.put("operating_Rate_key", 32767);
                    codec.put("newParameter", newPara);
                }
                encoderInfo.put(codec);
            }
        }catch(Exception e){
            XHSLog.j("XavBenchmark", "Failed to get encoder info", e);
            // As in getDecoderInfo, any exception drops all gathered encoders and returns an empty
            // string.
            return "";
        }

        return encoderInfo.toString();
    }

    /**
     * Returns a JSON object for the default display of the context's WindowManager; fields set
     * before an exception stay in the result.
     */
    public String getScreenInfo(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(context, this, XavBenchmark.class, 60060);
        if(proxy.isSupported){
            return (String) proxy.result;
        }
        int sdk = Build.VERSION.SDK_INT;
        JSONObject screenInfo = new JSONObject();

        try {
            Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            boolean is_hdr = false;
            boolean is_wide_color_gamut = false;
            // isHdr and isWideColorGamut exist only from API 26, so older releases report both as
            // false.
            if (sdk >= 26) {
                is_hdr = display.isHdr();
                is_wide_color_gamut = display.isWideColorGamut();
            }

            float refreshRate = display.getRefreshRate();
            DisplayMetrics metrics = new DisplayMetrics();
            // getRealMetrics gives the full physical pixel size of the display, including areas
            // used by system bars.
            display.getRealMetrics(metrics);
            screenInfo.put("width", metrics.widthPixels);
            screenInfo.put("height", metrics.heightPixels);
            screenInfo.put("density", metrics.density);
            screenInfo.put("density_dpi", metrics.densityDpi);
            screenInfo.put("refresh_rate", refreshRate);
            screenInfo.put("is_hdr", is_hdr);
            screenInfo.put("is_wide_color_gamut", is_wide_color_gamut);
            // is_hdr can be true only when sdk is at least 26, so the sdk test repeats that guard;
            // HDR details are written only for HDR displays whose capabilities are non-null.
            if (is_hdr && sdk >= 26) {
                Display.HdrCapabilities hdr_capabilities = display.getHdrCapabilities();
                if (hdr_capabilities != null) {
                    JSONObject hdr = new JSONObject();
                    int[] hdr_types = hdr_capabilities.getSupportedHdrTypes();
                    JSONArray hdr_types_array = new JSONArray();
                    int size = hdr_types.length;

                    for(int j = 0; j < size; ++j) {
                        int hdr_type = hdr_types[j];
                        hdr_types_array.put(hdr_type);
                    }

                    hdr.put("types", hdr_types_array);
                    // The key desired_avg_luminance carries getDesiredMaxAverageLuminance; all
                    // three luminance values are floats from the display.
                    hdr.put("desired_max_luminance", hdr_capabilities.getDesiredMaxLuminance());
                    hdr.put("desired_avg_luminance", hdr_capabilities.getDesiredMaxAverageLuminance());
                    hdr.put("desired_min_luminance", hdr_capabilities.getDesiredMinLuminance());
                    screenInfo.put("hdr", hdr);
                }
            }

            // The preferred wide-gamut color space needs API 29, and only its name is stored.
            if (is_wide_color_gamut && sdk >= 29) {
                final ColorSpace wideGamutColorSpace = display.getPreferredWideGamutColorSpace();
                if (wideGamutColorSpace != null) {
                    screenInfo.put("preferred_wide_gamut_color_space", wideGamutColorSpace.getName());
                }
            }
        }catch(Exception e){
            XHSLog.j("XavBenchmark", "Failed to get screen info", e);
        }

        return screenInfo.toString();
    }
}
