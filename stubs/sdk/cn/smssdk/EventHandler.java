/* Stand-in for the SMS SDK's callback (see SMSSDK): subclasses override afterEvent. */
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
