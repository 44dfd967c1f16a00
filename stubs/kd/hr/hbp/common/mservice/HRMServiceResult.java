// Stand-in for the host platform's HRMServiceResult: whether a call succeeded, and its message.
package kd.hr.hbp.common.mservice;

public class HRMServiceResult {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
