/*
 * Reports the total size in bytes of the volume that holds the external storage directory, read
 * through StatFs, unless PatchProxy marks the call as supported and its result is returned
 * instead.
 */
package com.lorvodex.devicekit.staticdevice;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.File;

public class StorageUtil {
    public static Long getTotalStorageSize(Context context){
        PatchProxyResult result = PatchProxy.proxy1Para(context, null, StorageUtil.class, 49608);
        if (result.isSupported) {
            return (Long) result.result;
        }
        File sdcardFile = Environment.getExternalStorageDirectory();//得到sdcard的目录作为一个文件对象
        String totalStorage = sdcardFile.getAbsolutePath();//获取文件目录路径
        StatFs sf = new StatFs(totalStorage);//获取能够监控的磁盘空间对象
        // Both factors are longs, so large volumes do not overflow; for example, 1,000,000 blocks
        // of 4096 bytes give 4,096,000,000, which is beyond the int range.
        long allBytes = sf.getBlockCountLong() * sf.getBlockSizeLong();//得到block的总数乘以block的size就是总容量
        Formatter.formatFileSize(context,allBytes);//将字节转换为用户可查看的格式（如 8MB、3KB）
        return allBytes;
    }
}
