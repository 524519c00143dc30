package launch;

/**
 * Outcome of starting a page: a status, a message and optional data handed back to a web page.
 */
public class LaunchResult {

    /** Status of a launch; the code is what a web page receives. */
    public enum LaunchStatus {
        success(0),
        fail(-1);

        private final int code;

        LaunchStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private LaunchStatus status;
    private String message;
    private Object data;

    public LaunchResult(LaunchStatus status, String message, Object data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public LaunchStatus getStatus() {
        return status;
    }

    public void setStatus(LaunchStatus status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
