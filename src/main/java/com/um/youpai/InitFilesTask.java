/*
 * Runs startup file housekeeping off the main thread. It creates the app and picture directories,
 * clears the cache directory, renames UMTmp to UMMoka, and removes .jpg.z caches and numbered
 * material files. It clears the thumbnail, preview and temp directories once a week. It also
 * copies the face.xml asset when missing.
 */
package com.um.youpai;

import com.um.youpai.util.PathConfig;
import com.um.youpai.util.PrefsUtil;

import java.io.File;
import java.io.InputStream;

class InitFilesTask implements Runnable {
    final App app;

    InitFilesTask(App context) {
        app = context;
    }

    public void run() {
        File dir = new File(App.appDir);
        if (!dir.exists()) {
            // mkdir creates only the last path level, and its result is not checked.
            dir.mkdir();
        }

        // 创建存放图片的文件夹
        dir = new File(PathConfig.pictureDir);
        if (!dir.exists()) {
            dir.mkdir();
        }

        // 清除缓存路径
        PathConfig.deleteDir(new File(PathConfig.cacheDir));

        // 更改文件夹名称
        dir = new File( PathConfig.sdcardDir+"/UMTmp");
        // The rename result is ignored; when UMTmp does not exist, nothing changes.
        dir.renameTo(new File(PathConfig.sdcardDir + "/"+ "UMMoka"));

        // 直接删除旧版本的原图cache
        PathConfig.deleteFiles(new File(PathConfig.originalDir), ".jpg.z", "");
        PathConfig.deleteFiles(new File(PathConfig.materialIconDir), ".jpg.z", "");

        // 删除旧素材文件
        int materialCount = 12;
        int i = 0;
        // Covers material IDs 10001 to 10012: a .zip, a .png icon and an unpacked directory for
        // each.
        for (i = 0; i < materialCount; i++) {
            PathConfig.deleteFile(PathConfig.materialDir + (i + 10001) + ".zip");
            PathConfig.deleteFile(PathConfig.materialIconDir + (i + 10001) + ".png");

            PathConfig.deleteDir(new File(PathConfig.materialDir + (i + 10001)));
        }

        // 每周清理一次图片缓存
        long time = System.currentTimeMillis();
        long temp = PrefsUtil.getLong("moka", "img_createTime", 0L);
        // 604,800,000 ms is seven days. A stored time of 0 on the first run makes this clear the
        // directories immediately.
        if (time - temp > 604800000L) {
            PrefsUtil.putLong("moka", "img_createTime", time);
            PathConfig.deleteDir(new File(PathConfig.thumbnailDir));
            PathConfig.deleteDir(new File(PathConfig.previewDir));
            PathConfig.deleteDir(new File(PathConfig.tempDir));
        }

        // 拷贝人脸识别文件
        boolean exists = PathConfig.exists(app.faceXmlPath);
        if (!exists) {
            try {
                InputStream inputStream = App.getInstance().getResources().getAssets()
                        .open("face.xml");
                PathConfig.copyFile(app.faceXmlPath, inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
