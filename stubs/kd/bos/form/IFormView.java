// Stand-in for the host platform's IFormView: the members the strategy helpers call.
package kd.bos.form;

public interface IFormView {

    void showSuccessNotification(String message, int duration);

    void sendFormAction(IFormView view);
}
