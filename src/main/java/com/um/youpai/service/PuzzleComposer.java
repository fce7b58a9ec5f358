/*
 * Builds a vertical collage from the service's choiceModes images, saves it as a JPEG to the media
 * store and the photo database, and reports the outcome to the registered PuzzleTask. start makes
 * two passes over the images. The first decodes each image only to measure it and lays out one
 * Rect per image, stacked top to bottom at width itemWidth minus two itemSpace margins. The second
 * decodes them again and draws them into a white bitmap of the measured height, then draws the
 * border from taskParcel. setParcel must run before start, since start reads service.taskParcel
 * without a check; results reach service.puzzleTask only when registerTask has set it.
 */
package com.um.youpai.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.RemoteException;

import com.um.util.BitmapUtil;
import com.um.util.DateHelper;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.border.BorderHandler;
import com.um.youpai.database.PhotoDatabase;
import com.um.youpai.database.PhotoStatus;
import com.um.youpai.mgr.PhotoTaskListener;
import com.um.youpai.mgr.PhotoTaskParcel;
import com.um.youpai.mgr.PuzzleTask;

import java.io.IOException;
import java.net.URISyntaxException;
import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 生成拼图时的响应类<br>
 * 相应步骤：获取失败占位图——计算每张图片的摆放位置——绘制合成图——媒体库插入——回调结果
 */
class PuzzleComposer extends PhotoTaskListener {

    private final PuzzleTaskService service;

    PuzzleComposer(PuzzleTaskService service) {
        this.service = service;
    }

    @Override
    public PhotoTaskParcel getParcel(boolean orientation) {
        // No parcel is kept for reading back; this always returns null.
        return null;
    }

