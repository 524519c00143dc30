// Stand-in for the update library's ProgressCallback type (UpdateAppUtils-style, not served); app/update/UpdateDownloader only names it.
package callback;

public interface ProgressCallback {
}
