// Stand-in for the update library's DownloadCallback type (UpdateAppUtils-style, not served); app/update/UpdateDownloader only names it.
package callback;

public interface DownloadCallback {
}