    @Override
    public void start(int id, boolean orientation) throws RemoteException {
        // 获取失败图片
        service.sourceBitmap = BitmapFactory.decodeResource(
                service.getResources(), R.drawable.photoload_fail);
        // 计算合成照片高度
        int m = service.choiceModes.size();
        // r holds one destination Rect per image, filled in the measuring loop and used unchanged
        // in the drawing loop.
        Rect[] r = new Rect[service.choiceModes.size()];
        // 照片显示时的宽度
        int w = service.itemWidth - service.itemSpace * 2;
        Bitmap b = null;
        int h = 0;
        for (int i = 0; i < m; i++) {
            int l;
            try {
                // 图片压缩至规定宽度
                b = BitmapUtil.decodeBitmap(service,
                        service.choiceModes.get(i), service.itemWidth,
                        service.itemHeight, null);
                // Each image starts one itemSpace below the previous bottom, and its height is
                // scaled to keep its aspect ratio at width w. Example: itemWidth 600 and itemSpace
                // 10 give w 580; a first image decoded at 400x300 gets top 10 and bottom 10 +
                // 300/400*580 = 445, then h becomes 455, so the next image starts at 465.
                l = h + service.itemSpace;
                if (b != null) {
                    // 左、顶、右、底
                    r[i] = new Rect(service.itemSpace, l, service.itemWidth
                            - service.itemSpace, l + (int) (1F * b.getHeight()
                            / b.getWidth() * w));
                    h = (int) (l + 1F * b.getHeight() / b.getWidth() * w);
                    // This bitmap was needed only for its size; the drawing pass decodes it again.
                    b.recycle();
                } else {
                    // When decoding returns null, the failure placeholder's aspect ratio sizes the
                    // slot, and the same placeholder is drawn there later.
                    r[i] = new Rect(
                            service.itemSpace,
                            l,
                            service.itemWidth - service.itemSpace,
                            l + (int) (1F * service.sourceBitmap.getHeight()
                                    / service.sourceBitmap.getWidth() * w));
                    h = (int) (l + 1F * service.sourceBitmap.getHeight()
                            / service.sourceBitmap.getWidth() * w);
                }
                h += service.itemSpace;
            } catch (URISyntaxException e1) {
                e1.printStackTrace();
                // Any decode error or out-of-memory stops the whole collage: nothing is saved, the
                // task gets -1 with the save-failure text, and service.recycleBitmap runs before
                // returning.
                if (service.puzzleTask != null) {
                    service.puzzleTask.onResult(
                            -1,
                            0,
                            0,
                            orientation,
                            service.getString(R.string.embellishphoto_save_fail));
                }
                service.recycleBitmap();
                return;
            } catch (IOException e1) {
                e1.printStackTrace();
                if (service.puzzleTask != null) {
                    service.puzzleTask.onResult(
                            -1,
                            0,
                            0,
                            orientation,
                            service.getString(R.string.embellishphoto_save_fail));
                }
                service.recycleBitmap();
                return;
            } catch (OutOfMemoryError e) {
                if (service.puzzleTask != null) {
                    service.puzzleTask.onResult(
                            -1,
                            0,
                            0,
                            orientation,
                            service.getString(R.string.embellishphoto_save_fail));
                }
                service.recycleBitmap();
                return;
            }
        }
        // 绘制合成图
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setFilterBitmap(true);
        Bitmap result = null;
        try {
            // RGB_565 has no alpha channel and uses two bytes per pixel; the canvas is painted
            // white first, so the margins around and between the images are white.
            result = Bitmap.createBitmap(service.itemWidth, h,
                    Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            if (service.puzzleTask != null) {
                service.puzzleTask
                        .onResult(-1,
                                0,
                                0,
                                orientation,
                                service.getString(R.string.embellishphoto_save_fail));
            }
            service.recycleBitmap();
            return;
        }
        Canvas canvas = new Canvas(result);
        p.setColor(Color.WHITE);
        canvas.drawRect(new Rect(0, 0, service.itemWidth, h), p);
        // dest is the source rectangle: its left and top stay 0 and its right and bottom are set
        // per image, so the whole decoded bitmap is scaled into r[i].
        Rect dest = new Rect(0, 0, 0, 0);
        Bitmap tempbitmap = null;
        for (int i = 0; i < m; i++) {
            try {
                tempbitmap = BitmapUtil.decodeBitmap(service,
                        service.choiceModes.get(i), service.itemWidth,
                        service.itemHeight, null);
                if (tempbitmap != null) {
                    dest.right = tempbitmap.getWidth();
                    dest.bottom = tempbitmap.getHeight();
                    canvas.drawBitmap(tempbitmap, dest, r[i], p);
                    tempbitmap.recycle();
                } else {
                    dest.right = service.sourceBitmap.getWidth();
                    dest.bottom = service.sourceBitmap.getHeight();
                    // The shared placeholder is not recycled here because it may be drawn into
                    // more than one slot.
                    canvas.drawBitmap(service.sourceBitmap, dest, r[i], p);
                }
            } catch (URISyntaxException e1) {
                e1.printStackTrace();
                if (service.puzzleTask != null) {
                    service.puzzleTask.onResult(-1, 0, 0, orientation, service.getString(R.string.embellishphoto_save_fail));
                }
                service.recycleBitmap();
                return;
            } catch (IOException e1) {
                e1.printStackTrace();
                if (service.puzzleTask != null) {
                    service.puzzleTask.onResult(-1, 0, 0, orientation, service.getString(R.string.embellishphoto_save_fail));
                }
                service.recycleBitmap();
                return;
            } catch (OutOfMemoryError e) {
                if (service.puzzleTask != null) {
                    service.puzzleTask.onResult(-1, 0, 0, orientation, service.getString(R.string.embellishphoto_save_fail));
                }
                service.recycleBitmap();
                return;
            }
        }
        // 绘制边框
        BorderHandler.drawBitmap8001OnCanvas(canvas, service.itemWidth, h,
                service.taskParcel.getBorderInfo());

        PhotoDatabase db = PhotoDatabase.getInstance();
        long createTime = System.currentTimeMillis();
        // name and the file name come from the same createTime, so the stored title and the .jpg
        // name match.
        String name = formatFileName(createTime);
        String pathStr = String.format("%s/%s.jpg",
                App.photoDirectory,
                formatFileName(createTime));
        // dir and filename split pathStr at its last slash, giving App.photoDirectory and the
        // formatted name plus .jpg.
        String dir = pathStr.substring(0, pathStr.lastIndexOf("/"));
        String filename = pathStr.substring(pathStr.lastIndexOf("/") + 1,
                pathStr.length());
        // insertImage gets quality 85 and JPEG; a null return counts as failure and is reported
        // like the other errors.
        if (BitmapUtil.insertImage(service.getContentResolver(), name,
                createTime, null, dir, filename, result, null, null,
                85, Bitmap.CompressFormat.JPEG) != null) {
            DateHelper dh = new DateHelper();
            // The formatted name is read by position: characters 4 to 11 as an eight-digit date
            // and 13 to 18 as a six-digit time, so the file-name format resource must keep that
            // layout. The date is split as yyyyMMdd: dateNum / 10000 is the year, % 10000 / 100
            // the month and % 100 the day.
            String numStr = name.substring(4, 12);
            String timeStr = name.substring(13, 19);
            int dateNum = Integer.parseInt(numStr);
            int month = Integer.parseInt(numStr) % 10000 / 100;
            int day = Integer.parseInt(numStr) % 100;
            int time = Integer.parseInt(timeStr);
            // 插存数据库
            PhotoStatus keyPram = PhotoStatus.TypeLocation;
            db.insertPhoto(dir, filename, dateNum, time, null,
                    DateHelper.buildDate(dh, dateNum / 10000, month, day), keyPram);
        } else {
            if (service.puzzleTask != null) {
                service.puzzleTask.onResult(-1, 0, 0, orientation, service.getString(R.string.embellishphoto_save_fail));
            }
            service.recycleBitmap();
            return;
        }
        // Code 0 is sent only when the media insert succeeded. The message is the full path
        // when orientation is true, otherwise the localized success text with the directory.
        if (service.puzzleTask != null) {
            service.puzzleTask.onResult(0, 0, 0, orientation,
                    orientation ? pathStr : String.format(
                            service.getString(R.string.embellishphoto_save_success),
                            App.photoDirectory));
        }
        service.recycleBitmap();

    }

    /**
     * 根据创建的时间的毫秒值设置文件名
     *
     * @param currentTimeMillis 创建的时间的毫秒值
     * @return 格式化的字符串。
     */
    private String formatFileName(long currentTimeMillis) {
        // A new SimpleDateFormat is built on each call from the image_file_name_format string
        // resource; java.sql.Date is accepted because it extends java.util.Date.
        Date d = new Date(currentTimeMillis);
        SimpleDateFormat _formater = new SimpleDateFormat(
                service.getString(R.string.image_file_name_format));
        return _formater.format(d);
    }

    @Override
    public void setParcel(PhotoTaskParcel param, boolean flag) {
        // The flag is ignored; the parcel is stored on the service so start can read its border
        // info.
        service.taskParcel = param;
    }

    /**
     * The release, pause and stop calls, and addParcel and removeParcel below, have empty bodies,
     * so none of them can interrupt a running start.
     */
    @Override
    public void release() {
    }

    @Override
    public void pauseAll(boolean flag) {
    }

    @Override
    public void pause(int id, boolean orientation) {
    }

    @Override
    public void stopAll(boolean flag) {
    }

    @Override
    public void stop(int id, boolean orientation) {
    }

    @Override
    public void registerTask(PuzzleTask task) {
        // 将当前任务加入内部成员变量
        service.puzzleTask = task;
    }

    @Override
    public void unregisterTask(PuzzleTask task) {
        // The argument is not compared with the registered task, so any unregister call clears it.
        service.puzzleTask = null;
    }

    @Override
    public void addParcel(PhotoTaskParcel param, boolean flag) {

    }

    @Override
    public void removeParcel(PhotoTaskParcel param, boolean flag) {

    }
}
