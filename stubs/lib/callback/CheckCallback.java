// Stand-in for the update library's CheckCallback type (UpdateAppUtils-style, not served); app/update/UpdateDownloader only names it.
package callback;

public interface CheckCallback {
}
