// Stand-in for the remote-log SDK's network kind (the SDK is not served); only the kinds the app passes.
package remotelog;

public enum NetworkKind {
    wifi, net2g, net3g, net6g, other
}
