/* Stand-in for the SMS SDK's pre-send hook (see SMSSDK): returning true cancels the send. */
package cn.smssdk;

public interface OnSendMessageHandler {
    boolean onSendMessage(String country, String phone);
}
