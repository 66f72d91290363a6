/*
 * Contract for compressing a file from a source path into a destination path at a given quality,
 * with the outcome reported to a nested listener.
 */
package cn.edu.pellazo.aicfe.liveandroid.listener;

public interface CompressInterface {
    void customCompress(String source, String dest, int quality, CompressListener listener);

    interface CompressListener {
        void onCompressSuccess(String path);

        void onCompressFailed(String path, String error);
    }
}
