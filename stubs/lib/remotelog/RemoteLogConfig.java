// Stand-in for the remote-log SDK's configuration (the SDK is not served): holds what the app passes.
package remotelog;

public class RemoteLogConfig {
    public final String appId;
    public final String uid;
    public final String hostUrl;
    public final String version;
    public final boolean debug;
    public final NetworkKind networkKind;

    public RemoteLogConfig(String appId, String uid, String hostUrl, String version, boolean debug, NetworkKind networkKind) {
        this.appId = appId;
        this.uid = uid;
        this.hostUrl = hostUrl;
        this.version = version;
        this.debug = debug;
        this.networkKind = networkKind;
    }
}
