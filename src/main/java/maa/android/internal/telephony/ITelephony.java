/*
 * Call-control methods; CallerService casts a reflected getITelephony result to this interface.
 */
package maa.android.internal.telephony;

public interface ITelephony {

    boolean endCall();

    void answerRingingCall();

    void silenceRinger();

    boolean showCallScreenWithDialpad(boolean showDialpad);
}
