// Stand-in for the update library's download listener (UpdateAppUtils-style, not served).
package callback;

public interface DownloadListener {
    void onStart();

    void onDownload(int progress);

    void onFinish();

    void onError(Throwable e);
}
