/*
 * Compresses an image file toward a target size in KB by re-encoding it as JPEG with falling
 * quality, then writes the result to the output path. Missing files and failed decodes are
 * reported on the caller's thread. The quality loop and file write run on a new background thread,
 * which also delivers the success or write-failure callback. The size limit compares whole
 * kilobytes, truncated by integer division.
 */
package cn.edu.pellazo.aicfe.liveandroid.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.edu.pellazo.aicfe.liveandroid.listener.CompressInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressImageUtil implements CompressInterface {


    @Override
    public void customCompress(String filePath, String outPutPath, int size, CompressListener listener) {
        //检验源文件是否存在
        File file = new File(filePath);
        // A path that exists but is a directory is rejected as well.
        if(file.exists() && file.isFile()){
            compressImageByQuality(filePath, outPutPath,size, listener);
        }else{
            listener.onCompressFailed(filePath, "要压缩的文件不存在");
        }
    }

    /**
     * 质量压缩方法
     * @param filePath 源文件路径
     * @param maxSize 目标压缩大小，最大值
     * @param listener 压缩完成回调
     */
    private void compressImageByQuality(final String filePath, String outPath,final int maxSize,
                                        final CompressListener listener) {

        final Bitmap bitmap = getBitmap(filePath);

        // decodeFile returns null when the file cannot be decoded as an image, which is reported
        // with the same missing-file message.
        if (bitmap ==null){
            listener.onCompressFailed(filePath,"要压缩的文件不存在!");
            return;
        }

        // Callbacks from this thread run off the caller's thread, so listeners must post any UI
        // work themselves.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                //循环判断压缩后图片是否大于maxSize kb,大于继续压缩
                while (baos.toByteArray().length / 1024 > maxSize) {
                    //重置baos即清空baos
                    baos.reset();
                    //这里压缩quality%，把压缩后的数据存放到baos中
                    quality -= 10;
                    // Quality steps 100, 90, 80 and so on down to 10, then 0; the clamp keeps the
                    // value from going negative.
                    quality = (quality < 0) ? 0 : quality;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

                    // Stops after encoding at quality 0 even if the result is still above maxSize,
                    // so the output can exceed the target.
                    if (quality == 0) {
                        break;
                    }
                }

                //对bitmap进行回收
                if (!bitmap.isRecycled()) {
                    // The bitmap is recycled only after its last compress call, since a recycled
                    // bitmap cannot be encoded again.
                    bitmap.recycle();
                }

                //创建文件
                File path = new File(outPath);
                // Creates or overwrites the output file; its parent directory must already exist
                // or the open throws into the catch below.
                try (FileOutputStream fos = new FileOutputStream(path)) {
                    fos.write(baos.toByteArray());
                    fos.flush();
                    fos.close();
                    listener.onCompressSuccess(outPath);
                } catch (Exception e) {
                    Log.i("heyn", "exception: " + e);
                    // The failure callback passes the source path, not the output path.
                    listener.onCompressFailed(filePath,"质量压缩失败!");
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * 根据路径获得bitmap
     */
    public Bitmap getBitmap(String imgPath){
        //将图片解码成Bitmap

        FileInputStream fs ;
        try {
            fs = new FileInputStream(imgPath);
            fs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 1;
        // RGB_565 uses 2 bytes per pixel and drops alpha, so a 4000x3000 image takes 24,000,000
        // bytes instead of 48,000,000 with ARGB_8888; inSampleSize 1 keeps full resolution.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeFile(imgPath, options);
    }
}
